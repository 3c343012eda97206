/*
 * Takes one picture and uploads it in the background; the picture comes from the camera, written
 * to a fixed file on external storage, or from the gallery through the media store.
 * onActivityResult finds the picture's path and starts UploadAsyncTask. The task decodes a smaller
 * bitmap and sends the file with uploadType, then on the main thread sets uploadSucc and iconPath
 * before calling updateUIAfterUpload. The back key and backEventClickListener send leaving through
 * exitCheckChanged, with a confirm dialog that saves on yes.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that take one picture from the camera or the gallery, show it and upload it.
 * After the upload, iconPath holds the picture's path on the server and updateUIAfterUpload runs.
 */
public abstract class BasePhotoPreviewActivity extends BaseActivity implements MCConstant {

	/** What the picture is for; 1 is a user's icon. */
	protected int uploadType;
	/**
	 * The server path of the last successful upload; it is left unchanged when an upload fails.
	 */
	protected String iconPath;
	protected Bitmap bitmap;
	protected boolean uploadSucc;
	/**
	 * URLs of bitmaps handed to the shared image loader for recycling in onDestroy.
	 */
	protected List<String> recycleUrls;
	protected AlertDialog.Builder exitAlertDialog;

	@Override
	protected void initData() {
		recycleUrls = new ArrayList<String>();
	}

	@Override
	protected void initViews() {
		exitAlertDialog = new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource.getStringId("mc_forum_user_back_warn"))
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitSaveEvent();
					}
				}).setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null);
	}

	@Override
	protected void initWidgetActions() {
	}

	private File getCameraFile() {
		// The camera request and the result handling use this same path, so the photo the camera
		// writes is the one that is uploaded.
		return new File(Environment.getExternalStorageDirectory() + LOCAL_PUBLISH_POSITION_DIR, MOB_CAMERA_FILE_NAME);
	}

	protected void cameraPhotoListener() {
		File file = getCameraFile();
		// The camera app writes into this folder, so the folder is created first; mkdirs does
		// nothing if it already exists.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	protected void localPhotoListener() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, LOCAL_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or photo returns here, and nothing is uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			path = getCameraFile().getPath();
		} else if (requestCode == LOCAL_PHOTO && data != null && data.getData() != null) {
			// The gallery gives a content URI; its DATA column holds the file path that the upload
			// needs.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null) {
			new UploadAsyncTask().execute(path);
		}
	}

	/** Shows the picture at path, then uploads it. */
	private class UploadAsyncTask extends AsyncTask<String, Void, BaseModel> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_upload", this);
		}

		@Override
		protected BaseModel doInBackground(final String... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep the
			// preview small in memory.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(params[0], options);
			return RequestHelper.getModel(RequestHelper.upload(BasePhotoPreviewActivity.this, new File(params[0]),
					uploadType), BaseModel.class);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			hideProgressDialog();
			// A null result means no answer (network_fail); rs 1 is success, and other values
			// carry the server's errcode.
			uploadSucc = result != null && result.getRs() == 1;
			if (uploadSucc) {
				iconPath = result.getPathOrContent();
			} else {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePhotoPreviewActivity.this,
						result == null ? "network_fail" : result.getErrorCode()));
			}
			// Runs on failure too, so subclasses see uploadSucc as false.
			updateUIAfterUpload();
		}
	}

	/** Leaving: asks first when there are unsaved changes. */
	protected void backEventClickListener() {
		if (exitCheckChanged()) {
			exitAlertDialog.create().show();
		} else {
			exitNoSaveEvent();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEventClickListener();
			// Consuming the back key keeps the system from closing the screen before the
			// unsaved-changes check.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		asyncTaskLoaderImage.recycleBitmaps(recycleUrls);
	}

	/** True when leaving would lose changes. */
	protected abstract boolean exitCheckChanged();

	/** Leaves without saving. */
	protected abstract void exitNoSaveEvent();

	/** Saves, then leaves. */
	protected abstract void exitSaveEvent();

	/** Shows what the upload gave: bitmap, uploadSucc and iconPath are set. */
	protected abstract void updateUIAfterUpload();
}
