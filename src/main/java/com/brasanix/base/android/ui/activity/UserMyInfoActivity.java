/*
 * Lets a user view and edit their profile: email, nickname, gender and avatar. LoadAsyncTask
 * fetches the user from initData; on success updateView fills the screen and userInfoModel keeps
 * the loaded values. currUserInfoModel collects edits from the gender boxes, the nickname field
 * and the inherited photo flow. Save checks the nickname length and sends currUserInfoModel
 * through UpdateAsyncTask, which on success copies the edits back into userInfoModel and finishes.
 * Back compares the two models and asks before leaving when they differ, and a load error opens a
 * dialog that retries or closes the screen.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

/**
 * @category 个人信息类
 */
public class UserMyInfoActivity extends BasePhotoPreviewActivity {

    private Button localPhotoBtn, saveBtn, backBtn, maleRadio, femaleRadio,
            secrecyRadio, takePhotoBtn;
    private LinearLayout maleBox, femaleBox, secrecyBox;
    private TextView emailText, nicknameEdit;
    private ImageView headerImg;
    /**
     * userInfoModel holds the last loaded or saved values and currUserInfoModel the edited ones;
     * exitCheckChanged compares them, so both must be brought in step after a save.
     */
    private UserInfoModel userInfoModel, currUserInfoModel;
    private AlertDialog.Builder reloadDialog;

    /**
     * Length bounds passed to StringUtil's min and max checks in the save handler; a name failing
     * either check shows mc_forum_user_nickname_length_error and nothing is sent.
     */
    private int nickNameMaxLen = 20;
    private int nickNameMinLen = 3;
    private UpdateAsyncTask updateAsyncTask;

    private LoadAsyncTask loadAsyncTask;

    /**
     * Set by exitSaveEvent so that UpdateAsyncTask.onPostExecute finishes the activity whatever
     * the outcome of that save.
     */
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        loadAsyncTask = new LoadAsyncTask();
        loadAsyncTask.execute();
        uploadType = 1;
        
        userInfoModel = new UserInfoModel();
        currUserInfoModel = new UserInfoModel();
        // Edited gender starts as GENDER_NONE and updateView overwrites it with the loaded gender,
        // so an untouched gender choice does not count as a change.
        currUserInfoModel.setGender(GENDER_NONE);
        // Until a load replaces it, userInfoModel holds what the empty screen shows.
        userInfoModel.setNickname("");
        userInfoModel.setGender(GENDER_NONE);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_user_info_setting_activity"));
        super.initViews();
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        saveBtn = (Button) findViewById(resource.getViewId("mc_forum_save_btn"));
        takePhotoBtn = (Button) findViewById(resource
                .getViewId("mc_forum_take_photo_btn"));
        localPhotoBtn = (Button) findViewById(resource
                .getViewId("mc_forum_gallery_pic_btn"));

        emailText = (TextView) findViewById(resource
                .getViewId("mc_forum_email_text"));
        nicknameEdit = (TextView) findViewById(resource
                .getViewId("mc_forum_nickname_edit"));
        headerImg = (ImageView) findViewById(resource
                .getViewId("mc_forum_user_icon_img"));

