/*
 * Lists the friends that can be mentioned, one newly inflated row per user showing the nickname. A
 * user whose id is -1 is not a person but a separator, drawn as a blank row with the separator
 * background.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * The friends that can be mentioned (@); a row with user id -1 is a separator.
 */
public class MetionFriendAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfoModel> userInfoList;
	private MCResource resource;

	public MetionFriendAdapter(Context context, List<UserInfoModel> userInfoList) {
		this.context = context;
		this.userInfoList = userInfoList;
		this.resource = MCResource.getInstance(context);
	}

	public void setUserInfoList(List<UserInfoModel> userInfoList) {
		this.userInfoList = userInfoList;
	}

	public int getCount() {
		return userInfoList.size();
	}

	public Object getItem(int position) {
		return userInfoList.get(position);
	}

	public long getItemId(int position) {
		// The user id is the row id, so a separator row's id is -1.
		return userInfoList.get(position).getUserId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoModel user = userInfoList.get(position);
		View view = LayoutInflater.from(context).inflate(resource.getLayoutId("mc_forum_mention_friend_item"), null);
		TextView nameText = (TextView) view.findViewById(resource.getViewId("mc_forum_mention_friend_name"));
		// A -1 id clears the name and puts the separator drawable behind the row instead of
		// showing a nickname.
		if (user.getUserId() == -1) {
			nameText.setText("");
			view.setBackgroundResource(resource.getDrawableId("mc_forum_separator"));
		} else {
			nameText.setText(user.getNickname());
		}
		return view;
	}
}
