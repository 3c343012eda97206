/*
 * Builds the rows of a feed list in two kinds: user rows show one user's name, role, icon and a
 * stack of that user's topic and reply entries, and topic rows show joined nicknames, an icon and
 * the topic's replies. getView picks the kind from each NewFeedsModel's type, reuses or inflates a
 * row through the matching get*ConvertView method, fills the row's holder, then empties and
 * rebuilds the row's inner feeds box. Every entry inside a feeds box is newly inflated on each
 * bind. Icons and thumbnails load through the shared AsyncTaskLoaderImage, and each result comes
 * back through mHandler and is matched to a view by searching listView for the image URL tag.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.holder.FeedTopicAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.FeedUserAdapterHolder;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.constant.FeedsConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.NewFeedsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicFeedModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserFeedModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * 新鲜事Adapter，区分用户动态以及帖子动态
 */
public class NewFeedsAdapter extends BaseAdapter implements FeedsConstant{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Resolves layout, view and string ids by name at run time; every inflate and findViewById in
     * this adapter goes through it.
     */
    private MCResource resource;
    /**
     * Held by reference, not copied; setFeedsList only swaps the reference, and BaseAdapter's
     * notifyDataSetChanged is what makes the ListView redraw after a change.
     */
    private List<NewFeedsModel> feedsList;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    /**
     * Image callbacks post their view updates through this handler, so the view work runs on the
     * thread the handler is bound to.
     */
    private Handler mHandler;
    /**
     * Searched with findViewWithTag when an image arrives, because the ImageView that asked for it
     * may since have been recycled for another row.
     */
    private ListView listView;

    public NewFeedsAdapter(Context context, LayoutInflater inflater,
            List<NewFeedsModel> feedsList, Handler mHandler,
            AsyncTaskLoaderImage asyncTaskLoaderImage,ListView listView) {
        this.context = context;
        this.inflater = inflater;
        resource = MCResource.getInstance(context);
        this.feedsList = feedsList;
        this.mHandler = mHandler;
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.listView = listView;
    }

    public List<NewFeedsModel> getFeedsList() {
        return feedsList;
    }

    public void setFeedsList(List<NewFeedsModel> feedsList) {
        this.feedsList = feedsList;
    }

