/*
 * Shows reply and mention notices as list rows. Each row is built from an inflated layout whose
 * child views are cached in a holder, stored as the view's tag and reused when the list recycles
 * the row. getView fills the ad slots, then updateView sets the texts, quoted content, avatar,
 * unread marker and button handlers, and expands structured reply bodies into text and image
 * children. Avatars and content images load through an image cache and are applied through the
 * supplied handler. The reply button starts a background permission check, which either shows a
 * toast or opens the reply screen, passing the page origin that getView records from the owning
 * fragment.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.PostsNoticeAdapterHolder;
import com.brasanix.base.android.ui.activity.fragment.AtReplyMessageFragment;
import com.brasanix.base.android.ui.activity.fragment.ReplyMessageFragment;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子通知列表的Adapter
 */
public class PostsNoticeListAdapter extends BaseAdapter implements MCConstant {

    private Context context;

    private LayoutInflater inflater;

    private List<PostsNoticeModel> noticeList;

    private MCResource mcResource;

    private Handler mHandler;

    /**
     * Raised when the user taps reply so the host can learn through isNeedRefresh that the list
     * may be stale; the adapter itself only ever sets it to true, and the host resets it with
     * setNeedRefresh.
     */
    private boolean isNeedRefresh = false;

    private PostsNoticeClickListener postsNoticeClickListener;

    //每页加载的数量
    private int pageSize;

    private HashMap<Integer, List<AdModel>> adHashMap;

    private Fragment fragment;

    /**
     * Origin code for the reply screen: 1 when the owning fragment is a ReplyMessageFragment, 2
     * for an AtReplyMessageFragment, otherwise left at 0. It is written in getView and read when
     * the permission task finishes.
     */
    private long pageFrom;

    /**
     * Slot id passed to AdView.showAd for the bottom ad shown on the last row of each page.
     */
    private int AD_BOTTOM_POSITION;

    /**
     * Slot id passed to AdView.showAd for the top ad shown on the first row.
     */
    private int AD_TOP_POSITION;

    public PostsNoticeClickListener getPostsNoticeClickListener() {
        return postsNoticeClickListener;
    }

    public void setPostsNoticeClickListener(PostsNoticeClickListener postsNoticeClickListener) {
        this.postsNoticeClickListener = postsNoticeClickListener;
    }

    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

