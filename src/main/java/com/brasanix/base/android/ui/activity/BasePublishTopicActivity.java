package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.PhotoListAdapter;
import com.brasanix.base.android.ui.activity.helper.MCSelectImageHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.PictureAlbumModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the publish screens: the title and content fields, the board and type selectors and
 * the publish bar, found in the layout that the screen set before initViews. The bar's picture
 * label lists the device's albums, whose chosen pictures go up with the text (SendAsyncTask).
 */
public abstract class BasePublishTopicActivity extends BasePhotoPreviewActivity {

	protected long boardId;
	protected String boardName;
	protected EditText titleEdit;
	protected EditText contentEdit;
	protected TextView selectBoardImg;
	protected View selectTypeImg;
	protected View publishBarBox;
	protected ImageView takeUser;
	protected Animation openAnimation;
	protected Animation closeAnimation;
	/** True for a classified topic, whose publish bar stays shown. */
	protected boolean isClassified;
	/** Which label of the publish bar is chosen: 0 the friends, 1 the pictures. */
	protected int selectBackground;
	protected TextView pictureText;
	protected ListView photoList;
	private PhotoListAdapter photoListAdapter;

	@Override
	protected void initData() {
		super.initData();
		boardId = getIntent().getLongExtra("boardId", 0);
		boardName = getIntent().getStringExtra("boardName");
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleEdit = (EditText) findViewById(resource.getViewId("mc_forum_title_edit"));
		contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));
		selectTypeImg = findViewById(resource.getViewId("mc_forum_select_type_text"));
		publishBarBox = findViewById(resource.getViewId("mc_forum_publish_bar_box"));
		pictureText = (TextView) findViewById(resource.getViewId("mc_forum_picture_text"));
		photoList = (ListView) findViewById(resource.getViewId("mc_forum_photo_list"));
		photoListAdapter = new PhotoListAdapter(this);
		photoList.setAdapter(photoListAdapter);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		pictureText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlbums(photoList.getVisibility() != View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		pictureText.setText(MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_picture_count"),
				getPictureList().size() + "", this));
	}

	/** Shows the device's albums under the content (label state 1), or hides them. */
	protected void showAlbums(boolean show) {
		if (show) {
			changeLableBackgroundState(1);
			loadAlbums();
			MCSelectImageHelper.getInstance().setCurrentActivityName(getPictureListName());
			photoListAdapter.notifyDataSetChanged();
		}
		photoList.setVisibility(show ? View.VISIBLE : View.GONE);
		pictureText.setBackgroundDrawable(getResources().getDrawable(
				resource.getDrawableId(show ? "mc_forum_tab2" : "mc_forum_tab1")));
	}

	protected void changeLableBackgroundState(int select) {
		selectBackground = select;
	}

	/**
	 * Reads the device's pictures into MCSelectImageHelper: an album a folder (name, path ending in
	 * "/", the first picture as cover, the count) and the pictures of each album.
	 */
	protected void loadAlbums() {
		List<PictureAlbumModel> albums = MCSelectImageHelper.getInstance().getPictureAlbumList();
		Map<String, List<UploadPictureModel>> pictureMap = MCSelectImageHelper.getInstance().getUploadPictureMap();
		albums.clear();
		pictureMap.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			String folder = file.getParent() + "/";
			if (!pictureMap.containsKey(folder)) {
				pictureMap.put(folder, new ArrayList<UploadPictureModel>());
				PictureAlbumModel album = new PictureAlbumModel();
				album.setName(file.getParentFile().getName());
				album.setPath(folder);
				album.setPicturePath(file.getPath());
				albums.add(album);
			}
			UploadPictureModel picture = new UploadPictureModel();
			picture.setFolderPath(folder);
			picture.setName(file.getName());
			pictureMap.get(folder).add(picture);
		}
		if (cursor != null) {
			cursor.close();
		}
		for (PictureAlbumModel album : albums) {
			album.setSize(pictureMap.get(album.getPath()).size());
		}
	}

	/** The total list that the album picker fills for this screen: MCConstant PUBLISH or REPLY. */
	protected String getPictureListName() {
		return PUBLISH;
	}

	protected List<UploadPictureModel> getPictureList() {
		return BasePhotoDetailsActivity.getTotalList(getPictureListName());
	}

	/**
	 * Sends the chosen pictures (off the main thread); their paths on the server, comma-separated,
	 * or null when one could not be sent.
	 */
	protected String uploadPictures() {
		StringBuilder paths = new StringBuilder();
		for (UploadPictureModel picture : getPictureList()) {
			BaseModel model = RequestHelper.getModel(RequestHelper.upload(this,
					new File(picture.getFolderPath() + picture.getName()), uploadType), BaseModel.class);
			if (model == null || model.getRs() != 1) {
				return null;
			}
			paths.append(paths.length() > 0 ? "," : "").append(model.getPathOrContent());
		}
		return paths.toString();
	}

	/** What the screen sends, read from its views on the main thread. */
	protected abstract Map<String, String> readForm();

	/**
	 * Sends the form with the chosen pictures' paths on the server (off the main thread); null when
	 * done, else the errcode.
	 */
	protected abstract String send(Map<String, String> form, String pictures);

	/** The ids of the users, comma-separated; unknown ones (id 0) left out. */
	protected static String joinIds(List<UserInfoModel> users) {
		StringBuilder ids = new StringBuilder();
		for (UserInfoModel user : users) {
			if (user.getUserId() > 0) {
				ids.append(ids.length() > 0 ? "," : "").append(user.getUserId());
			}
		}
		return ids.toString();
	}

	/**
	 * Sends the chosen pictures, then the form. Done: the message of succMessageId shows, the
	 * pictures are forgotten and the screen closes; else the converted errcode shows.
	 */
	protected class SendAsyncTask extends AsyncTask<Void, Void, String> {

		private final String succMessageId;
		private final Map<String, String> form = readForm();

		public SendAsyncTask(String succMessageId) {
			this.succMessageId = succMessageId;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_upload", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String pictures = uploadPictures();
			return pictures == null ? "upload_fail" : send(form, pictures);
		}

		@Override
		protected void onPostExecute(String error) {
			hideProgressDialog();
			if (error != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePublishTopicActivity.this, error));
				return;
			}
			warnMessageById(succMessageId);
			exitNoSaveEvent();
		}
	}

	/** Typed text would be lost. */
	@Override
	protected boolean exitCheckChanged() {
		return (titleEdit != null && titleEdit.length() > 0) || contentEdit.length() > 0;
	}

	/** Leaving, sent or not: forgets the chosen pictures and closes. */
	@Override
	protected void exitNoSaveEvent() {
		getPictureList().clear();
		MCSelectImageHelper.getInstance().getSelectedMap().clear();
		finish();
	}

	/** A publish screen keeps no draft: leaving either way is leaving without sending. */
	@Override
	protected void exitSaveEvent() {
		exitNoSaveEvent();
	}

	@Override
	protected void updateUIAfterUpload() {
	}

	/** 1 shows the keyboard for the content, else hides it. */
	protected void changeKeyboardState(int state) {
		if (state == 1) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contentEdit,
					InputMethodManager.SHOW_IMPLICIT);
		} else {
			hideSoftKeyboard();
		}
	}
}
