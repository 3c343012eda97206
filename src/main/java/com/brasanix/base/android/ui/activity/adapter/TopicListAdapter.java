/*
 * Binds forum topics and announcements to list rows. Each row shows a marked and highlighted
 * title, the author, a time, reply and hit counts and an optional thumbnail. Ad boxes are placed
 * at fixed row positions. getView first runs getTopicConvertView, so every row carries a
 * TopicAdapterHolder, then sets ads, text, image and a tap handler on that holder. A tap on an
 * announcement opens AnnounceActivity. Other topics go to the injected PostsClickListener, or to a
 * started PostsActivity if there is none. Thumbnails load asynchronously and reach the view
 * through mHandler, and they are applied only while the view's tag still holds their URL.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.AnnounceActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.SearchTopicListActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.TopicAdapterHolder;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCDateUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicListAdapter extends BaseAdapter implements
        PostsApiConstant, MCConstant {

    private Activity activity;
    private List<TopicModel> topicList;
    private String boardName;

    private Handler mHandler;

    private Fragment fragment;

    private MCResource resource;

    private LayoutInflater inflater;

    /**
     * Ad slot numbers passed to AdView.showAd. Ads appear only when both top and bottom are
     * non-zero, and a middle value of 0 leaves out the middle ad.
     */
    private int AD_TOP_POSITION;
    private int AD_MIDDLE_POSITION;
    private int AD_BOTTOM_POSITION;

    private HashMap<Integer, List<AdModel>> adHashMap;

    /**
     * Rows per page, used only to work out the ad rows.
     */
    private int pageSize;

    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

    public List<TopicModel> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicModel> topicList) {
        this.topicList = topicList;
    }

    private AsyncTaskLoaderImage asyncTaskLoaderImage;

    /**
     * postsClickListener and fragment may be null. A null listener makes taps on ordinary topics
     * start PostsActivity directly.
     */
    public TopicListAdapter(Activity activity, List<TopicModel> topicList,
            String boardName, Handler mHandler, LayoutInflater inflater,
            int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage,
            int AD_TOP_POSITION, int AD_MIDDLE_POSITION, int AD_BOTTOM_POSITION,
            PostsClickListener postsClickListener, Fragment fragment) {
        this.activity = activity;
        this.topicList = topicList;
        this.inflater = inflater;
        this.boardName = boardName;
        this.mHandler = mHandler;
        resource = MCResource.getInstance(activity);
        this.pageSize = pageSize;
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.AD_TOP_POSITION = AD_TOP_POSITION;
        this.AD_MIDDLE_POSITION = AD_MIDDLE_POSITION;
        this.AD_BOTTOM_POSITION = AD_BOTTOM_POSITION;
        this.postsClickListener = postsClickListener;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return getTopicList().size();
    }

    @Override
    public Object getItem(int position) {
        return getTopicList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the topic's own id, not its position.
        return getTopicList().get(position).getTopicId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicModel topicModel = getTopicList().get(position);
        convertView = getTopicConvertView(convertView);
        TopicAdapterHolder holder = (TopicAdapterHolder) convertView.getTag();

        // ads
        if (AD_TOP_POSITION != 0 && AD_BOTTOM_POSITION != 0) {

            // halfPageSize is half a page. With pageSize 20, it is 10: row 0 gets the top ad, rows
            // 9 and 29 the middle ad, rows 19 and 39 the bottom ad. pageSize must be at least 2, or
            // the modulo below divides by zero.
            int halfPageSize = pageSize / 2;

            // The bottom test runs before the middle test because every bottom row also passes the
            // middle test; with pageSize 20, row 19 gives 19 % 10 == 9 but also 19 % 20 == 19, so
            // it gets the bottom ad.
            if (position == 0 || position % halfPageSize == halfPageSize - 1) {
                // Both boxes are freed first so a recycled row does not keep showing the ad of the
                // row it held before.
                holder.getAdTopView().free();
                holder.getAdView().free();
                if (position == 0) {
                    holder.getAdTopView().setVisibility(View.VISIBLE);
                    holder.getAdView().setVisibility(View.GONE);
                    holder.getAdTopView().showAd("tag", AD_TOP_POSITION,
                            position);
                } else if (position % pageSize == pageSize - 1) {
                    holder.getAdTopView().setVisibility(View.GONE);
                    holder.getAdView().setVisibility(View.VISIBLE);
                    holder.getAdView().showAd("tag", AD_BOTTOM_POSITION,
                            position);
                } else if (AD_MIDDLE_POSITION != 0
                        && position % halfPageSize == halfPageSize - 1) {
                    holder.getAdTopView().setVisibility(View.GONE);
                    holder.getAdView().setVisibility(View.VISIBLE);
                    holder.getAdView().showAd("tag", AD_MIDDLE_POSITION,
                            position);
                } else {
                    // No middle slot: the freed boxes are hidden too.
                    holder.getAdTopView().setVisibility(View.GONE);
                    holder.getAdView().setVisibility(View.GONE);
                }
            } else {
                // Rows that are not ad rows hide both ad boxes.
                holder.getAdView().free();
                holder.getAdView().setVisibility(View.GONE);
                holder.getAdTopView().setVisibility(View.GONE);

            }
        }

        // topic or announcment
        String signStr = "";
        // Announcements get the announcement mark, their author and start date, an empty counts
        // field and no top icon.
        if (topicModel instanceof AnnoModel) {
            AnnoModel annoModel = (AnnoModel) topicModel;
            signStr = resource.getString("mc_forum_announce_mark");// title sign of announcment

            holder.getTopicPublishUserText().setText(annoModel.getAuthor());

            // A negative date leaves the time text empty instead of formatting it.
            if (annoModel.getAnnoStartDate() >= 0) {
                holder.getTopicLastUpdateTimeText().setText(
                        MCDateUtil.convertTime(activity, annoModel
                                .getAnnoStartDate(), resource));
            } else {
                holder.getTopicLastUpdateTimeText().setText("");
            }

            holder.getTopicReplyHitText().setText("");
            holder.getTopIconImage().setVisibility(View.GONE);
        } else {

            holder.getTopicPublishUserText().setText(
                    topicModel.getUserNickName());

            if (topicModel.getLastReplyDate() >= 0) {
                holder.getTopicLastUpdateTimeText().setText(
                        MCDateUtil.convertTime(activity, topicModel
                                .getLastReplyDate(), resource));
            } else {
                holder.getTopicLastUpdateTimeText().setText("");
            }

            if (topicModel.getHitCount() >= 0) {
                // Only the reply count is highlighted, so its digit count marks where the
                // highlight ends; 12 replies and 340 hits give "12/340" with characters 0 to 2
                // highlighted.
                int replyEndPosition = ("" + topicModel.getReplieCount())
                        .length();
                String replyHitStr = topicModel.getReplieCount() + "/"
                        + topicModel.getHitCount();
                MCColorUtil.setTextViewPart(activity, holder
                        .getTopicReplyHitText(), replyHitStr, 0,
                        replyEndPosition, "mc_forum_text_hight_color");
            } else {
                holder.getTopicReplyHitText().setText("");

            }

            // The top icon appears only inside TopicListFragmentActivity and only for topics whose
            // top value is 1, so a recycled row always has it reset.
            if (activity instanceof TopicListFragmentActivity) {
                if (topicModel.getTop() == 1) {
                    holder.getTopIconImage().setVisibility(View.VISIBLE);
                } else {
                    holder.getTopIconImage().setVisibility(View.GONE);
                }
            } else {
                holder.getTopIconImage().setVisibility(View.GONE);
            }

            // sign for topic
            if (topicModel.getEssence() == 1) {
                // Marks build up in a fixed order: essence, then hot, then poll. A topic that is
                // both essence and a poll gets the essence mark followed by the poll mark before
                // its title.
                signStr += resource.getString("mc_forum_essence_posts_mark");// title sign of essence
            }
            if (topicModel.getHot() == 1) {
                signStr += resource.getString("mc_forum_hot_posts_mark");
            }

            if (topicModel.getType() == 1) {
                signStr += resource.getString("mc_forum_poll_mark");// title sign of poll
            }
        }

        if (activity instanceof SearchTopicListActivity) {
            getAd(resource.getString("mc_forum_exhibition_search"),
                    AD_TOP_POSITION, holder, topicModel, position);
        } else {
            getAd(resource.getString("mc_forum_exhibition_topic"),
                    AD_TOP_POSITION, holder, topicModel, position);
        }

        // topic or announcment
        String titleStr = signStr + topicModel.getTitle();
        // The highlight covers exactly the marks. With no marks the range is 0 to 0 and the title
        // is set plainly.
        int signEndPosition = signStr.length();
        holder.getTopicTitleText().setText(titleStr);
        MCColorUtil.setTextViewPart(activity, holder.getTopicTitleText(),
                titleStr, 0, signEndPosition, "mc_forum_text_hight_color");

        // The placeholder is set first so a recycled row never shows the previous topic's
        // thumbnail while the new one loads.
        holder.getPreviewImage().setImageResource(
                resource.getDrawableId("mc_forum_x_img"));

        // A null or blank path hides the preview and clears the tag, so a load still running for
        // the old URL fails the tag check and is dropped.
        if (topicModel.getPicPath() != null
                && !topicModel.getPicPath().trim().equals("")) {
            holder.getPreviewImage().setVisibility(View.VISIBLE);
            // The full image URL is the topic's base URL joined directly to its picture path.
            updateThumbnailImage(
                    topicModel.getBaseUrl() + topicModel.getPicPath(), holder
                            .getPreviewImage());
        } else {

            holder.getPreviewImage().setVisibility(View.GONE);
            holder.getPreviewImage().setTag(null);
        }

        // The listener is replaced on every bind, so it always acts on the topic now shown in this
        // row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicModel instanceof AnnoModel) {
                    Intent intent = new Intent(activity,
                            AnnounceActivity.class);
                    intent.putExtra("boardId", topicModel.getBoardId());
                    intent.putExtra("boardName", boardName);
                    intent.putExtra("announceId",
                            ((AnnoModel) topicModel).getAnnoId());
                    intent.putExtra("baseUrl", topicModel.getBaseUrl());
                    activity.startActivity(intent);
                } else {

                    // A supplied listener takes over topic taps entirely, and no activity is
                    // started here.
                    if (postsClickListener != null) {
                        postsClickListener.onPostsClick(v, topicModel,
                                TopicListAdapter.this.boardName);
                    } else {
                        // Besides the topic id, the extras carry board, author, base URL, picture
                        // path, type and essence for the posts screen.
                        Intent intent = new Intent(activity,
                                PostsActivity.class);
                        intent.putExtra("boardId", topicModel.getBoardId());
                        intent.putExtra("boardName", boardName);
                        intent.putExtra("topicId", topicModel.getTopicId());
                        intent.putExtra("topicUserId", topicModel.getUserId());
                        intent.putExtra("baseUrl", topicModel.getBaseUrl());
                        intent.putExtra("thumbnailImageUrl", topicModel
                                .getPicPath());
                        intent.putExtra("type", topicModel.getType());
                        intent.putExtra("essence", topicModel.getEssence());
                        activity.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * A recycled view is used as is only when it already carries a holder. Otherwise a new row is
     * inflated and tagged, so the caller's getTag cast always finds a TopicAdapterHolder.
     */
    private View getTopicConvertView(View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(resource
                    .getLayoutId("mc_forum_topic_item"), null);
            TopicAdapterHolder holder = new TopicAdapterHolder();
            initTopicAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            TopicAdapterHolder existingHolder = (TopicAdapterHolder) convertView
                    .getTag();
            if (existingHolder == null) {
                convertView = inflater.inflate(resource
                        .getLayoutId("mc_forum_topic_item"), null);
                TopicAdapterHolder holder = new TopicAdapterHolder();
                initTopicAdapterHolder(convertView, holder);
                convertView.setTag(holder);
            }
        }
        return convertView;
    }

    /**
     * Looks up each row view by its resource name through MCResource and stores it in the holder,
     * so binding avoids repeated lookups.
     */
    private void initTopicAdapterHolder(View convertView,
            TopicAdapterHolder holder) {
        holder.setPreviewImage((ImageView) convertView
                .findViewById(resource.getViewId("mc_forum_thumbnail_img")));
        holder
                .setTopicLastUpdateTimeText((TextView) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_last_update_time_text")));
        holder.setTopicPublishUserText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_nickname_text")));
        holder.setTopicReplyHitText((TextView) convertView.findViewById(resource
                        .getViewId("mc_forum_reply_hit_text")));
        holder.setTopicTitleText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_title_text")));
        holder.setTopIconImage((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_top_icon_img")));
        holder.setAdView((AdView) convertView.findViewById(resource
                .getViewId("mc_ad_box")));
        holder.setAdTopView((AdView) convertView.findViewById(resource
                .getViewId("mc_ad_top_box")));
        holder
                .setTopicItemBox((RelativeLayout) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_item_box")));
    }

    private void updateThumbnailImage(final String imgUrl, final ImageView imageView) {
        // The view remembers the picture it shows now, so a late load for the topic a recycled row
        // showed before is dropped.
        imageView.setTag(imgUrl);

        // When the picture-mode flag is off, nothing is loaded and the preview stays visible with
        // the placeholder.
        if (SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
            // The loader is asked for the 100x100 form of the URL that formatUrl produces.
            asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(
                    imgUrl, "100x100"),
                    new AsyncTaskLoaderImage.BitmapImageCallback() {

                        @Override
                        public void onImageLoaded(final Bitmap image, String url) {
                            if (image != null) {
                                // The bitmap is applied through mHandler, so the view is changed
                                // on that handler's thread, which must be the UI thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view's tag is compared with the URL captured for
                                        // this load, so a bitmap that arrives after the row was
                                        // rebound to another topic is discarded.
                                        if (image != null && imgUrl.equals(imageView.getTag())) {
                                            imageView
                                                    .setVisibility(View.VISIBLE);
                                            imageView.setImageBitmap(image);
                                        }

                                    }
                                });
                            }
                        }
                    });
        }

    }

    /**
     * Set through the constructor. When present, it receives taps on non-announcement rows with
     * the clicked view, the topic and the board name.
     */
    public interface PostsClickListener {
        void onPostsClick(View v, TopicModel topicModel,
                String boardName);
    }

    private PostsClickListener postsClickListener;

    /**
     * Returns a new list of the topics whose page number equals the given topic's, keeping their
     * order in the adapter's list.
     */
    private List<TopicModel> getTopList(TopicModel topicModel) {
        List<TopicModel> topicList = new ArrayList<TopicModel>();
        int size = getTopicList().size();
        for (int i = 0; i < size; i++) {
            if (getTopicList().get(i).getPage() == topicModel.getPage()) {
                topicList.add(getTopicList().get(i));
            }
        }
        return topicList;
    }

    private void getAd(String exhibitionStyle, int adPosition,
            TopicAdapterHolder holder, TopicModel topicModel, int position) {

        if (fragment != null) {
            fragment.toString();
        } else {
            activity.toString();
        }

    }

}
