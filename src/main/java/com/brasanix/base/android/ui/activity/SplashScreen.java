/*
 * Shows a full-screen launch image, runs the forum initialization, then opens one of two topic
 * screens and closes itself. When ForumInitializeHelper reports completion, the stored pay-state
 * loading-page flag sets the wait: 1200 ms when set, none otherwise. After the wait, the stored
 * portal setting picks PortalTopicFragmentActivity when it equals PORTAL_TOPIC_YES and
 * HomeTopicFragmentActivity otherwise. initViews sizes the background image and bottom strip from
 * the display size. PayStateTask fetches a pay state off the main thread, and onDestroy cancels it
 * when the field holds one.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.PortalTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.ForumInitializeHelper;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PayStateModel;
import com.brasanix.forum.android.service.PayStateService;
import com.brasanix.forum.android.service.impl.PayStateServiceImpl;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.PhoneUtil;

/**
 * @category 应用启动页面
 * 
 */
public class SplashScreen extends BaseActivity {
    
    /**
     * Delay in milliseconds before leaving the splash; the init callback sets it to 0 before
     * posting when the pay-state loading page is off, so the Runnable is posted with the updated
     * value.
     */
    public Long defaultDelayMillis = 1200L;
    private RelativeLayout splashBottomLayout;
    private ImageView splashBackgroundImg;
    private PayStateTask payStateTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ForumInitializeHelper.getInstance().init(this,
                        new ForumInitializeHelper.McForumInitializeListener() {

                            @Override
                            public void onPostExecute(String result) {
                                if(!SharedPreferencesDB.getInstance(SplashScreen.this).getPayStateLoadingPage()) {
                                    defaultDelayMillis = 0L;
                                }
                                // A Handler made with no arguments uses the calling thread's
                                // Looper, so the Runnable runs on that thread; a delay of 0 still
                                // defers the switch until the current message finishes.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent mainIntent;
                                        if(SharedPreferencesDB.getInstance(SplashScreen.this).getPortal().equals(PORTAL_TOPIC_YES)) {
                                            mainIntent = new Intent(SplashScreen.this, PortalTopicFragmentActivity.class);
                                        } else {
                                            mainIntent = new Intent(SplashScreen.this, HomeTopicFragmentActivity.class);
                                        }
                                        SplashScreen.this.startActivity(mainIntent);
                                        // Finishing right after startActivity removes the splash
                                        // from the back stack, so Back from the topic screen does
                                        // not return here.
                                        SplashScreen.this.finish();
                                    }

                                }, defaultDelayMillis);
                            }
                        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(resource.getLayoutId("mc_forum_splash_activity"));
        splashBackgroundImg = (ImageView) findViewById(resource.getViewId("mc_forum_splash_background_img"));
        splashBottomLayout = (RelativeLayout) findViewById(resource.getViewId("mc_forum_splash_bottom_layout"));
        int screenHeight = PhoneUtil.getDisplayHeight(this);
        int screenWidth = PhoneUtil.getDisplayWidth(this);
        RelativeLayout.LayoutParams imgLps = (RelativeLayout.LayoutParams)splashBackgroundImg.getLayoutParams();
        // Exact 16:9 test on double quotients: 1920 high by 1080 wide gives 120.0 on both sides
        // and the image fills the screen, while 854 by 480 gives 53.375 against 53.33 and takes
        // the else branch.
        if (div(screenHeight, 16) == div(screenWidth, 9)) {
            imgLps.width = screenWidth;
            imgLps.height = screenHeight;
            splashBackgroundImg.setBackgroundResource(resource.getDrawableId("mc_forum_loading_page2"));
            splashBottomLayout.setBackgroundDrawable(resource.getDrawable("mc_forum_dialog_and_menu_box"));
            splashBottomLayout.getLayoutParams().height = MCPhoneUtil.getRawSize(getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP , 40);
        } else {
            // The image is 1.5 times as tall as the screen is wide, and the bottom box gets the
            // rest: 854 by 480 gives an image 720 high and a box 134 high, while 1000 by 720 gives
            // 1080 and -80.
            int imgHeight = (int) (screenWidth * 1.5);
            int bottomBoxHeight = screenHeight - imgHeight;
            imgLps.width = screenWidth;
            imgLps.height = imgHeight;
            splashBackgroundImg.setBackgroundResource(resource.getDrawableId("mc_forum_loading_page"));
            // With no height left over, or less than none, the bottom box is styled as a 40dp
            // panel instead of filling the remaining strip.
            if(bottomBoxHeight <= 0) {
                splashBottomLayout.setBackgroundDrawable(resource.getDrawable("mc_forum_dialog_and_menu_box"));
                splashBottomLayout.getLayoutParams().height = MCPhoneUtil.getRawSize(getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP , 40);
            } else {
                splashBottomLayout.getLayoutParams().width = screenWidth;
                splashBottomLayout.getLayoutParams().height = bottomBoxHeight;
            }
        }
    }
    
    /**
     * Plain double division; the int arguments widen, so the ratio test compares fractional
     * quotients rather than truncated ones.
     */
    public double div(double v1,double v2){
        return v1/v2;
    }

    @Override
    protected void initWidgetActions() {
    }

    /**
     * Fetches the pay state for the inherited appKey on a worker thread through
     * PayStateServiceImpl.controll, built with this activity as context.
     */
    private class PayStateTask extends AsyncTask<String, Void, PayStateModel> {

        @Override
        protected PayStateModel doInBackground(String... params) {
            PayStateService payStateService = new PayStateServiceImpl(SplashScreen.this);
            return payStateService.controll(appKey);
        }
        
        @Override
        protected void onPostExecute(PayStateModel result) {
            // Back on the main thread, a non-null result is stored through setPayState; a null
            // result leaves the stored pay state unchanged.
            if(result != null) {
                SharedPreferencesDB.getInstance(SplashScreen.this).setPayState(result);
            }
        }
        
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the worker, and a cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so a pay state still being fetched is not written after
        // destroy.
        if (payStateTask != null) {
            payStateTask.cancel(true);
        }
    }

}