    @Override
    public int getCount() {
        return feedsList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    /** User rows and topic rows differ, so a recycled row is always of its own kind. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only FEED_TOPIC maps to type 1; FEED_USER and every other type share type 0, so a
        // placeholder View from an unknown type can come back as convertView for a user row, and
        // getUserConvertView handles that by inflating anew.
        return feedsList.get(position).getType() == FEED_TOPIC ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewFeedsModel newFeedsModel = feedsList.get(position);
        // Types other than 1 and 2 bind nothing and show as an empty row.
        if(newFeedsModel.getType() == FEED_USER) {//user feed
            convertView = getUserItemView(position,convertView,parent,newFeedsModel.getUserFeed());
        } else if(newFeedsModel.getType() == FEED_TOPIC) {//topic feed
            convertView = getTopicItemView(position,convertView,parent,newFeedsModel.getTopicFeed());
        } else {
            // convertView is not reused here, and the new View carries no tag.
            convertView = new View(context);
        }
        return convertView;
    }

    private View getUserItemView(int position, View convertView, ViewGroup parent, UserFeedModel userFeedModel) {
        // Returns a row whose tag is a FeedUserAdapterHolder; the cast on the next line relies on
        // that.
        convertView = getUserConvertView(convertView);
        FeedUserAdapterHolder feedUserAdapterHolder = (FeedUserAdapterHolder)convertView.getTag();
        initFeedUserAdapterHolder(convertView, feedUserAdapterHolder);

        feedUserAdapterHolder.getUserNameText().setText(userFeedModel.getUserInfo().getNickname());
        // follow is false here, so the role text is only the moderator or administrator label, or
        // empty for any other role number.
        showUserRole(feedUserAdapterHolder.getRoleText(), userFeedModel.getUserInfo().getRoleNum(), false);
        // The icon URL is the model's base URL with the icon path appended, passed to formatUrl
        // with the size "100x100".
        String userIconUrl = AsyncTaskLoaderImage.formatUrl(
                userFeedModel.getBaseUrl() + userFeedModel.getUserInfo().getIcon(), "100x100");
        updateImageView(userIconUrl, feedUserAdapterHolder.getIconImg());
        new MCLevelView(context, userFeedModel.getUserInfo().getLevel(), feedUserAdapterHolder.getLevelBox(), inflater, 0);
        // Clearing first matters because a recycled row still holds the entries of the item it
        // showed before; without it entries would pile up across binds.
        feedUserAdapterHolder.getFeedsBox().removeAllViews();
        UserTopicFeedModel userTopicFeedModel;
        for(int i = 0, j =userFeedModel.getUserTopicList().size(); i < j; i++) {
            userTopicFeedModel = userFeedModel.getUserTopicList().get(i);
            // ftype 1 and 6 both render as topic entries, with the label chosen inside
            // getUserTopicView; 2 renders as a reply; any other ftype adds nothing.
            if(userTopicFeedModel.getFtype() == 1 || userTopicFeedModel.getFtype() == 6) {//topic type
                feedUserAdapterHolder.getFeedsBox().addView(getUserTopicView(userTopicFeedModel.getTopic(),
                        userTopicFeedModel.getFtype()));
            } else if(userTopicFeedModel.getFtype() == 2) {//reply type
                feedUserAdapterHolder.getFeedsBox().addView(getUserReplyView(userTopicFeedModel.getReply()));
            }
        }
        return convertView;
    }

    private View getTopicItemView(int position, View convertView, ViewGroup parent, TopicFeedModel topicFeedModel) {
        convertView = getTopicConvertView(convertView);
        FeedTopicAdapterHolder holder = (FeedTopicAdapterHolder) convertView.getTag();
        initFeedTopicAdapterHolder(convertView, holder);
        // Nicknames are joined as given, then the last character is dropped when the result is
        // longer than one character: {"Ann,", "Bo,"} gives "Ann,Bo," and then "Ann,Bo", a
        // one-character result such as "A" stays whole, and an empty array leaves "".
        String nickName = "";
        for (int i = 0; i < topicFeedModel.getNicknames().length; i++) {
            nickName += topicFeedModel.getNicknames()[i];
        }
        if (nickName.length() > 1) {
            nickName = nickName.substring(0, nickName.length() - 1);
        }
        holder.getUserNameText().setText(nickName);
        // Unlike user rows, the topic icon URL is used as the model gives it, with no base URL in
        // front.
        String userIconUrl = AsyncTaskLoaderImage.formatUrl(topicFeedModel.getUserIcon(), "100x100");
        updateImageView(userIconUrl, holder.getIconImg());
        // Emptied for the same recycling reason as the user row's feeds box; each reply then adds
        // one freshly inflated view, in list order.
        holder.getFeedsBox().removeAllViews();
        ReplyModel replyModel;
        for(int i = 0, j = topicFeedModel.getReplyList().size(); i < j; i++) {
            replyModel = topicFeedModel.getReplyList().get(i);
            holder.getFeedsBox().addView(getTopicReplyView(replyModel));
        }
        return convertView;
    }

    /**
     * Two steps: a null convertView is inflated and tagged with a new holder, a recycled one has
     * its tag read.
     */
    private View getUserConvertView(View convertView) {
        FeedUserAdapterHolder feedUserAdapterHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_user_item"), null);
            feedUserAdapterHolder = new FeedUserAdapterHolder();
            initFeedUserAdapterHolder(convertView, feedUserAdapterHolder);
            convertView.setTag(feedUserAdapterHolder);
        } else {
            feedUserAdapterHolder = (FeedUserAdapterHolder) convertView.getTag();
        }

        // A recycled view with no holder tag, such as the placeholder from getView's fallback
        // branch, is replaced by a fresh inflation instead of being used.
        if (feedUserAdapterHolder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_user_item"), null);
            feedUserAdapterHolder = new FeedUserAdapterHolder();
            initFeedUserAdapterHolder(convertView, feedUserAdapterHolder);
            convertView.setTag(feedUserAdapterHolder);
        }
        return convertView;
    }

    /**
     * Stores the user row's icon, name, role, level box and feeds box views in the holder, looked
     * up by resource name.
     */
    private void initFeedUserAdapterHolder(View convertView, FeedUserAdapterHolder feedUserAdapterHolder) {
        feedUserAdapterHolder.setIconImg((ImageView)convertView.findViewById(resource.getViewId("mc_forum_feeds_icon")));
        feedUserAdapterHolder.setUserNameText((TextView)convertView.findViewById(resource.getViewId("mc_forum_user_name")));
        feedUserAdapterHolder.setRoleText((TextView)convertView.findViewById(resource.getViewId("mc_forum_role_text")));
        feedUserAdapterHolder.setLevelBox((LinearLayout)convertView.findViewById(resource.getViewId("mc_forum_level_box")));
        feedUserAdapterHolder.setFeedsBox((LinearLayout)convertView.findViewById(resource.getViewId("mc_forum_feeds_box")));
    }