        maleRadio = (Button) findViewById(resource
                .getViewId("mc_forum_gender_male_btn"));
        femaleRadio = (Button) findViewById(resource
                .getViewId("mc_forum_gender_female_btn"));
        secrecyRadio = (Button) findViewById(resource
                .getViewId("mc_forum_gender_secrecy_btn"));
        maleBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_male_box"));
        femaleBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_female_box"));
        secrecyBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_secrecy_box"));
        initReloadDialog();
    }

    protected void initReloadDialog() {
        
        // Retry-or-close dialog that LoadAsyncTask shows when the server returns an error code; it
        // is only built here and is created and shown on demand.
        reloadDialog = new AlertDialog.Builder(this)
        .setTitle(resource.getStringId("mc_forum_dialog_tip"))
        .setMessage(resource.getStringId("mc_forum_warn_error"));
        reloadDialog.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
           
            public void onClick(DialogInterface dialog, int whichButton) {
                // A new task is needed for each retry because an AsyncTask instance can execute
                // only once. It is kept in the field, so onDestroy cancels it too.
                loadAsyncTask = new LoadAsyncTask();
                loadAsyncTask.execute();
            }
            
            });
            reloadDialog.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            
            reloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The listener returns true for every key, so the dialog consumes all keys,
                    // and Back closes the whole activity rather than only the dialog.
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }return true;
                }
            });
            
        myDialog.show();
        // Confirmation the back button shows when exitCheckChanged reports unsaved edits: confirm
        // finishes without saving, and cancel only closes the dialog so editing goes on.
        exitAlertDialog = new AlertDialog.Builder(this)
        .setTitle(resource.getStringId("mc_forum_dialog_tip"))
        .setMessage(resource.getStringId("mc_forum_user_back_warn"));
        exitAlertDialog.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
            
            });
            exitAlertDialog.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    
                }
            });
        
    }

    @Override
    protected void initWidgetActions() {

        super.initWidgetActions();
        backBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // exitCheckChanged first refreshes currUserInfoModel from the screen, so edits
                // that were typed but not saved are caught.
                if (exitCheckChanged()) {
                    exitAlertDialog.create();
                    exitAlertDialog.show();
                } else {
                    exitNoSaveEvent();
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String nickName = nicknameEdit.getText().toString();
                // With bounds 3 and 20, a name too short or too long by StringUtil's count, for
                // example 2 or 21 characters, is rejected before any request.
                if (StringUtil.checkNickNameMinLen(nickName, nickNameMinLen)
                        && StringUtil.checkNickNameMaxLen(nickName,
                                nickNameMaxLen)) {
                    currUserInfoModel.setNickname(nickName);
                    // The icon is the inherited iconPath as it stands, and the signature is always
                    // sent empty.
                    currUserInfoModel.setIcon(iconPath);
                    currUserInfoModel.setSignature("");
                    // A save still running is cancelled first, so its onPostExecute never runs and
                    // only the newest request reports a result.
                    if (updateAsyncTask != null) {
                        updateAsyncTask.cancel(true);
                    }
                    updateAsyncTask = new UpdateAsyncTask();
                    updateAsyncTask.execute(currUserInfoModel);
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
        // Each gender box stores its value in currUserInfoModel and gives the chosen option
        // mc_forum_select2_2 and the other two mc_forum_select2_1; secrecy stores 0, the value
        // updateView treats as secrecy.
        maleBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                currUserInfoModel.setGender(GENDER_MALE);
                maleRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_2")));
                femaleRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_1")));
                secrecyRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_1")));
            }
                
        });
        
        femaleBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                currUserInfoModel.setGender(GENDER_FEMALE);
                femaleRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_2")));
                maleRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_1")));
                secrecyRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_1")));
            }
        });
        
        secrecyBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                currUserInfoModel.setGender(0);
                secrecyRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_2")));
                maleRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_1")));
                femaleRadio.setBackgroundDrawable(getResources().getDrawable(
                        resource.getDrawableId("mc_forum_select2_1")));
            }
        });
        
        nicknameEdit.setOnKeyListener(new View.OnKeyListener() {
            
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter the field drops focus but stays focusable by touch, and the keyboard is
                // hidden; focus is then allowed again for every key, and returning false lets the
                // field handle the key as usual.
                if(KeyEvent.KEYCODE_ENTER == keyCode){
                    nicknameEdit.setFocusable(false);
                    nicknameEdit.setFocusableInTouchMode(true);
                    hideSoftKeyboard();
                }
                nicknameEdit.setFocusable(true);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only tasks not yet FINISHED are cancelled, so their onPostExecute cannot touch the views
        // or dialogs of the destroyed activity; the task started by exitSaveEvent is not held in
        // updateAsyncTask and is not cancelled here.
        if (updateAsyncTask != null && updateAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            updateAsyncTask.cancel(true);
        }
        if(loadAsyncTask != null && loadAsyncTask.getStatus() != AsyncTask.Status.FINISHED){
            loadAsyncTask.cancel(true);
        }
    }

    private class UpdateAsyncTask extends AsyncTask<UserInfoModel, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts and closed first thing in onPostExecute.
            showProgressDialog("mc_forum_warn_update", this);
        }

        @Override
        protected String doInBackground(UserInfoModel... params) {
            UserService userService = new UserServiceImpl(UserMyInfoActivity.this);
            // A null model returns null without calling the service.
            if (params[0] == null) {
                return null;
            }
            return userService.updateUser(params[0].getNickname(), params[0]
                    .getIcon(), params[0].getGender(), params[0].getSignature(), -1L);
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            // The result is read this way: null is success, an empty string shows nothing, and any
            // other string is an error code that MCForumErrorUtil turns into the message shown.
            if (result != null) {
                if (!result.equals("")) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserMyInfoActivity.this, result));
                }
            } else {
                // The cached 100x100 image for the previously loaded icon is deleted, so a later
                // load does not find the old copy in ImageCache.
                String imgUrl = ImageCache.formatUrl(userInfoModel.getIcon(), "100x100");
                ImageCache.getInstance(UserMyInfoActivity.this).deleteImg(imgUrl);
                warnMessageById("mc_forum_user_update_succ");
                // Copying the edits into userInfoModel makes the two models match, so
                // exitCheckChanged reports no change afterwards.
                getUserInfoModel();
                exitNoSaveEvent();
            }
            // After a save started by exitSaveEvent, the screen closes even when the save failed.
            if (isExit) {
            	exitNoSaveEvent();
            }
        }

    }

    public class LoadAsyncTask extends AsyncTask<String, Void, UserInfoModel> {

        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("mc_forum_warn_load", this);
        }

        @Override
        protected UserInfoModel doInBackground(String... params) {
            UserService userService = new UserServiceImpl(UserMyInfoActivity.this);
            return userService.getUser();
            
        }
        
        @Override
        protected void onPostExecute(UserInfoModel result) {
            hideProgressDialog();
            if(result != null) {
                // A null result neither shows the dialog nor fills the screen.
                if(result.getErrorCode() != null && !"".equals(result.getErrorCode())) {
                    reloadDialog.create();
                    reloadDialog.show();
                } else {
                    // Assigned here on the main thread, so a failed load keeps the empty model.
                    userInfoModel = result;
                    updateView(result);
                }
            }
        }
    }

    /**
     * Fills the fields from a loaded model, marks the matching gender button and sets
     * currUserInfoModel's gender to the same value, so gender starts unchanged. Gender 0 marks
     * secrecy, GENDER_MALE marks male, and any other value marks female. The 100x100 avatar is
     * requested only when the stored picture-mode flag is on, and its url is added to the
     * inherited recycleUrls.
     */
    private void updateView(UserInfoModel userInfoModel) {
        emailText.setText(userInfoModel.getEmail());
        nicknameEdit.setText(userInfoModel.getNickname());

        int gender = userInfoModel.getGender();
        if (gender == 0) {
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_2")));
            maleRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_1")));
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_1")));
        } else if (gender == GENDER_MALE) {
            maleRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_2")));
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_1")));
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_1")));
        } else {
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_2")));
            maleRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_1")));
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(
                    resource.getDrawableId("mc_forum_select2_1")));
        }
        currUserInfoModel.setGender(gender);
        recycleUrls.add(AsyncTaskLoaderImage.formatUrl(userInfoModel.getIcon(),
                "100x100"));
        if(SharedPreferencesDB.getInstance(this).getPicModeFlag()){
            asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(userInfoModel.getIcon(),
                    "100x100"), new AsyncTaskLoaderImage.BitmapImageCallback() {
    
                @Override
                public void onImageLoaded(final Bitmap image, String url) {
    
                    // The bitmap is applied through the inherited mHandler; if the activity is
                    // finishing by then, it is recycled instead of being set on headerImg.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!UserMyInfoActivity.this.isFinishing()) {
                                if (image != null && !image.isRecycled()) {
                                    headerImg.setBackgroundDrawable(new BitmapDrawable(image));
                                }
                            } else {
                                if (image != null && !image.isRecycled()) {
                                    image.recycle();
                                }
                            }
                        }
                    });
                }
            });
        }

    }

    @Override
    protected void exitNoSaveEvent() {
        this.finish();
    }

    /**
     * Saves the current edits and sets isExit so the screen closes once the request returns; this
     * task is not stored in updateAsyncTask.
     */
    @Override
    protected void exitSaveEvent() {
        isExit = true;
        new UpdateAsyncTask().execute(currUserInfoModel);
    }

    @Override
    protected boolean exitCheckChanged() {
        // Nickname, icon and signature are refreshed from the screen first, and gender is already
        // kept current by the gender boxes; the result depends on UserInfoModel.equals.
        getCurrUserInfoModel();
        if (!userInfoModel.equals(currUserInfoModel)) {
            return true;
        } else {
            return false;
        }
    }

    private void getCurrUserInfoModel() {
        currUserInfoModel.setNickname(nicknameEdit.getText().toString());
        // Without a newly chosen photo the loaded icon is kept, so an untouched avatar does not
        // count as a change.
        currUserInfoModel.setIcon(iconPath == null ? userInfoModel.getIcon() : iconPath);
        currUserInfoModel.setSignature("");
    }

    private void getUserInfoModel() {
        // Copies the four edited fields into userInfoModel; email is not copied, as this screen
        // only displays it.
        userInfoModel.setNickname(currUserInfoModel.getNickname());
        userInfoModel.setIcon(currUserInfoModel.getIcon());
        userInfoModel.setSignature(currUserInfoModel.getSignature());
        userInfoModel.setGender(currUserInfoModel.getGender());
    }
    
    @Override
    protected void updateUIAfterUpload() {
        // The uploaded bitmap is shown only when the upload succeeded and the bitmap still exists
        // and has not been recycled.
        if (bitmap != null && uploadSucc && !bitmap.isRecycled()) {
            headerImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
}
