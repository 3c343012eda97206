/*
 * Lets the user pick pictures from one device album. The picks are kept in the shared selected map
 * of MCSelectImageHelper, keyed by the album path plus the grid position. The grid adapter lists
 * the album, the gallery adapter shows the current picks, and updateSelection redraws both after
 * each change. Done copies the picks into the total list of the screen recorded as current in the
 * helper, clears the map and closes.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.PhotoGalleryAdapter;
import com.brasanix.base.android.ui.activity.adapter.PhotoGridViewAdapter;
import com.brasanix.base.android.ui.activity.helper.MCSelectImageHelper;
import com.brasanix.forum.android.model.UploadPictureModel;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The pictures of one album of the device (extra ALBUM_PATH), to choose from: a tap on the grid
 * chooses or drops a picture, a tap on the strip of chosen ones drops it, done adds them to the
 * publish or reply screen that opened the albums.
 */
public class BasePhotoDetailsActivity extends BaseActivity {

	/**
	 * Read from the ALBUM_PATH extra; it gives the title and is the prefix of every pick's key.
	 */
	private String albumPath;
	private PhotoGridViewAdapter gridAdapter;
	private PhotoGalleryAdapter galleryAdapter;

	/** The total list of chosen pictures of the publish (MCConstant PUBLISH) or reply screen. */
	public static List<UploadPictureModel> getTotalList(String name) {
		MCSelectImageHelper helper = MCSelectImageHelper.getInstance();
		// Any name other than REPLY, null included, picks the publish list.
		return REPLY.equals(name) ? helper.getUploadReplyTotalList() : helper.getUploadPublishTotalList();
	}

	@Override
	protected void initData() {
		albumPath = getIntent().getStringExtra("ALBUM_PATH");
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_photo_details_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(new File(albumPath).getName());
		gridAdapter = new PhotoGridViewAdapter(this, albumPath);
		((GridView) findViewById(resource.getViewId("mc_forum_photo_grid"))).setAdapter(gridAdapter);
		galleryAdapter = new PhotoGalleryAdapter(this);
		((Gallery) findViewById(resource.getViewId("mc_forum_photo_gallery"))).setAdapter(galleryAdapter);
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		((GridView) findViewById(resource.getViewId("mc_forum_photo_grid")))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Map<String, UploadPictureModel> selected = MCSelectImageHelper.getInstance().getSelectedMap();
						// The remove also serves as the test. A non-null result means the picture
						// was chosen and is now dropped; null means it was not chosen, so it is
						// added. For example, a first tap on position 3 adds the key
						// albumPath+"3", and a second tap removes it.
						if (selected.remove(albumPath + position) == null) {
							selected.put(albumPath + position, (UploadPictureModel) gridAdapter.getItem(position));
						}
						updateSelection();
					}
				});
		((Gallery) findViewById(resource.getViewId("mc_forum_photo_gallery")))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						MCSelectImageHelper.getInstance().getSelectedMap().remove(galleryAdapter.getItemKey(position));
						updateSelection();
					}
				});
		findViewById(resource.getViewId("mc_forum_photo_done_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, UploadPictureModel> selected = MCSelectImageHelper.getInstance().getSelectedMap();
				// Clearing the map afterwards keeps a later done from adding the same picks again.
				getTotalList(MCSelectImageHelper.getInstance().getCurrentActivityName()).addAll(selected.values());
				selected.clear();
				updateSelection();
				finish();
			}
		});
	}

	/**
	 * Both adapters read the shared map, so both must redraw after it changes.
	 */
	private void updateSelection() {
		gridAdapter.notifyDataSetChanged();
		galleryAdapter.notifyDataSetChanged();
	}
}
