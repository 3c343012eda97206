/*
 * Shows every picture of one album in a grid and marks those that are selected. The album's list
 * is taken once, in the constructor, from MCSelectImageHelper's upload picture map by albumPath,
 * while selection state is read fresh from the helper's selected map on each getView. Each bound
 * cell clears its image, is tagged with the picture's local path and, while isLoad is true, starts
 * a background load whose result is posted through handler and shown only if the cell still
 * carries that path. Turning isLoad off lets a caller pause loading, and loadImageByTag can start
 * a load later for a cell already tagged.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasanix.base.android.ui.activity.adapter.holder.PhotoGridViewAdapterHolder;
import com.brasanix.base.android.ui.activity.helper.MCSelectImageHelper;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;

import java.util.List;
import java.util.Map;

/**
 * 相册图片浏览Adapter，用于查看所有图片
 */
public class PhotoGridViewAdapter extends BaseAdapter {
    /**
     * Checked both before a load starts and again when a result arrives, so switching it off also
     * drops loads already under way.
     */
    private boolean isLoad = true;
    private Handler handler = new Handler();
    
    private Context context;
    private MCResource resource;
    
    private LayoutInflater inflater;
    private List<UploadPictureModel> uploadPictureList;
    private String albumPath;
    
    public PhotoGridViewAdapter(Context context, String albumPath){
        this.context = context;
        this.resource = MCResource.getInstance(context);
        this.inflater = LayoutInflater.from(context);
        this.albumPath = albumPath;
        // Looked up once, so the adapter keeps this list reference and does not see a different
        // list put into the map for the album later.
        this.uploadPictureList = MCSelectImageHelper.getInstance().getUploadPictureMap().get(albumPath);
    }

    @Override
    public int getCount() {
        return uploadPictureList.size();
    }

    @Override
    public Object getItem(int position) {
        return uploadPictureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final UploadPictureModel uploadPictureModel = uploadPictureList.get(position);
        convertView = getPhotoGridView(convertView);
        final PhotoGridViewAdapterHolder holder = (PhotoGridViewAdapterHolder) convertView.getTag();
        initViewData(holder, uploadPictureModel);
        
        Map<String,UploadPictureModel> selectedMap = MCSelectImageHelper.getInstance().getSelectedMap();
        if (selectedMap != null) {
            // A cell is marked when the selected map has a key of albumPath followed by the
            // position, e.g. albumPath "/dcim/" and position 3 give "/dcim/3"; when the selected
            // map is null the indicator keeps whatever visibility the recycled view had.
            if (selectedMap.get(albumPath + position) != null) {    
                holder.getIndicatorImg().setVisibility(View.VISIBLE);
            }else {
                holder.getIndicatorImg().setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }

    private View getPhotoGridView(View convertView) {
        PhotoGridViewAdapterHolder photoGridViewAdapterHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_photo_details_item"), null);
            photoGridViewAdapterHolder = new PhotoGridViewAdapterHolder();
            initPhotoGridViewAdapterHolder(convertView, photoGridViewAdapterHolder);
            convertView.setTag(photoGridViewAdapterHolder);
        } else {
            photoGridViewAdapterHolder = (PhotoGridViewAdapterHolder) convertView.getTag();
        }
        // A recycled view without a holder tag is inflated anew instead of being used.
        if (photoGridViewAdapterHolder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_photo_details_item"), null);
            photoGridViewAdapterHolder = new PhotoGridViewAdapterHolder();
            initPhotoGridViewAdapterHolder(convertView, photoGridViewAdapterHolder);
            convertView.setTag(photoGridViewAdapterHolder);
        }
        return convertView;
    }
    private void initPhotoGridViewAdapterHolder(View convertView, PhotoGridViewAdapterHolder photoGridViewAdapterHolder){
        photoGridViewAdapterHolder.setPictureImg((ImageView)convertView.findViewById(resource.getViewId("mc_forum_photo_img")));
        photoGridViewAdapterHolder.setIndicatorImg((ImageView)convertView.findViewById(resource.getViewId("mc_forum_photo_indicator_img")));
    }

    private void initViewData(PhotoGridViewAdapterHolder holder, UploadPictureModel uploadPictureModel) {
        //防止重复利用时图片可能不正确
        holder.getPictureImg().setImageBitmap(null);
        // The tag is the picture's full local path; loadImageByTag reads it back as the path to
        // load, and the callback compares against it to spot a recycled cell.
        holder.getPictureImg().setTag(uploadPictureModel.getFolderPath() + uploadPictureModel.getName());
        if(isLoad){
            loadImageByTag(holder.getPictureImg());
        }
    }
    
    /**
     * Expects img's tag to be the path String set by initViewData, read when the call is made; the
     * bitmap is applied only if isLoad is still true and the tag still equals the URL the loader
     * reports.
     */
    public void loadImageByTag(final ImageView img) {
        AsyncTaskLoaderImage.getInstance(context).loadAsyncByLocal(
                (String) img.getTag(), 
                200,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap bitmap, final String url) {
                        handler.post(new Runnable() {
                            public void run() {
                                if(bitmap != null && !bitmap.isRecycled() && isLoad) {
                                    if(img.getTag().equals(url)) {
                                        img.setImageBitmap(bitmap);
                                    }
                                } 
                            }
                        });
                    }

                });
    }

    public boolean isLoad() {
        return isLoad;
    }

    /**
     * Setting it to false stops new loads and discards arriving results; cells bound meanwhile
     * keep their path tag, so loadImageByTag can load them once loading is wanted again.
     */
    public void setLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

}
