/*
 * Binds a caller-supplied list of portal topics to rows showing a bracketed board name, a title
 * prefixed with highlighted hot or essence marks, an optional thumbnail, a subject and a hit
 * count. getView reuses or inflates rows through getTopicConvertView, which caches child views in
 * a TopicAdapterHolder, and turns topics with a negative id into blank views. Thumbnails load
 * through the shared AsyncTaskLoaderImage only when the stored picture-mode flag is on. Finished
 * bitmaps reach the view through the caller's Handler after a tag check. A tap opens the topic's
 * posts or, for an article entry, its article detail screen.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.brasanix.base.android.ui.activity.ArticleDetailActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.TopicAdapterHolder;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.HashMap;
import java.util.List;

public class PortalTopicListAdapter extends BaseAdapter implements
        PostsApiConstant, MCConstant {

    private LayoutInflater inflater;
    private Activity activity;
    private List<TopicModel> topicList;
    private MCResource resource;
    private Handler mHandler;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    private String boardName;
    private HashMap<Integer, List<AdModel>> adHashMap;

    /**
     * The inflater, Handler and image loader are the caller's own objects. The Handler receives
     * each finished thumbnail, so view updates run on its thread.
     */
    public PortalTopicListAdapter(Activity activity,
                                  List<TopicModel> topicList, String boardName, Handler mHandler,
                                  LayoutInflater inflater, int pageSize,
                                  AsyncTaskLoaderImage asyncTaskLoaderImage) {
        this.activity = activity;
        this.topicList = topicList;
        this.inflater = inflater;
        this.boardName = boardName;
        this.mHandler = mHandler;
        resource = MCResource.getInstance(activity);
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
    }

    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

    public List<TopicModel> getTopicList() {
        return topicList;
    }

    /**
     * Replaces the backing list that count, items and rows read through getTopicList. The list
     * view picks up the change only after a data-change notification.
     */
    public void setTopicList(List<TopicModel> topicList) {
        this.topicList = topicList;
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
        return getTopicList().get(position).getTopicId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicModel topicModel = getTopicList().get(position);

        // Topics with a negative id skip all binding and show as an empty row.
        if (topicModel.getTopicId() >= 0) {
            // After this call the tag is always a TopicAdapterHolder. That includes a recycled
            // blank row from the negative-id branch.
            convertView = getTopicConvertView(convertView);

            TopicAdapterHolder holder = (TopicAdapterHolder) convertView
                    .getTag();

            if (topicModel.getBoardName() != null
                    && !topicModel.getBoardName().equals("")) {
                // Board names longer than four characters are cut to four plus an ellipsis.
                // "Announcements" becomes "[Anno...]", while "News" stays "[News]".
                if (topicModel.getBoardName().length() <= 4) {
                    holder.getTopicLastUpdateTimeText().setText(
                            "[" + topicModel.getBoardName() + "]");
                } else {
                    holder.getTopicLastUpdateTimeText().setText(
                            "["
                                    + topicModel.getBoardName().substring(0, 4)
                                    + "...]");
                }

            }

            String topic = "";
            // With both flags set, the essence mark comes before the hot mark. Any flag value
            // other than 1 adds no mark.
            if (topicModel.getHot() == 1
                    && topicModel.getEssence() == 1) {
                topic += resource.getString("mc_forum_essence_posts_mark")
                        + resource.getString("mc_forum_hot_posts_mark");
            } else if (topicModel.getHot() == 1) {
                topic += resource.getString("mc_forum_hot_posts_mark");
            } else if (topicModel.getEssence() == 1) {
                topic += resource.getString("mc_forum_essence_posts_mark");
            }

            // highlighted part is the hot/essence mark prefix
            int end = topic.length();
            // end is fixed before the title is appended. With no marks it is 0, so the highlighted
            // range from 0 to end is empty.
            topic += topicModel.getTitle();

            holder.getTopicTitleText().setText(topic);
            MCColorUtil.setTextViewPart(activity, holder.getTopicTitleText(),
                    topic, 0, end, "mc_forum_text_hight_color");

            // A path counts only if it is non-null, not blank after trimming, and not the literal
            // text "null". The placeholder drawable shows until a loaded bitmap replaces it, and
            // the full URL is baseUrl followed by picPath.
            if (topicModel.getPicPath() != null
                    && !topicModel.getPicPath().trim().equals("")
                    && !topicModel.getPicPath().equals("null")) {
                holder.getPreviewImage().setVisibility(View.VISIBLE);
                holder.getPreviewImage().setImageResource(
                        resource.getDrawableId("mc_forum_x_img"));

                updateThumbnailImage(
                        topicModel.getBaseUrl() + topicModel.getPicPath(),
                        holder.getPreviewImage());
            } else {
                holder.getPreviewImage().setVisibility(View.GONE);
                // Clearing the tag makes any load still pending for this recycled row's earlier
                // picture fail its tag check in updateThumbnailImage.
                holder.getPreviewImage().setTag(null);
            }

            holder.getTopicSubjectText().setText(topicModel.getTopiSubject());

            holder.getTopicReplyHitText().setText(
                    topicModel.getHitCount()
                            + resource.getString("mc_forum_portal_comment"));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows reaching here have a topic id of 0 or more. A positive topic id opens
                    // the posts screen; id 0 with a positive article id opens the article;
                    // anything else does nothing.
                    if (topicModel.getTopicId() > 0) {
                        Intent intent = new Intent(activity,
                                PostsActivity.class);
                        intent.putExtra("boardId", topicModel.getBoardId());
                        // This is the board name given at construction, not the topic's own board
                        // name shown on the row.
                        intent.putExtra("boardName", boardName);
                        intent.putExtra("topicId", topicModel.getTopicId());
                        intent.putExtra("topicUserId", topicModel.getUserId());
                        intent.putExtra("baseUrl", topicModel.getBaseUrl());
                        intent.putExtra("thumbnailImageUrl",
                                topicModel.getPicPath());
                        intent.putExtra("type", topicModel.getType());
                        intent.putExtra("essence", topicModel.getEssence());
                        activity.startActivity(intent);
                    } else if (topicModel.getArticleId() > 0) {
                        Intent intent = new Intent(activity,
                                ArticleDetailActivity.class);
                        intent.putExtra("aid", topicModel.getArticleId());
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            // A bare View with no tag. If it is later recycled into a topic row,
            // getTopicConvertView finds no holder and inflates a fresh row.
            convertView = new View(activity);
        }

        return convertView;
    }

    /**
     * convertView is reused when it already carries a holder tag. A null or untagged view is
     * replaced by a freshly inflated portal topic row whose child views are looked up once and
     * stored as its tag.
     */
    private View getTopicConvertView(View convertView) {
        TopicAdapterHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    resource.getLayoutId("mc_forum_portal_topic_item"), null);
            holder = new TopicAdapterHolder();
            initTopicAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (TopicAdapterHolder) convertView.getTag();
        }

        if (holder == null) {
            convertView = inflater.inflate(
                    resource.getLayoutId("mc_forum_portal_topic_item"), null);
            holder = new TopicAdapterHolder();
            initTopicAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        }

        return convertView;
    }

    private void updateThumbnailImage(final String imgUrl, final ImageView imageView) {
        // The view remembers the picture it shows now, so a late load for the topic a recycled row
        // showed before is dropped.
        imageView.setTag(imgUrl);
        // When picture mode is off, no load starts and the row keeps the placeholder set by
        // getView.
        boolean picMode = SharedPreferencesDB.getInstance(activity)
                .getPicModeFlag();
        if (picMode) {
            // The loader receives the URL passed through formatUrl with "100x100". The tag and the
            // check below use the unformatted imgUrl.
            asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(
                            imgUrl, "100x100"),
                    new AsyncTaskLoaderImage.BitmapImageCallback() {
                        @Override
                        public void onImageLoaded(final Bitmap image, String url) {
                            // Null results are dropped here, so a failed load posts nothing to the
                            // handler.
                            if (image != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bitmap is applied only while the view's tag still
                                        // equals this URL. A row rebound to another topic, or to
                                        // one without a picture, has a different or null tag and
                                        // ignores it.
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
     * Each child view is looked up by resource name through MCResource once per inflated row, so
     * binding a recycled row needs no further lookups.
     */
    private void initTopicAdapterHolder(View convertView, TopicAdapterHolder holder) {
        holder.setPreviewImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_thumbnail_img")));
        holder.setTopicReplyHitText((TextView) convertView.findViewById(resource.getViewId("mc_forum_comment_num")));
        holder.setTopicTitleText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text")));
        holder.setTopicLastUpdateTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_last_update_time_text")));
        holder.setTopIconImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_top_icon_img")));
        holder.setAdView((AdView) convertView.findViewById(resource.getViewId("mc_ad_box")));
        holder.setAdTopView((AdView) convertView.findViewById(resource.getViewId("mc_ad_top_box")));
        holder.setTopicItemBox((RelativeLayout) convertView.findViewById(resource.getViewId("mc_forum_topic_item_box")));
        holder.setTopicSubjectText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_subject_text")));
    }
}
