/*
 * Lists picture albums as rows, each with a cover image and a "name(count)" label, and opens the
 * album's detail screen on tap. getCount, getItem and getView all read the album list from the
 * MCSelectImageHelper singleton on every call instead of keeping a copy. getView reuses or
 * inflates a row through getPictureView, blanks and tags the cover, and starts an async load from
 * the local file. The loaded bitmap is posted back through the adapter's Handler and applied only
 * if the row still shows the same album.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.BasePhotoDetailsActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.PhotoListAdapterHolder;
import com.brasanix.base.android.ui.activity.helper.MCSelectImageHelper;
import com.brasanix.forum.android.model.PictureAlbumModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;

public class PhotoListAdapter extends BaseAdapter implements MCConstant {

    private Context context;

    private LayoutInflater inflater;

    private MCResource resource;

    /**
     * Handler() binds to the looper of the thread that constructs the adapter, so posted cover
     * updates run on that thread.
     */
    private Handler handler = new Handler();

    public PhotoListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        resource = MCResource.getInstance(context);
    }

    @Override
    public int getCount() {
        return MCSelectImageHelper.getInstance().getPictureAlbumList().size();
    }

    @Override
    public Object getItem(int position) {
        return MCSelectImageHelper.getInstance().getPictureAlbumList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PictureAlbumModel pictureAlbumModel = MCSelectImageHelper.getInstance()
                .getPictureAlbumList().get(position);

        // getPictureView always returns a row tagged with a PhotoListAdapterHolder, so this cast
        // holds.
        View view = getPictureView(convertView);

        final PhotoListAdapterHolder holder = (PhotoListAdapterHolder) view.getTag();
        // A recycled row drops the cover it showed and remembers the one it shows now, so a late
        // load for the album it showed before is dropped.
        holder.getPictureImg().setImageBitmap(null);
        holder.getPictureImg().setTag(pictureAlbumModel.getPicturePath());

        AsyncTaskLoaderImage.getInstance(context).loadAsyncByLocal(
                pictureAlbumModel.getPicturePath(), 100, new AsyncTaskLoaderImage.BitmapImageCallback() {

                    @Override
                    public void onImageLoaded(final Bitmap bitmap, String imageUrl) {

                        handler.post(new Runnable() {
                            public void run() {
                                // The bitmap is applied only if it exists, hasn't been recycled,
                                // and the image view's tag still equals this album's path. A row
                                // rebound to another album meanwhile carries that album's path and
                                // skips it.
                                if (bitmap != null && !bitmap.isRecycled()
                                        && pictureAlbumModel.getPicturePath().equals(holder.getPictureImg().getTag())) {
                                    holder.getPictureImg().setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });

        // An album named Camera holding 12 pictures reads "Camera(12)".
        holder.getFolderNameText().setText(
                pictureAlbumModel.getName() + "(" + pictureAlbumModel.getSize() + ")");

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BasePhotoDetailsActivity.class);
                intent.putExtra("ALBUM_PATH", pictureAlbumModel.getPath());
                // Starting an activity from a context that is not an Activity requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * convertView is reused when it already carries a holder tag. A null view, or one with no tag,
     * is replaced by a freshly inflated row whose child views are looked up once and stored in a
     * new holder set as its tag.
     */
    private View getPictureView(View convertView) {
        PhotoListAdapterHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_photo_list_item"), null);
            holder = new PhotoListAdapterHolder();
            initPhotoListAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (PhotoListAdapterHolder) convertView.getTag();
        }

        if (holder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_photo_list_item"), null);
            holder = new PhotoListAdapterHolder();
            initPhotoListAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        }

        return convertView;
    }

    private void initPhotoListAdapterHolder(View convertView, PhotoListAdapterHolder holder) {
        holder.setPictureImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_photo_img")));
        holder.setFolderNameText((TextView) convertView.findViewById(resource
                .getViewId("mc_fourm_photo_folder_name_text")));
    }

}
