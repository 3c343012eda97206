/*
 * Shows the pictures already chosen in the shared MCSelectImageHelper selection, one item per
 * entry of its selected map. No copy is kept between calls: getItem, getItemKey and getView each
 * first split the map into a list of keys and a list of UploadPictureModel values with divideMap,
 * so position n means the nth entry in the map's own iteration order. getView loads the picture
 * from its local path in the background and hands the bitmap back through handler.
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

import com.brasanix.base.android.ui.activity.adapter.holder.PhotoGalleryAdapterHolder;
import com.brasanix.base.android.ui.activity.helper.MCSelectImageHelper;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相册图片浏览Adapter，用于查看已选图片
 */
public class PhotoGalleryAdapter extends BaseAdapter{

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the adapter; load results are posted through it.
     */
    private Handler handler = new Handler();

    private Context context;
    private MCResource resource;
    private LayoutInflater inflater;
    /**
     * Both lists are rebuilt on every divideMap call and their indexes line up: the key at index n
     * belongs to the value at index n.
     */
    private List<String> selectedPathList;
    private List<UploadPictureModel> selectedUploadPictureList;

    public PhotoGalleryAdapter(Context context){
        this.context = context;
        this.resource = MCResource.getInstance(context);
        this.inflater = LayoutInflater.from(context);
        selectedPathList = new ArrayList<String>();
        selectedUploadPictureList = new ArrayList<UploadPictureModel>();
    }
    
    @Override
    public int getCount() {
        // The count comes straight from the live map, so it follows selection changes without any
        // list being refreshed.
        return MCSelectImageHelper.getInstance().getSelectedMap().size();
    }

    @Override
    public Object getItem(int position) {
        divideMap(MCSelectImageHelper.getInstance().getSelectedMap());
        return selectedUploadPictureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * With entries "a" to m1 and "b" to m2 in that iteration order, getItemKey(1) gives "b" and
     * getItem(1) gives m2.
     */
    public String getItemKey(int position){
        divideMap(MCSelectImageHelper.getInstance().getSelectedMap());
        return selectedPathList.get(position);
    }
    /**
     * 将已选图片的map分解为key与value两个list
     */
    private void divideMap(Map<String,UploadPictureModel> selectedMap){
        // Clearing first keeps the lists from growing on each call; an empty map leaves both lists
        // empty.
        selectedPathList.clear();
        selectedUploadPictureList.clear();
        for (String key : selectedMap.keySet()) {
            selectedPathList.add(key);
            selectedUploadPictureList.add(selectedMap.get(key));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String,UploadPictureModel> selectedMap = MCSelectImageHelper.getInstance().getSelectedMap();
        divideMap(selectedMap);
        final UploadPictureModel uploadPictureModel = selectedUploadPictureList.get(position);
        convertView = getPhotoGallery(convertView);
        final PhotoGalleryAdapterHolder holder = (PhotoGalleryAdapterHolder)convertView.getTag();
        // The view drops the picture it showed and remembers the one it shows now, so a late load
        // for the picture a recycled view showed before is dropped.
        final String path = uploadPictureModel.getFolderPath() + uploadPictureModel.getName();
        holder.getPhotoImg().setImageBitmap(null);
        holder.getPhotoImg().setTag(path);
        
        AsyncTaskLoaderImage.getInstance(context).loadAsyncByLocal(
                path,
                100,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap bitmap, String url) {
                        handler.post(new Runnable() {
                            public void run() {
                                // A missing or recycled bitmap leaves the image view empty.
                                if(bitmap != null && !bitmap.isRecycled() && path.equals(holder.getPhotoImg().getTag())) {
                                    holder.getPhotoImg().setImageBitmap(bitmap);
                                } 
                                
                            }
                        });
                    }

                });
        return convertView;
    }
    
    /**
     * Inflates and tags a new holder for a null view, reads the tag of a recycled one, and
     * inflates anew if a recycled view carries no holder tag.
     */
    private View getPhotoGallery(View view){
        PhotoGalleryAdapterHolder photoGalleryAdapterHolder = null;
        if (view == null) {
            view = inflater.inflate(resource.getLayoutId("mc_forum_photo_details_gallery_item"), null);
            photoGalleryAdapterHolder = new PhotoGalleryAdapterHolder();
            initPhotoGalleryAdapterHolder(view, photoGalleryAdapterHolder);
            view.setTag(photoGalleryAdapterHolder);
        }else {
            photoGalleryAdapterHolder = (PhotoGalleryAdapterHolder)view.getTag();
        }
        if(photoGalleryAdapterHolder == null) {
            view = inflater.inflate(resource.getLayoutId("mc_forum_photo_details_gallery_item"), null);
            photoGalleryAdapterHolder = new PhotoGalleryAdapterHolder();
            initPhotoGalleryAdapterHolder(view, photoGalleryAdapterHolder);
            view.setTag(photoGalleryAdapterHolder);
        }
        return view;
    }
    
    private void initPhotoGalleryAdapterHolder(View view, PhotoGalleryAdapterHolder photoGalleryAdapterHolder){
        // Only the photo image is filled in getView; the indicator image is stored here but not
        // set there.
        photoGalleryAdapterHolder.setPhotoImg((ImageView)view.findViewById(resource.getViewId("mc_forum_photo_selected_img")));
        photoGalleryAdapterHolder.setIndicatorImg((ImageView)view.findViewById(resource.getViewId("mc_forum_photo_selected_indicator_img")));
    }

}
