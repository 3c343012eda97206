/*
 * Binds a list of forum topics to list rows, each built from one inflated layout whose child views
 * are cached in a TopicAdapterHolder kept as the row's tag. getView fills a row's author, time,
 * reply and hit counts, title marks, thumbnail and location, and turns ad slots on for the first
 * row and for the last row of each page. Each bind also sets a click that opens PostsActivity for
 * that topic. Thumbnails load through the shared AsyncTaskLoaderImage and come back through
 * mHandler; the URL kept in the image view's tag lets a late result for a recycled row be dropped.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.TopicAdapterHolder;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCDateUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Show Topic Adapter
 *
 */
public class HomeTopicListAdapter extends BaseAdapter implements
        PostsApiConstant, MCConstant {

    private HashMap<Integer, List<AdModel>> adHashMap;
    private Activity activity;
    private List<TopicModel> topicList;
    private LayoutInflater inflater;
    private String boardName;
    /**
     * Receives image-load results so the thumbnail bitmap is set from the handler's thread rather
     * than from the loader callback.
     */
    private Handler mHandler;
    private MCResource resource;
    /**
     * Rows per loaded page; getView uses it to find the last row of each page for the bottom ad.
     */
    private int pageSize;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    /**
     * Ad slot ids read from string resources in the constructor; a non-numeric value makes the
     * constructor throw NumberFormatException, and a zero in either turns ads off for every row.
     */
    private int AD_TOP_POSITION;
    private int AD_BOTTOM_POSITION;
    /**
     * Three spaces placed between a place name and its distance text.
     */
    private final String TEXT_BLANK="   ";

    public HomeTopicListAdapter(Activity activity, List<TopicModel> topicList,
            String boardName, Handler mHandler, LayoutInflater inflater,
            int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage) {
        super();
        this.activity = activity;
        this.topicList = topicList;
        this.inflater = inflater;
        this.boardName = boardName;
        this.mHandler = mHandler;
        resource = MCResource.getInstance(activity);
        this.pageSize = pageSize;
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        AD_TOP_POSITION = Integer.parseInt(resource.getString("mc_forum_topic_list_top_position"));
        AD_BOTTOM_POSITION = Integer.parseInt(resource.getString("mc_forum_topic_list_bottom_position"));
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

    public void setTopicList(List<TopicModel> topicList) {
        this.topicList = topicList;
    }

    @Override
    public int getCount() {
        // getCount, getItem and getItemId all read through getTopicList on each call, so a list
        // passed to setTopicList is what they see from then on.
        return getTopicList().size();
    }

    @Override
    public Object getItem(int position) {
        return getTopicList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the topic id, which can be negative for the rows getView draws empty.
        return getTopicList().get(position).getTopicId();
    }

    /**
     * Rows with a negative topic id skip all binding and show as an empty row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TopicModel topicModel = getTopicList().get(position);
        if (topicModel.getTopicId() >= 0) {
            convertView = getTopicConvertView(convertView);
            TopicAdapterHolder holder = (TopicAdapterHolder) convertView.getTag();
            // Ads show only when both slot ids are non-zero and the topic has no portal
            // recommendation list; otherwise both ad views are hidden.
            if (AD_TOP_POSITION != 0 && AD_BOTTOM_POSITION != 0 && topicModel.getPortalRecommList() == null) {
                // ads go on the first item and on the last item of each page
                if (position == 0 || (position % pageSize) == (pageSize - 1)) {
                    // Both ad views are freed before one is shown, so a recycled row never keeps
                    // the previous row's ad. With pageSize 20, position 0 gets the top ad and
                    // positions 19, 39, 59 and so on get the bottom ad; position 0 always takes
                    // the top branch even when it also ends a page.
                    holder.getAdTopView().free();
                    holder.getAdView().free();
                    if (position == 0) {
                        holder.getAdTopView().setVisibility(View.VISIBLE);
                        holder.getAdView().setVisibility(View.GONE);
                        holder.getAdTopView().showAd("tag", AD_TOP_POSITION, position);
                    } else {
                        holder.getAdTopView().setVisibility(View.GONE);
                        holder.getAdView().setVisibility(View.VISIBLE);
                        holder.getAdView().showAd("tag", AD_BOTTOM_POSITION, position);
                    }
                } else {
                    holder.getAdView().free();
                    holder.getAdView().setVisibility(View.GONE);
                    holder.getAdTopView().setVisibility(View.GONE);
                }
            } else {
                // A recycled row may still show an ad from where it was before.
                holder.getAdView().free();
                holder.getAdView().setVisibility(View.GONE);
                holder.getAdTopView().setVisibility(View.GONE);
            }
            
            // Collects the essence, hot and poll marks that prefix the title further down.
            String signStr = "";
            if (topicModel.getUserNickName() != null && !topicModel.getUserNickName().equals("")) {
                // Names up to seven characters show whole; longer ones show their first six
                // characters plus "...", so an eight-character name becomes six characters and an
                // ellipsis.
                if (topicModel.getUserNickName().length() <= 7) {
                    holder.getTopicPublishUserText().setText(topicModel.getUserNickName());
                }
                else {
                    holder.getTopicPublishUserText().setText(topicModel.getUserNickName().substring(0, 6) + "...");
                }
            } else {
                holder.getTopicPublishUserText().setText("");
            }

            if (topicModel.getBoardName() != null && !topicModel.getBoardName().equals("")) {
                if (topicModel.getBoardName().length() <= 4) {
                    holder.getTopicLastUpdateTimeText().setText("[" + topicModel.getBoardName() + "]");
                }
                else {
                    holder.getTopicLastUpdateTimeText().setText("[" + topicModel.getBoardName().substring(0, 4) + "...]");
                }
            }
            // The time text is cleared when the last reply date is negative, so a recycled row
            // does not keep another topic's time.
            if (topicModel.getLastReplyDate() >= 0) {
                holder.getTopicLastUpdateTimeText().setText(MCDateUtil.convertTime(activity, topicModel.getLastReplyDate(), resource));
            }
            else {
                holder.getTopicLastUpdateTimeText().setText("");
            }

            if (topicModel.getHitCount() >= 0) {
                // Only the reply count is highlighted: with 12 replies and 340 hits the text is
                // "12/340" and characters 0 to 2 take the highlight colour.
                int replyEndPosition = String.valueOf(topicModel.getReplieCount()).length();
                String replyHitStr = topicModel.getReplieCount() + "/" + topicModel.getHitCount();
                MCColorUtil.setTextViewPart(activity, holder.getTopicReplyHitText(), replyHitStr, 0, replyEndPosition, "mc_forum_text_hight_color");
            }
            else {
                holder.getTopicReplyHitText().setText("");
            }
            // Visibility is set in both branches because the row may be recycled from a pinned
            // topic.
            if (topicModel.getTop() == 1) {
                holder.getTopIconImage().setVisibility(View.VISIBLE);
            }
            else {
                holder.getTopIconImage().setVisibility(View.GONE);
            }
            if (topicModel.getEssence() == 1) {
                signStr += resource.getString("mc_forum_essence_posts_mark");
            }
            if (topicModel.getHot() == 1) {
                signStr += resource.getString("mc_forum_hot_posts_mark");
            }
            if (topicModel.getType() == 1) {
                signStr += resource.getString("mc_forum_poll_mark");
            }
            String titleStr = signStr + topicModel.getTitle();
            // Marks are joined in essence, hot, poll order, and only that prefix is coloured; with
            // no marks signEndPosition is 0 and the coloured range is empty.
            int signEndPosition = signStr.length();
            holder.getTopicTitleText().setText(titleStr);
            MCColorUtil.setTextViewPart(activity, holder.getTopicTitleText(), titleStr, 0, signEndPosition, "mc_forum_text_hight_color");
            // A non-blank picture path shows a placeholder drawable first, then starts loading the
            // full URL made of the base URL plus the path.
            if (topicModel.getPicPath() != null && !topicModel.getPicPath().trim().equals("")) {
                holder.getPreviewImage().setVisibility(View.VISIBLE);
                holder.getPreviewImage().setImageResource(resource.getDrawableId("mc_forum_x_img"));
                updateThumbnailImage(topicModel.getBaseUrl()+topicModel.getPicPath(),holder.getPreviewImage());
            }
            else {
                holder.getPreviewImage().setVisibility(View.GONE);
                // Clearing the tag means any load still pending for this view no longer matches
                // and is ignored when it returns.
                holder.getPreviewImage().setTag(null);
            }

            // The location box hides only when there is neither a place name nor a non-negative
            // distance.
            if(StringUtil.isEmpty(topicModel.getLocation()) && topicModel.getDistance() < 0){
                holder.getLocationBox().setVisibility(View.GONE);
            }else{
                holder.getLocationBox().setVisibility(View.VISIBLE);
                // A place with no name shows its distance alone.
                String location = topicModel.getLocation() == null ? "" : topicModel.getLocation();
                String locationStr = location;
                // Distance is divided by 1000 with integer division: 850 gives 0, so the raw 850
                // is shown with the first distance string; 2500 gives 2, shown with the second
                // string.
                int distance = topicModel.getDistance()/1000;
                if(topicModel.getDistance() < 0){
                    // An unknown distance is left out; the place shows alone.
                }else if(distance == 0){
                    distance = topicModel.getDistance();
                    locationStr += TEXT_BLANK+MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_surround_distance_str1"), distance+"", activity);
                }else{
                    locationStr += TEXT_BLANK+MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_surround_distance_str2"), distance+"", activity);
                }
                holder.getLocationText().setText(locationStr);
                int endIndex = locationStr.length();
                // Colours from the end of the place name to the end of the text, so only the
                // distance part takes the unapparent colour; with no place name the whole text is
                // coloured.
                MCColorUtil.setTextViewPart(activity, holder.getLocationText(), locationStr, location.length(), endIndex, "mc_forum_text_unapparent_color");
            }
            // A new listener is set on every bind, capturing this position's topicModel, so a
            // recycled row opens the topic it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PostsActivity.class);
                    intent.putExtra("boardId", topicModel.getBoardId());
                    intent.putExtra("boardName", boardName);
                    intent.putExtra("topicId", topicModel.getTopicId());
                    intent.putExtra("topicUserId", topicModel.getUserId());
                    intent.putExtra("baseUrl", topicModel.getBaseUrl());
                    intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
                    intent.putExtra("type", topicModel.getType());
                    intent.putExtra("essence", topicModel.getEssence());
                    activity.startActivity(intent);
                }
            });
        } else {
            // The bare View has no tag, so when it is recycled getTopicConvertView finds no holder
            // and inflates a fresh row.
            convertView = new View(activity);
        }
        return convertView;
    }

    /**
     * Reuses convertView only when it carries a holder; a null view or one whose tag is null gets
     * a freshly inflated mc_forum_topic_item layout with a new holder set as its tag.
     */
    private View getTopicConvertView(View convertView) {
        TopicAdapterHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_topic_item"), null);
            holder = new TopicAdapterHolder();
            initTopicAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        }
        else {
            holder = (TopicAdapterHolder) convertView.getTag();
        }
        if (holder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_topic_item"), null);
            holder = new TopicAdapterHolder();
            initTopicAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        }
        return convertView;
    }

    private void updateThumbnailImage(final String imgUrl,final ImageView imageView) {
        // The view remembers the picture it shows now, so a late load for the topic a recycled row
        // showed before is dropped.
        imageView.setTag(imgUrl);
        // When the picture-mode flag in SharedPreferencesDB is off, no load starts and the
        // placeholder set by getView stays.
        if (SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
            // Requests the 100x100 size variant of the image, as built by formatUrl.
            asyncTaskLoaderImage.loadAsync(
                    AsyncTaskLoaderImage.formatUrl(imgUrl, "100x100"), new AsyncTaskLoaderImage.BitmapImageCallback() {

                        @Override
                        public void onImageLoaded(final Bitmap image, String url) {
                            // A null bitmap is dropped, leaving the placeholder in place.
                            if(image != null){
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                       if(image != null && imgUrl.equals(imageView.getTag())){
                                           imageView.setVisibility(View.VISIBLE);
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
     * Looks up each child view once per inflated row and stores it in the holder, so later binds
     * reuse the stored references instead of searching the layout again.
     */
    private void initTopicAdapterHolder(View convertView,TopicAdapterHolder holder){
        holder.setPreviewImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_thumbnail_img")));
        holder.setTopicLastUpdateTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_last_update_time_text")));
        holder.setTopicPublishUserText((TextView) convertView.findViewById(resource.getViewId("mc_forum_nickname_text")));
        holder.setTopicReplyHitText((TextView) convertView.findViewById(resource.getViewId("mc_forum_reply_hit_text")));
        holder.setTopicTitleText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text")));
        holder.setTopIconImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_top_icon_img")));
        holder.setAdView((AdView) convertView.findViewById(resource.getViewId("mc_ad_box")));
        holder.setAdTopView((AdView) convertView.findViewById(resource.getViewId("mc_ad_top_box")));
        holder.setTopicItemBox((RelativeLayout)convertView.findViewById(resource.getViewId("mc_forum_topic_item_box")));
        holder.setLocationBox((LinearLayout)convertView.findViewById(resource.getViewId("mc_forum_location_box")));
        holder.setLocationText((TextView)convertView.findViewById(resource.getViewId("mc_forum_location_text")));
    }
}
