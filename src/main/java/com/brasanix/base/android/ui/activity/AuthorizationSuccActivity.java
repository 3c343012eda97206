/*
 * Lets a user who signed in through an outside platform finish their forum profile, starting from
 * a UserInfoModel passed in the intent. The user edits the nickname, gender and avatar, and then
 * takes one of two paths. One path saves the profile through UpdateAsyncTask and
 * saveWebRegisteUser. The other creates an email and password account through
 * SaveRegisterAsyncTask and regUserByOpenPlatform. Click listeners write into shared fields
 * (nickName, userGender, userIcon and the userInfoModel object itself), and each background task
 * reads that same model. initViews relies on nickName, userGender and the adapter, which initData
 * must already have filled.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.constant.EmailResourceConstant;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.RegLoginListAdapter;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.MD5Util;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;

public class AuthorizationSuccActivity extends BasePhotoPreviewActivity 
		implements MCConstant {
	
	private LinearLayout femaleBox;
	private LinearLayout maleBox;
	private LinearLayout secrecyBox;
	private RegLoginListAdapter regLoginListAdapter;
	private Button femaleRadio;
	private Button maleRadio;
	private Button secrecyRadio;

	private Button registerNowBtn;
	private String nickName;
	private int nickNameMaxLen = 20;
	private int nickNameMinLen = 3;
	private int emailMaxLen = 64;
	private int pwdMinLen = 6;
	private int pwdMaxLen = 20;
	private long platformId;
	private String platformUserId;
	private String originalName;
	
	private Intent intent;
	private int userGender;
	private UpdateAsyncTask updateAsyncTask;
	private SaveRegisterAsyncTask saveRegisterAsyncTask; 
	private Button saveInfoSubmitBtn;
	private Button takePhotoBtn;
	private Button localPhotoBtn;
	private EditText nickNameEdit;

	private String userEmail;
	private EditText userPwdEdit;
	private TextView userEmailText;
	private RelativeLayout regEmailBox;
	private ListView regEmailList;
	private String userBaseUrl;
	private String userIcon;
	private ImageView headerImg;
	private UserInfoModel userInfoModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The intent must carry a serializable "userInfoModel" extra, because every field below is
	 * read from it without a null check. If "platformId" is missing, it defaults to 0.
	 * originalName keeps the nickname as received, before any edit, so the update request can send
	 * both the old and the new name.
	 */
	protected void initData() {
		super.initData();
		
		uploadType = 1;
		
		intent = getIntent();
		userInfoModel = (UserInfoModel)intent.getSerializableExtra("userInfoModel");
		userEmail = userInfoModel.getEmail();
		userBaseUrl = userInfoModel.getBaseUrl();
		userIcon = userInfoModel.getIcon();
		userGender = userInfoModel.getGender();
		nickName = userInfoModel.getNickname();
		originalName = nickName;
		platformUserId = userInfoModel.getPlatformUserId();
		platformId = intent.getLongExtra("platformId", 0L);
		
		// The adapter starts with an empty list. It is filled only when notifyData passes it email
		// suggestions.
		regLoginListAdapter = new RegLoginListAdapter(this, new ArrayList<String>(), resource);
	}
	
	protected void initViews() {
		// The layout is set first so that every findViewById lookup below resolves against this
		// screen.
		this.setContentView(resource
				.getLayoutId("mc_forum_authorization_succ_activity"));
		super.initViews();
		
		registerNowBtn = (Button) findViewById(resource
				.getViewId("mc_forum_register_now_btn"));
		saveInfoSubmitBtn = (Button) findViewById(resource
				.getViewId("mc_forum_user_save_info_submit_btn"));
		takePhotoBtn = (Button) findViewById(resource
				.getViewId("mc_forum_user_take_photo_btn"));
		localPhotoBtn = (Button) findViewById(resource
				.getViewId("mc_forum_user_local_photo_btn"));

		userEmailText = (TextView) findViewById(resource
				.getViewId("mc_forum_user_input_user_email_edit"));
		userPwdEdit = (EditText) findViewById(resource
				.getViewId("mc_forum_user_input_user_password_edit"));
		nickNameEdit = (EditText) findViewById(resource
				.getViewId("mc_forum_user_input_username_btn"));
		
		maleRadio = (Button) findViewById(resource.getViewId("mc_forum_gender_male_btn"));
		femaleRadio = (Button) findViewById(resource.getViewId("mc_forum_gender_female_btn"));
		secrecyRadio = (Button) findViewById(resource.getViewId("mc_forum_gender_secrecy_btn"));
		maleBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_male_box"));
		femaleBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_female_box"));
		secrecyBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_secrecy_box"));
		
		headerImg = (ImageView) findViewById(resource.getViewId("mc_forum_head_img"));
		
		regEmailBox = (RelativeLayout)findViewById(resource.getViewId("mc_forum_user_register_email_box"));
		regEmailList = (ListView)findViewById(resource.getViewId("mc_forum_user_register_email_list"));
		regEmailList.setAdapter(regLoginListAdapter);
		
		// An empty or null nickname leaves the field blank. Otherwise the cursor moves to the end
		// of the prefilled text.
		if (!StringUtil.isEmpty(nickName)) {
			nickNameEdit.setText(nickName);

			Editable nickNameText = nickNameEdit.getText();
			Selection.setSelection(nickNameText, nickNameText.length());
		}
		
		// Only 0 selects the secrecy button. Any value other than 0 or GENDER_MALE falls through
		// to the female branch. The "select2_2" drawable marks the chosen button and "select2_1"
		// marks the others.
		if (userGender == 0) { //保密
			secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
			maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
		} else if (userGender == GENDER_MALE) { //男
			maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
			femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
		} else { //女
			femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
			maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
		}
		
		showUserIcon();
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		saveInfoSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nickname is trimmed before its length check, so surrounding spaces don't
				// count toward the 3 to 20 character range.
				nickName = nickNameEdit.getText().toString().trim();
				if (StringUtil.checkNickNameMinLen(nickName, nickNameMinLen)
						&& StringUtil.checkNickNameMaxLen(nickName,
								nickNameMaxLen)) {
					
					// When the base class has set iconPath, it replaces the icon that came with
					// the intent.
					if (iconPath != null) {
						userIcon = iconPath;
					}

					userInfoModel.setIcon(userIcon);
					userInfoModel.setNickname(nickName);
					userInfoModel.setGender(userGender);
					// The signature is always sent as an empty string.
					userInfoModel.setSignature("");
					MCLogUtil.d("tag", "nickName3-->" + userInfoModel.getNickname());
					
					// Any task still running is cancelled before a new one starts, so only the
					// newest request's result reaches the screen. For example, a second tap
					// cancels the first task.
					if (updateAsyncTask != null) {
						updateAsyncTask.cancel(true);
					}
					updateAsyncTask = new UpdateAsyncTask();
					updateAsyncTask.execute(userInfoModel);
				} else {
					warnMessageById("mc_forum_user_nickname_length_error");
				}
			}
		});
		registerNowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The email suggestion box is hidden before validation, so it does not stay open
				// over any warning.
				regEmailBox.setVisibility(View.GONE);
				
				// Checks run in a fixed order: email format, email length (at most 64), password
				// length (6 to 20), password rule, then nickname. The first failure shows its
				// warning and stops the handler.
				String email = userEmailText.getText().toString();
				if (!StringUtil.isEmail(email)) {
					warnMessageById("mc_forum_user_email_format_error_warn");
					return;
				}
				if (email.length() > emailMaxLen) {
					warnMessageById("mc_forum_user_email_length_error_warn");
					return;
				}
				String password = userPwdEdit.getText().toString();
				if (password.length() < pwdMinLen
						|| password.length() > pwdMaxLen) {
					warnMessageById("mc_forum_user_password_length_error_warn");
					return;
				}
				if (!StringUtil.isPwdMatchRule(password)) {
					warnMessageById("mc_forum_user_password_format_error_warn");
					return;
				}
				// Only the MD5 hash of the password is stored in the model and sent to the server.
				password = MD5Util.toMD5(password);

				// Unlike the save handler, this handler does not trim the nickname before checking
				// its length.
				nickName = nickNameEdit.getText().toString();
				if (StringUtil.checkNickNameMinLen(nickName, nickNameMinLen)
						&& StringUtil.checkNickNameMaxLen(nickName,
								nickNameMaxLen)) {
				
				if (iconPath != null) {
					userIcon = iconPath;
				}

				userInfoModel.setIcon(userIcon);
				userInfoModel.setEmail(email);
				userInfoModel.setPwd(password);
				userInfoModel.setNickname(nickName);
				userInfoModel.setGender(userGender);
				userInfoModel.setSignature("");
				
				if (saveRegisterAsyncTask != null) {
					saveRegisterAsyncTask.cancel(true);
				}
				saveRegisterAsyncTask = new SaveRegisterAsyncTask();
				// The task is started with no arguments. doInBackground reads everything from the
				// userInfoModel field set just above.
				saveRegisterAsyncTask.execute();
				} else {
					warnMessageById("mc_forum_user_nickname_length_error");
				}
			}
		});
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cameraPhotoListener();
			}
		});
		localPhotoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				localPhotoListener();
			}
		});
		
		// Each of the three gender boxes sets userGender and redraws all three buttons, so exactly
		// one shows as selected. The value is sent only when one of the submit buttons is pressed.
		maleBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userGender = GENDER_MALE;
				maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
				femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
				secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			}
		});
		femaleBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userGender = GENDER_FEMALE;
				femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
				maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
				secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			}
		});
		secrecyBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userGender = 0;
				secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
				maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
				femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			}
		});
		
		nickNameEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the soft keyboard. Returning false lets the EditText still handle
				// the key in its usual way.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					
					imm.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
				}
				return false;
			}
		});

	}

	/**
	 * The 100x100 icon URL is built from the base URL plus the icon path. It is added to
	 * recycleUrls whether or not the image is loaded, so it can be released later. The download
	 * happens only when the stored picture-mode flag is on.
	 */
	private void showUserIcon() {
		recycleUrls.add(AsyncTaskLoaderImage.formatUrl(userBaseUrl + userIcon, "100x100"));
		if (SharedPreferencesDB.getInstance(this).getPicModeFlag()) {
			asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(userBaseUrl + userIcon, "100x100"), new AsyncTaskLoaderImage.BitmapImageCallback() {

						@Override
						public void onImageLoaded(final Bitmap image, String url) {
							// The callback posts to mHandler so the view is touched from that
							// handler's thread. If the activity is already finishing, the bitmap
							// is recycled instead of displayed.
							mHandler.post(new Runnable() {
								public void run() {
									if (isFinishing()) {
										if (image != null && !image.isRecycled()) {
											image.recycle();
										}
										return;
									}
									if (image != null && !image.isRecycled()) {
										headerImg.setBackgroundDrawable(new BitmapDrawable(image));
									}
								}
							});
						}
					});
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key runs backEventClickListener and then back(), and returns true so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEventClickListener();
			back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Turns the typed email into a list of suggestions through EmailResourceConstant.convertEmail.
	 * It then gives the list to the adapter and notifies the adapter's observers, which redraws
	 * regEmailList.
	 */
	private void notifyData(String email) {
		EmailResourceConstant emailResourceConstant = EmailResourceConstant
				.getResourceConstant();
		ArrayList<String> emailSections = emailResourceConstant.convertEmail(email);
		regLoginListAdapter.setEmailSections(emailSections);
		regLoginListAdapter.notifyDataSetChanged();
		regLoginListAdapter.notifyDataSetInvalidated();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tasks are cancelled on destroy so that, under AsyncTask's rules, their onPostExecute is
		// skipped and does not touch a destroyed screen.
		if (updateAsyncTask != null) {
			updateAsyncTask.cancel(true);
		}
		if (saveRegisterAsyncTask != null) {
			saveRegisterAsyncTask.cancel(true);
		}
	}

	class UpdateAsyncTask extends	AsyncTask<UserInfoModel, Void, UserInfoModel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("mc_forum_warn_update", this);
		}

		@Override
		protected UserInfoModel doInBackground(UserInfoModel... params) {
			UserService userService = new UserServiceImpl(
					AuthorizationSuccActivity.this);
			if (params[0] == null) {
				return null;
			}
			
			MCLogUtil.d("UpdateAsyncTask", originalName + "-->" + userInfoModel.getNickname());
			// The server receives the nickname from before any edits along with the updated model
			// and platformId. The returned model carries an error code when the update is refused.
			return userService.saveWebRegisteUser(originalName, userInfoModel, platformId);
		}

		@Override
		protected void onPostExecute(UserInfoModel userInfoModel) {
			hideProgressDialog();
			// A refused update, or one that got no answer, is shown and the screen stays.
			if (userInfoModel == null) {
				warnMessageById("mc_forum_error_network_fail");
			} else if (!StringUtil.isEmpty(userInfoModel.getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(AuthorizationSuccActivity.this,
						userInfoModel.getErrorCode()));
			} else {
				// With no error code, the update counts as done and the screen closes as if back
				// were pressed.
				onBackPressed();
			}
		}

	}

	class SaveRegisterAsyncTask extends
			AsyncTask<UserInfoModel, Void, UserInfoModel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("mc_forum_warn_update", this);
		}

		@Override
		protected UserInfoModel doInBackground(UserInfoModel... params) {
			UserService userService = new UserServiceImpl(
					AuthorizationSuccActivity.this);
			return userService.regUserByOpenPlatform(userInfoModel.getEmail(), userInfoModel.getIcon(),
					userInfoModel.getPwd(), userInfoModel.getGender(), userInfoModel.getNickname(),
					platformId, platformUserId);
		}

		@Override
		protected void onPostExecute(UserInfoModel userInfoModel) {
			hideProgressDialog();
			if (userInfoModel != null) {
				// A null or empty error code means the registration succeeded. Otherwise the code
				// is turned into a readable message and the screen stays open.
				if (userInfoModel.getErrorCode() != null && !"".equals(userInfoModel.getErrorCode())) {

					String error = MCForumErrorUtil
							.convertErrorCode(AuthorizationSuccActivity.this,
									userInfoModel.getErrorCode());
					warnMessageByStr(error);
				} else {
					warnMessageById("mc_forum_user_register_succ");
					// After a successful registration, the notification is cleared before the
					// screen closes.
					clearNotification();
					back();
				}
			} else {
				// When the service returns null, this path shows the update-success message and
				// leaves the screen.
				warnMessageById("mc_forum_user_update_succ");
				back();
			}
		}

	}

	@Override
	protected boolean exitCheckChanged() {
		return false;
	}

	@Override
	protected void exitNoSaveEvent() {
		
	}

	@Override
	protected void exitSaveEvent() {
		
	}

	@Override
	protected void updateUIAfterUpload() {
		// Runs after the base class finishes an upload. The new avatar is shown only if the base
		// class still holds a bitmap that has not been recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			headerImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

}
