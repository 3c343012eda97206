/*
 * Shows a list of forum invitations, each row naming the inviting user, the invited forum and its
 * description, with accept and reject buttons. Rows are inflated from mc_forum_invite_item and
 * their child views are cached in an InviteAdapterHolder stored as the row's tag. getView rebinds
 * the texts and click listeners on every call, and accept opens WebViewActivity on the
 * invitation's link.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.WebViewActivity;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.InviteModel;

import java.util.List;

/**
 * 受邀用户信息列表适配器
 *
 */
public class InviteListAdapter extends BaseAdapter {

    private MCResource resource;
    private List<InviteModel> inviteList;
    private Context context;
    private LayoutInflater inflater;

    public InviteListAdapter(Context context, MCResource resource, List<InviteModel> inviteList) {
        this.context = context;
        this.resource = resource;
        this.inviteList = inviteList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return inviteList.size();
    }

    @Override
    public InviteModel getItem(int position) {
        return inviteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InviteModel inviteModel = inviteList.get(position);
        InviteAdapterHolder inviteHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_invite_item"), null);
            inviteHolder = new InviteAdapterHolder();
            initInviteAdapterHolder(convertView, inviteHolder);
            convertView.setTag(inviteHolder);
        } else {
            try{
                // A recycled view whose tag is some other type throws ClassCastException here and
                // the row is inflated again; a view with no tag is handled by the null check
                // below.
                inviteHolder = (InviteAdapterHolder) convertView.getTag();
            }catch(ClassCastException e){
                convertView = inflater.inflate(resource.getLayoutId("mc_forum_invite_item"), null);
                inviteHolder = new InviteAdapterHolder();
                initInviteAdapterHolder(convertView, inviteHolder);
                convertView.setTag(inviteHolder);
                
            }
        }
        if (inviteHolder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_invite_item"), null);
            inviteHolder = new InviteAdapterHolder();
            initInviteAdapterHolder(convertView, inviteHolder);
            convertView.setTag(inviteHolder);
        }

        // User name and content are joined and only the name part is highlighted: a five-character
        // name colours characters 0 to 5.
        String userNameStr = inviteModel.getForumUserName() + inviteModel.getContent();
        inviteHolder.userNameText.setText(userNameStr);
        MCColorUtil.setTextViewPart(context, inviteHolder.userNameText, userNameStr, 0, inviteModel.getForumUserName().length(), "mc_forum_text_hight_color");
        inviteHolder.appNameText.setText(inviteModel.getInivteFroumName());
        inviteHolder.appDescText.setText(inviteModel.getInviteFroumDesc());
        // Listeners are replaced on each bind so the button acts on the invitation this row shows
        // now.
        inviteHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,WebViewActivity.class);
                String webViewUrl = inviteModel.getLink();
                if(webViewUrl.indexOf("http") <= -1){
                    webViewUrl = "http://"+webViewUrl;
                }
                intent.putExtra("webViewUrl",webViewUrl);
                context.startActivity(intent);
            }
        });
        inviteHolder.rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * Fills the holder's five fields from the row layout; it runs once for each inflated row.
     */
    private void initInviteAdapterHolder(View convertView,InviteAdapterHolder inviteHolder){
        inviteHolder.userNameText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_user_name_text"));
        inviteHolder.appNameText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_app_name_text"));
        inviteHolder.appDescText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_app_desc_text"));
        inviteHolder.acceptBtn = (Button) convertView.findViewById(resource.getViewId("mc_forum_accept_btn"));
        inviteHolder.rejectBtn = (Button) convertView.findViewById(resource.getViewId("mc_forum_reject_btn"));
    }
    
    /**
     * Holds a row's child views, filled by initInviteAdapterHolder and read by getView.
     */
    class InviteAdapterHolder{
        TextView userNameText;
        TextView appNameText;
        TextView appDescText;
        Button acceptBtn;
        Button rejectBtn;
    }
}
