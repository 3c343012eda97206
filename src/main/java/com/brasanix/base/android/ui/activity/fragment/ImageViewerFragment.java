/*
 * Shows a single image inside a pager page, either as an animated GIF in a GifView or as a still
 * bitmap in a PointImageView, and passes taps, selection and the pager request up to the host
 * activity through ImageViewerFragmentSelectedListener. The URL must be set, usually through
 * setImageModel, before onActivityCreated runs, because that callback picks the view by file
 * extension, starts the load and then calls onSelected. GIF loads run as GifCache tasks, and still
 * images load through AsyncTaskLoaderImage under imageCacheKey. The tasks, bitmap URLs and
 * GifViews it records are cancelled, recycled or freed in onDestroyView.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.android.ui.widget.gifview.GifCache;
import com.brasanix.base.android.ui.widget.gifview.GifView;
import com.brasanix.base.android.ui.widget.pointimageview.ImageViewPager;
import com.brasanix.base.android.ui.widget.pointimageview.PointImageView;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageViewerFragment extends BaseFragment {

    private String imageUrl         = null;
    private RichImageModel imageModel   = null;
    /**
     * Cache key for AsyncTaskLoaderImage; setImageModel appends the URL to it, and onDestroyView
     * recycles under this same value.
     */
    private String imageCacheKey    = "imageviewer";
    /**
     * Whichever view shows the image, the GifView or the PointImageView, as chosen in
     * onActivityCreated.
     */
    private ImageView imageView;
    
    private PointImageView pointImageView;
    private GifView gifImageview;
    private ImageView pointLoadingFail;
    private MCProgressBar pointLoadingProgress;
    private RelativeLayout imageviewerFragmentPagerItem;
    /**
     * GifViews fed so far, kept so onDestroyView can free them.
     */
    private List<GifView> gifViewList;
    private ImageViewerFragmentSelectedListener imageViewerFragmentSelectedListener;
    /**
     * URLs of bitmaps that reached the screen, recycled in onDestroyView.
     */
    private List<String> imageUrls;
    /**
     * GifCache tasks started by this fragment; loads through AsyncTaskLoaderImage are not added
     * here.
     */
    private List<AsyncTask> asyncTaskList;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {

        this.imageView = imageView;
    }

    public void setImageUrl(String imageUrl) {

        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {

        return imageUrl;
    }

    public RichImageModel getImageModel() {

        return imageModel;
    }

    public void setImageModel(RichImageModel imageModel) {

        this.imageModel = imageModel;
        this.imageUrl = imageModel.getImageUrl();
        // Each call appends to the current key rather than to the "imageviewer" prefix; calling
        // only setImageUrl leaves the bare prefix as the key.
        this.imageCacheKey = this.imageCacheKey + this.imageUrl;
    }

    public static ImageViewerFragment newInstance() {
        
        return new ImageViewerFragment();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            // The host activity must implement the listener, so the cast fails here on attach
            // instead of at the first tap or selection.
            imageViewerFragmentSelectedListener = (ImageViewerFragmentSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement ImageViewerFragmentSelectedListener");
        }
    }
    
    protected void initData() {
        
        // Created before any load starts, since the load callbacks and onDestroyView add to and
        // read these lists.
        asyncTaskList = new ArrayList<AsyncTask>();
        gifViewList = new ArrayList<GifView>();
        imageUrls = new ArrayList<String>();
    }

    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        imageviewerFragmentPagerItem = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("mc_forum_imageviewer_fragment_pager_item"), container, false);
        pointImageView = (PointImageView) imageviewerFragmentPagerItem.findViewById(mcResource.getViewId("mc_forum_point_imageview"));
        gifImageview = (GifView) imageviewerFragmentPagerItem.findViewById(mcResource.getViewId("mc_forum_gif_imageview"));
        pointLoadingProgress = (MCProgressBar) imageviewerFragmentPagerItem.findViewById(mcResource.getViewId("mc_forum_download_progress_bar"));
        pointLoadingFail = (ImageView) imageviewerFragmentPagerItem.findViewById(mcResource.getViewId("mc_forum_point_loading_fail"));
        
        // Single taps on the still image are forwarded unchanged to the host.
        pointImageView.setPointImageViewSingleTapListener(new PointImageView.PointImageViewSingleTapListener() {
            
            @Override
            public void onSingleTap(MotionEvent e) {
                imageViewerFragmentSelectedListener.onSingleTap(e);
            }
        });
        return imageviewerFragmentPagerItem;
    }

    protected void initWidgetActions() {
        
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Progress shows from the start on both paths; each load callback stops and hides it.
        pointLoadingProgress.show();
        
        // The extension is lowercased before it is compared with MCConstant.PIC_GIF, so the case
        // of the URL's extension does not change the path taken.
        if(StringUtil.getExtensionName(imageUrl).toLowerCase().equals(MCConstant.PIC_GIF)) {
            pointImageView.setVisibility(View.GONE);
            gifImageview.setVisibility(View.VISIBLE);
            
            GifCache gifCache = new GifCache(getActivity(), imageUrl, new GifCache.GifCallback() {

                @Override
                public void onGifLoaded(final InputStream is, final String url) {
                    // A null stream leaves the progress bar running and the fail icon hidden.
                    if (is != null) {
                        pointLoadingProgress.stop();
                        pointLoadingProgress.setVisibility(View.GONE);
                        gifImageview.setGifViewListener(new GifView.GifViewListener() {
                            
                            @Override
                            public void onSingleTap(MotionEvent e) {
                                imageViewerFragmentSelectedListener.onSingleTap(e);
                            }
                            
                            @Override
                            public void done(final boolean isFail) {
                                // The outcome is applied inside a Runnable posted to mHandler
                                // rather than directly in the decoder callback.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        if (isFail) {
                                            pointLoadingFail.setVisibility(View.VISIBLE);
                                        } else {
                                            pointLoadingFail.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                        gifImageview.setVisibility(View.VISIBLE);
                        setImageView(gifImageview);
                        // The decoder type is set before setGifImage receives the stream.
                        gifImageview.setGifImageType(GifView.GifImageType.SYNC_DECODER);
                        gifImageview.setGifImage(is);
                        gifViewList.add(gifImageview);
                    }
                }
            });
            // Kept so onDestroyView can cancel the task if the page goes away before it finishes.
            asyncTaskList.add(gifCache);
            gifCache.execute();
        } else {
            pointImageView.setVisibility(View.VISIBLE);
            gifImageview.setVisibility(View.GONE);
            setImageView(pointImageView);
            
            loadImage(pointImageView, imageCacheKey, imageUrl);
        }
        
        // Called right after the load starts, not when the image has arrived.
        imageViewerFragmentSelectedListener.onSelected();
    }
    
    /**
     * Loads only when the picture-mode flag in SharedPreferencesDB is true; otherwise nothing is
     * requested and the progress bar keeps spinning. The key passed in should equal imageCacheKey,
     * since onDestroyView recycles under that key.
     */
    public void loadImage(final PointImageView imageView, final String key, final String imageUrl) {
        if(SharedPreferencesDB.getInstance(getActivity()).getPicModeFlag()) {
            AsyncTaskLoaderImage.getInstance(getActivity(), key).loadAsync(imageUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {

                @Override
                public void onImageLoaded(final Bitmap image, final String url) {
                    // Progress is stopped inside the posted Runnable before the result is checked,
                    // so it ends whatever the outcome.
                    mHandler.post(new Runnable() {
                        public void run() {
                            pointLoadingProgress.stop();
                            pointLoadingProgress.setVisibility(View.GONE);
                            if (image != null) {
                                // isVisible is read when the Runnable runs, so a page that stopped
                                // being visible during the download takes the recycle branch.
                                if (isVisible()) {
                                    if (!image.isRecycled()) {
                                        imageView.setImageBitmap(image);
                                        // The host's pager must be an ImageViewPager or this cast
                                        // throws.
                                        imageView.setViewPager((ImageViewPager) imageViewerFragmentSelectedListener.getViewPager());
                                        imageUrls.add(url);
                                    } else {
                                        // A bitmap already recycled before it could be shown
                                        // counts as a failed load.
                                        pointLoadingFail.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // fragment no longer shown: release the bitmap right away
                                    if (!image.isRecycled()) {
                                        AsyncTaskLoaderImage.getInstance(getActivity(), key).recycleBitmap(url);
                                    }
                                }
                            } else {
                                // A null image also counts as a failed load.
                                pointLoadingFail.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        
        // cancel(true) lets a running GifCache task be interrupted.
        if(asyncTaskList != null && !asyncTaskList.isEmpty()) {
            for(AsyncTask asyncTask : asyncTaskList) {
                asyncTask.cancel(true);
            }
        }
        
        // Only URLs that reached the screen are listed here; bitmaps for pages that were not
        // visible were recycled when they arrived.
        AsyncTaskLoaderImage.getInstance(getActivity(), imageCacheKey).recycleBitmaps(imageUrls);
        if(gifViewList != null && !gifViewList.isEmpty()) {
            for(int i = 0; i<gifViewList.size();i++){
                gifViewList.get(i).free();
            }
        }
        // Cleared after freeing, so the list holds no views that were already freed.
        gifViewList.clear();
    }

    /**
     * Implemented by the host activity: onSingleTap receives taps from both the GIF view and the
     * still view, and getViewPager must return an ImageViewPager.
     */
    public interface ImageViewerFragmentSelectedListener {
        public void onSelected();
        
        public void onSingleTap(MotionEvent e);
        
        public ViewPager getViewPager();
    }
}