    /**
     * Same two-step reuse as getUserConvertView, for topic rows and their FeedTopicAdapterHolder.
     */
    private View getTopicConvertView(View convertView) {
        FeedTopicAdapterHolder feedTopicAdapterHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_topic_item"), null);
            feedTopicAdapterHolder = new FeedTopicAdapterHolder();
            initFeedTopicAdapterHolder(convertView, feedTopicAdapterHolder);
            convertView.setTag(feedTopicAdapterHolder);
        } else {
            feedTopicAdapterHolder = (FeedTopicAdapterHolder) convertView.getTag();
        }

        if (feedTopicAdapterHolder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_topic_item"), null);
            feedTopicAdapterHolder = new FeedTopicAdapterHolder();
            initFeedTopicAdapterHolder(convertView, feedTopicAdapterHolder);
            convertView.setTag(feedTopicAdapterHolder);
        }
        return convertView;
    }

    /**
     * Fills the same five views as the user holder plus the topic layout's feed type, title and
     * content text views.
     */
    private void initFeedTopicAdapterHolder(View convertView, FeedTopicAdapterHolder feedTopicAdapterHolder) {
        feedTopicAdapterHolder.setIconImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_feeds_icon")));
        feedTopicAdapterHolder.setUserNameText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_name")));
        feedTopicAdapterHolder.setRoleText((TextView) convertView.findViewById(resource.getViewId("mc_forum_role_text")));
        feedTopicAdapterHolder.setLevelBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_level_box")));
        feedTopicAdapterHolder.setFeedsBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_feeds_box")));

        feedTopicAdapterHolder.setFeedType((TextView) convertView.findViewById(resource.getViewId("mc_forum_feed_type")));
        feedTopicAdapterHolder.setFeedTitle((TextView) convertView.findViewById(resource.getViewId("mc_forum_feed_title")));
        feedTopicAdapterHolder.setContentText((TextView) convertView.findViewById(resource.getViewId("mc_forum_feed_content_text")));
    }

    /**
     * 根据不同的Type获取不同的帖子View
     */
    private View getUserTopicView(TopicModel topicModel, int ftype) {
        // Each call inflates a new entry view with no parent, so nothing is reused between binds.
        View view = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_user_topic"), null);
        TextView feedTypeText = (TextView)view.findViewById(resource.getViewId("mc_forum_feed_type"));
        // Only ftype 1 and 6 set a label; any other value leaves the label untouched.
        if(ftype == 1) {
            feedTypeText.setText(context.getString(resource.getStringId("mc_forum_home_publish")));
        } else if(ftype == 6) {
            feedTypeText.setText(context.getString(resource.getStringId("mc_forum_home_attention_topic")));
        }

        TextView timeText = (TextView)view.findViewById(resource.getViewId("mc_forum_time_text"));
        timeText.setText(DateUtil.getFormatTimeByYear(topicModel.getCreateDate()));

        TextView titleText = (TextView)view.findViewById(resource.getViewId("mc_forum_feed_title_text"));
        titleText.setText(topicModel.getTitle());

        TextView contentText = (TextView)view.findViewById(resource.getViewId("mc_forum_feed_content_text"));
        contentText.setText(topicModel.getThumbnail());

        ImageView thumbnailImg = (ImageView)view.findViewById(resource.getViewId("mc_forum_feed_thumbnail_img"));
        // An empty thumbnail URL hides the image with GONE so it takes no space; otherwise it is
        // made visible and its load started.
        if (StringUtil.isEmpty(topicModel.getThumbnailUrl())) {
            thumbnailImg.setVisibility(View.GONE);
        }else {
            thumbnailImg.setVisibility(View.VISIBLE);
            updateImageView(topicModel.getThumbnailUrl(), thumbnailImg);
        }
        return view;
    }

    private View getUserReplyView(ReplyModel replyModel) {
        View view = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_user_reply"), null);
        TextView feedTypeText = (TextView)view.findViewById(resource.getViewId("mc_forum_feed_type"));
        feedTypeText.setText(context.getString(resource.getStringId("mc_forum_home_reply")));
        TextView timeText = (TextView)view.findViewById(resource.getViewId("mc_forum_time_text"));
        timeText.setText(DateUtil.getFormatTimeByYear(replyModel.getPostsDate()));
        TextView contentText = (TextView)view.findViewById(resource.getViewId("mc_forum_feed_content_text"));
        contentText.setText(replyModel.getReplyContent());
        TextView replyedText = (TextView)view.findViewById(resource.getViewId("mc_forum_feed_replyed_text"));
        // The quote line is "<quote user>:<quote content>", and setTextViewPart gets the range 0
        // to the user name's length, so for "Li" and "hi" the text is "Li:hi" with the range 0 to
        // 2, which covers "Li".
        String replyedStr = replyModel.getQuoteUserName() + ":" + replyModel.getQuoteContent();
        replyedText.setText(replyedStr);
        MCColorUtil.setTextViewPart(context.getApplicationContext(),
                replyedText, replyedStr, 0, replyModel.getQuoteUserName().length(), "mc_forum_text_hight_color");
        TextView titleText = (TextView)view.findViewById(resource.getViewId("mc_forum_feed_title_text"));
        titleText.setText(replyModel.getTitle());
        return view;
    }

    /**
     * Builds one reply line of a topic row as "<nickname>:<thumbnail>", with the range 0 to the
     * nickname's length passed for the highlight color, plus the formatted post time.
     */
    private View getTopicReplyView(ReplyModel replyModel) {
        View view = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_topic_reply"), null);
        TextView replyText = (TextView)view.findViewById(resource.getViewId("mc_forum_feed_reply_text"));
        TextView timeText = (TextView)view.findViewById(resource.getViewId("mc_forum_time_text"));
        // replyText gets its text only through setTextViewPart; no setText is made on it here.
        String replyStr = replyModel.getUserNickName() + ":" + replyModel.getThumbnail();
        MCColorUtil.setTextViewPart(context.getApplicationContext(),
                replyText, replyStr, 0, replyModel.getUserNickName().length(), "mc_forum_text_hight_color");
        timeText.setText(DateUtil.getFormatTimeByYear(replyModel.getPostsDate()));
        return view;
    }

    /**
     * Starts an async load of imgUrl and, once a non-null bitmap arrives, sets it on whatever view
     * in listView carries imgUrl as its tag.
     */
    private void updateImageView(final String imgUrl, final ImageView imgView) {
        // The view is tagged with its URL only when the pic mode flag is set; an untagged view is
        // found in the callback only if an earlier bind left the same URL on it.
        if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
            imgView.setTag(imgUrl);
        }
        asyncTaskLoaderImage.loadAsync(imgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
            @Override
            public void onImageLoaded(final Bitmap image, String url) {
                if (image != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (image != null) {
                                // the tagged view may be untagged or no longer in the list
                                View taggedView = listView.findViewWithTag(imgUrl);
                                if (taggedView != null) {
                                    // findViewWithTag returns a single view, so when two rows show
                                    // the same URL only the first match gets the bitmap; it is set
                                    // as the background, not as the image source.
                                    taggedView.setBackgroundDrawable(new BitmapDrawable(image));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Role label: 4 gives the moderator string, 8 the administrator string, any other number empty
     * text; with follow true the friend string is added after a newline when a role label exists,
     * so roleNum 8 gives "<administrator>\n<friend>" and roleNum 0 just "<friend>".
     */
    private void showUserRole(TextView textView, int roleNum, boolean follow) {
        String text = "";
        if (roleNum == 4) {
            text = context.getResources().getString(
                    resource.getStringId("mc_forum_role_moderator"));
        } else if (roleNum == 8) {
            text = context.getResources().getString(
                    resource.getStringId("mc_forum_role_administrator"));
        }
        if (follow) {
            if (!StringUtil.isEmpty(text)) {
                text += "\n"
                        + context.getResources().getString(
                        resource.getStringId("mc_forum_friend"));
            } else {
                text += context.getResources().getString(
                        resource.getStringId("mc_forum_friend"));
            }
        }
        textView.setText(text);
    }

    /**
     * One listener serves both as a text span click and as a view click, since
     * ClickableSpan.onClick and View.OnClickListener.onClick share the same signature.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }
    }
}