    /**
     * Keeps the given list by reference, so changes to it appear after notifyDataSetChanged.
     * pageSize must not be zero because getView takes the position modulo it.
     */
    public PostsNoticeListAdapter(Context context, List<PostsNoticeModel> noticeList, Handler mHandler, LayoutInflater inflater, int pageSize,
                           int AD_TOP_POSITION, int AD_BOTTOM_POSITION, Fragment fragment) {
        this.context = context;
        this.noticeList = noticeList;
        this.inflater = inflater;
        mcResource = MCResource.getInstance(context);
        this.mHandler = mHandler;
        this.pageSize = pageSize;
        adHashMap = new HashMap<Integer, List<AdModel>>();

        this.fragment = fragment;
        this.AD_TOP_POSITION = AD_TOP_POSITION;
        this.AD_BOTTOM_POSITION = AD_BOTTOM_POSITION;
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public PostsNoticeModel getItem(int position) {
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the notice's reply-remind id as the row id, so ids follow the data rather than the
        // position.
        return noticeList.get(position).getReplyRemindId();
    }

    public List<PostsNoticeModel> getNoticeList() {
        return noticeList;
    }

    /**
     * Replaces the backing list; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setNoticeList(List<PostsNoticeModel> noticeList) {
        this.noticeList = noticeList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostsNoticeAdapterHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(mcResource
                            .getLayoutId("mc_forum_posts_notice_item"), null
            );

            holder = new PostsNoticeAdapterHolder();
            initPostsNoticeAdapterHolder(convertView, holder);
            convertView.setTag(holder);

        } else {
            holder = (PostsNoticeAdapterHolder) convertView.getTag();
        }

        // Covers a recycled view that carries no holder tag: it is discarded and a fresh row is
        // inflated, as in the first branch.
        if (holder == null) {
            convertView = inflater.inflate(mcResource
                            .getLayoutId("mc_forum_posts_notice_item"), null
            );

            holder = new PostsNoticeAdapterHolder();
            initPostsNoticeAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        }

        PostsNoticeModel model = getItem(position);

        // The first row gets the top ad and the last row of each page gets the bottom ad. With
        // pageSize 10, rows 0, 9, 19 and 29 qualify, and row 0 takes the top branch even when
        // pageSize is 1. Both ad views are freed first because a recycled row may still hold an ad
        // from its earlier position.
        if (position == 0 || position % pageSize == pageSize - 1) {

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

            // Ordinary rows hide both ad views so that a recycled ad row shows no stale ad.
            holder.getAdView().free();
            holder.getAdView().setVisibility(View.GONE);
            holder.getAdTopView().setVisibility(View.GONE);
        }


        updateView(model, convertView, holder);

        // pageFrom is overwritten on each bind, and because the fragment is fixed for the adapter,
        // every bind stores the same value. It is in place before any reply tap, since a row must
        // be bound before its button can be tapped.
        if (fragment instanceof ReplyMessageFragment) {
            //回复我的
            pageFrom = 1L;
        } else if (fragment instanceof AtReplyMessageFragment) {
            //@回复的
            pageFrom = 2L;
        }
        return convertView;
    }


    /**
     * Looks up each child view once per inflated row by resource name through MCResource and
     * stores it in the holder, so later binds skip findViewById.
     */
    private void initPostsNoticeAdapterHolder(View convertView, PostsNoticeAdapterHolder holder) {
        holder.setIconImg((ImageView) convertView.findViewById(mcResource.getViewId("mc_forum_user_icon_img")));
        holder.setNoticeSubjectText((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_notice_subject_text")));
        holder.setNoticeUserText((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_notice_user_text")));
        holder.setNoticeTimeText((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_notice_time_text")));
        holder.setNoticeContentText((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_notice_content_text")));
        holder.setQuoteContentText((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_notice_quote_content_text")));

        holder.setNoticeCheckBtn((Button) convertView.findViewById(mcResource.getViewId("mc_forum_notice_check_btn")));
        holder.setNoticeReplyBtn1((ImageButton) convertView.findViewById(mcResource.getViewId("mc_forum_notice_reply_btn1")));

        holder.setNoticeSelectImgBtn((ImageButton) convertView.findViewById(mcResource.getViewId("mc_forum_notice_select_img_btn")));
        holder.setNoticeSelectFaceBtn((ImageButton) convertView.findViewById(mcResource.getViewId("mc_forum_notice_select_face_btn")));
        holder.setReplyEdit((EditText) convertView.findViewById(mcResource.getViewId("mc_forum_reply_edit")));
        holder.setNoticeReplyBtn2((Button) convertView.findViewById(mcResource.getViewId("mc_forum_notice_reply_btn2")));

        holder.setNoticeDetailLayout((LinearLayout) convertView.findViewById(mcResource.getViewId("mc_forum_notice_detail_layout")));
        holder.setNoticeMsgNew((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_notice_msg_new")));

        holder.setReplytext((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_posts_notice_some_reply_text")));
        holder.setNoticeContentLayout((LinearLayout) convertView.findViewById(mcResource.getViewId("mc_forum_notice_content_layout")));

        holder.setAdView((AdView) convertView.findViewById(mcResource.getViewId("mc_ad_box")));
        holder.setAdTopView((AdView) convertView.findViewById(mcResource.getViewId("mc_ad_top_box")));

        holder.setNoticeItemBox((RelativeLayout) convertView.findViewById(mcResource.getViewId("mc_forum_posts_notices_item_box")));
    }


    /**
     * Sets every part of the row again, because a recycled view still carries the previous
     * notice's text, visibility, tag and listeners.
     */
    private void updateView(final PostsNoticeModel model, View convertView, PostsNoticeAdapterHolder holder) {
        holder.getNoticeSubjectText().setText(model.getTopicSubjtect());
        holder.getNoticeUserText().setText(model.getReplyNickName());
        // Rows in the mention list use the at-notice wording for the reply label; other rows keep
        // the layout's own text.
        if (fragment instanceof AtReplyMessageFragment) {
            holder.getReplytext().setText(mcResource.getStringId("mc_forum_posts_at_notice_some_reply"));
        }

        List<TopicContentModel> replyContentList = model.getReplyContentList();
        // Structured content, when present, replaces the plain reply text. Otherwise the plain
        // text view shows getReplyContent and the structured layout is hidden.
        if (replyContentList != null && replyContentList.size() > 0) {
            holder.getNoticeContentText().setVisibility(View.GONE);
            holder.getNoticeContentLayout().setVisibility(View.VISIBLE);
            updatePostsDetailView(model.getReplyContentList(), holder.getNoticeContentLayout());
        } else {
            holder.getNoticeContentText().setVisibility(View.VISIBLE);
            holder.getNoticeContentLayout().setVisibility(View.GONE);
            holder.getNoticeContentText().setText(model.getReplyContent());
        }


        if (StringUtil.isEmpty(model.getQuoteContent())) {
            holder.getQuoteContentText().setVisibility(View.GONE);
        } else {
            holder.getQuoteContentText().setVisibility(View.VISIBLE);
            holder.getQuoteContentText().setText(model.getQuoteContent());
            MCFaceUtil.setStrToFace(holder.getQuoteContentText(),model.getQuoteContent(),context);
        }

        holder.getIconImg().setVisibility(View.VISIBLE);
        // The default head is applied before branching so that a recycled row never shows the
        // previous notice's avatar while a new one loads, and keeps the default when picture mode
        // is off.
        holder.getIconImg().setBackgroundDrawable(context.getResources().getDrawable(mcResource.getDrawableId("mc_forum_head")));
        if (StringUtil.isEmpty(model.getIcon())) {
            holder.getIconImg().setBackgroundDrawable(context.getResources().getDrawable(mcResource.getDrawableId("mc_forum_head")));
            // Clearing the tag makes any avatar load still pending for this view fail its URL
            // check, so its result is dropped.
            holder.getIconImg().setTag(null);
        } else {
            // The avatar URL is the icon base URL followed by the icon path.
            updatePostNoticeImageView(holder.getIconImg(), model.getIconUrl() + model.getIcon());
        }

        // Only an isRead of 0 counts as unread; any other value hides the new marker.
        if (model.getIsRead() == 0) {
            holder.getNoticeMsgNew().setVisibility(View.VISIBLE);
        } else {
            holder.getNoticeMsgNew().setVisibility(View.GONE);
        }


        holder.getNoticeCheckBtn().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the thread the notice belongs to, identified by its topic and
                        // board ids.
                        Intent intent = new Intent(context, PostsActivity.class);
                        intent.putExtra("topicId", model.getTopicId());
                        intent.putExtra("boardId", model.getBoardId());
                        context.startActivity(intent);
                    }
                });

        holder.getNoticeReplyBtn1().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是否有权限
                new ReplyPermissionAsynTask().execute(model);

                // The flag is raised as soon as the button is tapped, before the permission check
                // returns, whether or not the reply screen ends up opening.
                isNeedRefresh = true;
            }
        });


        holder.getIconImg().setOnClickListener(new View.OnClickListener() {


            @Override

            public void onClick(View v) {

                // Avatar taps go to the host's listener; with no listener set, the tap does
                // nothing.
                if (getPostsNoticeClickListener() != null) {
                    postsNoticeClickListener.onUserHomeClick(v, model);
                }

            }

        });
        holder.getNoticeSelectImgBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        holder.getNoticeSelectFaceBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        holder.getNoticeReplyBtn2().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Rebuilds the layout from scratch on each call. Children are removed, then one view is
     * inflated per content item: type 0 becomes a text line, and type 1 becomes an image that
     * starts with the placeholder and loads the real image when its path is non-empty. For a list
     * of text, image, text, the layout ends with three children in that order. Returns the same
     * layout it was given.
     */
    private LinearLayout updatePostsDetailView(List<TopicContentModel> topicContentList, final LinearLayout topicContentLayout) {
        if (topicContentList != null && topicContentList.size() > 0) {
            topicContentLayout.setVisibility(View.VISIBLE);
            topicContentLayout.removeAllViews();
            int j = topicContentList.size();
            for (int i = 0; i < j; i++) {
                TopicContentModel topicContent = topicContentList.get(i);
                View view = null;
                if (topicContent.getType() == 0) {
                    view = inflater.inflate(mcResource.getLayoutId("mc_forum_posts_topic_text_item"), null);
                    TextView topicInfoText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_topic_info_text"));
                    topicInfoText.setText(topicContent.getInfor());
                    MCFaceUtil.setStrToFace(topicInfoText,topicContent.getInfor(),context);

                } else if (topicContent.getType() == 1) {
                    view = inflater.inflate(mcResource.getLayoutId("mc_forum_posts_topic_img_item"), null);
                    final ImageView topicInfoImg = (ImageView) view.findViewById(mcResource.getViewId("mc_forum_topic_info_img"));
                    topicInfoImg.setImageResource(mcResource.getDrawableId("mc_forum_x_img"));
                    // The image URL is the item's base URL joined to its path, and it is requested
                    // only when the path is non-empty.
                    String imageUrl = topicContent.getBaseUrl() + topicContent.getInfor();
                    if (!StringUtil.isEmpty(topicContent.getInfor())) {
                        updateTopicContentImage(imageUrl, topicInfoImg);
                    } else {
                        topicInfoImg.setImageResource(mcResource.getDrawableId("mc_forum_x_img"));
                    }
                }
                topicContentLayout.addView(view);
            }
            topicContentLayout.setVisibility(View.VISIBLE);
        }
        return topicContentLayout;
    }

    /**
     * Loads the content image at the 320x480 size only when the picture-mode preference is on;
     * otherwise the placeholder stays. The cache callback posts to mHandler, so the ImageView is
     * updated on the handler's thread, and a null image leaves the placeholder in place.
     */
    private void updateTopicContentImage(String imgUrl, final ImageView imageView) {
        if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
            ImageCache.getInstance(context).loadAsync(
	    			ImageCache.formatUrl(imgUrl,"320x480"),
	    			new ImageCache.ImageCallback() {
	    				public void onImageLoaded(
	    						final Drawable image,
	    						String url) {
	    					mHandler.post(new Runnable() {
	    						public void run() {
	    							if (image != null) {
	    								imageView.setImageDrawable(image);
	    							}
	    						}
	    					});
	    				}
	    			});
        }
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    private void updatePostNoticeImageView(final ImageView topicUserImg, final String imgUrl) {
        // The view remembers whose avatar it shows now, so a late load for the notice a recycled
        // row showed before is dropped.
        topicUserImg.setTag(imgUrl);
        // When picture mode is off, no request is made and the default head set in updateView
        // remains; the tag is still set beforehand.
        if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
            ImageCache.getInstance(context).loadAsync(
    				ImageCache.formatUrl(imgUrl,"100x100"),
    				new ImageCache.ImageCallback() {
    					public void onImageLoaded(
    							final Drawable image,
    							String url) {
    						mHandler.post(new Runnable() {
    							public void run() {
    								if (!imgUrl.equals(topicUserImg.getTag())) {
    									return;
    								}
    								// A load that returns no image falls back to the default head.
    								if (image != null) {
    									topicUserImg.setBackgroundDrawable(image);
    								} else {
    									topicUserImg.setBackgroundDrawable(context.getResources().getDrawable(mcResource.getDrawableId("mc_forum_head")));
    								}
    							}
    						});
    					}
    				});
        }
    }

    /**
     * Checks reply permission for the notice's board off the UI thread. The model is kept in a
     * field so that onPostExecute can read its ids.
     */
    class ReplyPermissionAsynTask extends AsyncTask<PostsNoticeModel, Void, String> {

        PostsNoticeModel model;

        @Override
        protected String doInBackground(PostsNoticeModel... params) {
            PostsService postsService = new PostsServiceImpl(context);
            model = params[0];
            return postsService.getReplyPermission(model.getBoardId());
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // A null result means the board allows replying and opens the reply screen. Any
            // non-null result, the empty string included, only shows the no-permission toast.
            if (result != null) {
                if (!result.equals("")) {

                }
                Toast.makeText(context, mcResource
                        .getString("mc_forum_reply_permission"), Toast.LENGTH_LONG).show();
            } else {
                // Starts a new reply to the topic rather than a quote, with an empty poster list
                // and the origin code that getView stored in pageFrom.
                Intent intent = new Intent(context, ReplyTopicActivity.class);
                intent.putExtra("boardId", model.getBoardId());
                intent.putExtra("topicId", model.getTopicId());
                intent.putExtra("isQuoteTopic", false);
                intent.putExtra("pageFrom", pageFrom);
                intent.putExtra("postsUserList", new ArrayList<String>());
                context.startActivity(intent);
            }


        }
    }

    /**
     * 内部接口，用来给帖子通知列表的时间区添加事件点击
     */
    public interface PostsNoticeClickListener {
        /**
         * Callbacks a host registers with setPostsNoticeClickListener; the avatar tap in
         * updateView calls onUserHomeClick.
         */
        public void onUserHomeClick(View v, PostsNoticeModel model);

        public void onPostsNoticeClick(View v, PostsNoticeModel model);

        public void onReplyNoticeClick(View v, PostsNoticeModel model, long userId);
    }

}
