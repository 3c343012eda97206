/*
 * Shows a paged portal screen: page 0 holds the portal topics and each later page holds one
 * module's topics, with a tab strip above that follows the pager. initViews starts ModuleTask. Its
 * onPostExecute sets channelSize and moduleIds, then attaches the adapter and draws the strip at
 * position 0. After that, page changes redraw the strip through drawSubNavBar, and tab clicks move
 * the pager. The top-right button runs either a check-in request through PlugSignAsyncTask or a
 * share, chosen by forum type, Discuz version and the stored sign flag. Both tasks are cancelled
 * in onDestroy.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.fragment.PortalRecommTopicFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.android.ui.activity.helper.MCSelectImageHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.OutSideViewPager;
import com.brasanix.base.android.ui.activity.view.SubNavScrollView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PortalTopicFragmentActivity extends BaseFragmentActivity {

    private Button backBtn;

    private Button shareBtn;

    private TextView titleText;

    protected LinearLayout tabBox;

    protected SubNavScrollView subnavScrollview;

    private PostsService postsService;

    private List<ModuleModel> moduleList;

    /**
     * Ids of the loaded modules, in list order. Page n (n ≥ 1) shows the module at moduleIds.get(n
     * - 1), and page 0 has no entry here.
     */
    private List<Integer> moduleIds;

    /**
     * Number of tabs visible across the strip at once. drawSubNavBar turns 0 into 1 before
     * dividing by it.
     */
    protected int subItemMaxCount = 4;

    private OutSideViewPager mViewPager;

    private PortalTopicFragmentAdapter portalTopicFragmentAdapter;

    private LayoutInflater inflater;

    /**
     * Page count and tab count, returned by getCount. It starts at 6 and is replaced by the module
     * count + 1, or by 1 when loading fails or returns nothing, before the adapter is attached.
     */
    protected int channelSize = 6;

    /**
     * Set by a tab click so that the drawSubNavBar run caused by that click skips its auto-scroll.
     * That run resets it to false at the end.
     */
    protected boolean isClickSubNavItem = false;

    /**
     * Stored sign flag read in initViews. A value of 1, together with a non-PHPWIND forum and a
     * Discuz version other than 2.0, turns the top-right button into check-in instead of share.
     */
    private int signProm;

    int currentShowPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 初始化数据
    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        postsService = new PostsServiceImpl(this);
        moduleList = new ArrayList<ModuleModel>();
        moduleIds = new ArrayList<Integer>();
    }

    // 初始化view
    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_portal_topic_fragment_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        shareBtn = (Button) findViewById(resource.getViewId("mc_forum_share_btn"));
        signProm = SharedPreferencesDB.getInstance(getApplicationContext()).getSignProm();
        // This test is the exact negation of the ones at 113 and in the click handler, so the
        // share background appears exactly when check-in is not offered.
        if (SharedPreferencesDB.getInstance(getApplicationContext()).getForumType().equals(PHPWIND) || SharedPreferencesDB.getInstance(getApplicationContext()).getdiscusVersion().equals(MC_DISCUZ_VERSION_20) || signProm != 1) {
            shareBtn.setBackgroundResource(resource.getDrawableId("mc_forum_top_bar_button10"));
        }
        titleText = (TextView) findViewById(resource.getViewId("mc_forum_portal_title_text"));
        subnavScrollview = (SubNavScrollView) findViewById(resource.getViewId("subnav_scrollview"));
        tabBox = (LinearLayout) findViewById(resource.getViewId("tab_box"));
        mViewPager = (OutSideViewPager) findViewById(resource.getViewId("mc_forum_pager"));
        // 请求服务 获取moduleList
        moduleTask = new ModuleTask();
        // The adapter is created after the task starts, but that order is harmless. onPostExecute
        // runs on the UI thread, so it cannot run until initViews has returned and
        // portalTopicFragmentAdapter is set.
        moduleTask.execute();
        portalTopicFragmentAdapter = new PortalTopicFragmentAdapter(getSupportFragmentManager());
        titleText.setText(resource.getString("app_name"));

        if (MCForumHelper.isCopyright(this)) {
            findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(View.GONE);
        }
        if (!SharedPreferencesDB.getInstance(getApplicationContext()).getForumType().equals(PHPWIND) && !SharedPreferencesDB.getInstance(getApplicationContext()).getdiscusVersion().equals(MC_DISCUZ_VERSION_20) && signProm == 1) {
            shareBtn.setText(resource.getString("mc_forum_plug_sign_string"));
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // 初始化控件事件 按钮 点击等事件
    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 签到：此处需判断插件是否打开，是则进行插件签到操作，不是则进行分享操作
                if (!SharedPreferencesDB.getInstance(getApplicationContext()).getForumType().equals(PHPWIND) && !SharedPreferencesDB.getInstance(getApplicationContext()).getdiscusVersion().equals(MC_DISCUZ_VERSION_20) && signProm == 1) {
                    // 签到应该先登录的，未登录就弹出登录
                    if (LoginInterceptor.doInterceptor(PortalTopicFragmentActivity.this, PortalTopicFragmentActivity.class)) {
                        plugSignAsyncTask = new PlugSignAsyncTask();
                        // The deadline constant is passed as a string and parsed back to a long in
                        // doInBackground.
                        plugSignAsyncTask.execute(MCConstant.POLL_DEADLINE + "");
                    }
                } else {
                    String content = "";
                    String picUrl = "";

                    // Each resource lookup is wrapped so that a missing string or drawable leaves
                    // its empty or null default and the share still goes ahead.
                    try {
                        content = getString(resource.getStringId("mc_forum_default_share_content"));
                    } catch (Exception e) {
                    }
                    try {
                        picUrl = getString(resource.getStringId("mc_forum_default_share_pic_url"));
                    } catch (Exception e) {
                    }

                    MCForumLaunchShareHelper.getDefaultShareUrl(PortalTopicFragmentActivity.this);

                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeResource(getResources(), resource.getDrawableId("share_img"));
                    } catch (Exception e) {
                    }

                    // The bitmap share is used only when both the picture URL string and the
                    // share_img drawable are available. Otherwise the share is text only.
                    if (!StringUtil.isEmpty(picUrl) && bitmap != null) {
                        MCForumLaunchShareHelper.shareContentWithBitmapAndUrl(content, bitmap, picUrl, "", "", PortalTopicFragmentActivity.this);
                    } else {
                        MCForumLaunchShareHelper.shareAppContent(content, "", "", PortalTopicFragmentActivity.this);
                    }

                }

            }
        });

        // The page listener keeps the strip in step with the pager, so it is only attached when
        // the strip exists in the layout.
        if (subnavScrollview != null) {
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    drawSubNavBar(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
        }

    }

    /**
     * refresh subnav
     */
    protected void drawSubNavBar(int subNavPosition) {
        subItemMaxCount = subItemMaxCount == 0 ? 1 : subItemMaxCount;
        // Usable strip width is the screen width minus 10dp. For example, a 1080 px screen at
        // density 3 gives 1050 px.
        float subNavWidth = PhoneUtil.getDisplayWidth(getApplicationContext()) - 10 * PhoneUtil.getDisplayDensity(getApplicationContext());

        // With 1050 px, 4 visible tabs, 6 channels and density 3: (int)(262.5 - 30) = 232, times
        // (6 - 4) = 464. The result is negative when there are fewer channels than visible slots.
        limitWidth = (int) (subNavWidth / subItemMaxCount - 10 * PhoneUtil.getDisplayDensity(getApplicationContext())) * (channelSize - subItemMaxCount);
        if (!isClickSubNavItem) {
            // Scrolls so that the selected tab ends up as the last visible one. Position 5 with 4
            // visible tabs gives (5 - 4 + 1) × 262.5 = 525 px.
            subnavScrollview.scrollTo((int) ((subNavPosition - subItemMaxCount + 1) * (subNavWidth / subItemMaxCount)), 0);
        }

        // Each tab gets the strip width divided by the smaller of channelSize and subItemMaxCount.
        // Two channels on a 1050 px strip therefore get 525 px each.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (subNavWidth / (channelSize > subItemMaxCount ? subItemMaxCount : channelSize)), LinearLayout.LayoutParams.MATCH_PARENT);
        // Tabs are inflated only on the first draw, while the box is empty. channelSize must
        // already be final by then, because later calls reuse the existing children.
        if (tabBox.getChildCount() == 0) {
            for (int i = 0; i < channelSize; i++) {
                View view = tabBox.getChildAt(i);
                if (view == null) {
                    view = inflater.inflate(resource.getLayoutId("subnav_item"), null);
                    view.setOnClickListener(new OnSubNavItemListener(i));
                    tabBox.addView(view, lp);
                }
            }
        }

        // Relabels every tab: tab 0 gets the portal string and tab i gets the name of module i -
        // 1. A selected tab other than 0 keeps the text it received on an earlier draw.
        for (int i = 0; i < channelSize; i++) {
            View view = tabBox.getChildAt(i);
            TextView tabName = (TextView) view.findViewById(resource.getViewId("tab_name"));
            if (subNavPosition == i) {
                if (i == 0) {
                    tabName.setText(resource.getString("mc_forum_portal_topic"));
                }
                tabName.setSelected(true);
                view.setSelected(true);
            } else {
                if (i == 0) {
                    tabName.setText(resource.getString("mc_forum_portal_topic"));
                } else {
                    tabName.setText(moduleList.get(i - 1).getModuleName());
                }

                tabName.setSelected(false);
                view.setSelected(false);
            }
        }
        isClickSubNavItem = false;
    }

    /**
     * Holds one tab's index. A click sets the flag and moves the pager, and the resulting
     * onPageSelected redraws the strip without scrolling.
     */
    private class OnSubNavItemListener implements View.OnClickListener {

        private int position;

        public OnSubNavItemListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            isClickSubNavItem = true;
            if (mViewPager != null) {
                mViewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Appends to the shared moduleIds field and returns that same list. It is called once, on a
     * successful load.
     */
    private List<Integer> getModuleIdList(List<ModuleModel> list) {
        for (int i = 0; i < list.size(); i++) {
            moduleIds.add((int) list.get(i).getModuleId());
        }
        return moduleIds;
    }

    protected float limitWidth =0;




    private ModuleTask moduleTask ;
    private PlugSignAsyncTask plugSignAsyncTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so neither
        // result reaches the destroyed activity.
        if(moduleTask !=null){
           moduleTask.cancel(true);
        }
        if(plugSignAsyncTask != null){
            plugSignAsyncTask.cancel(true);
        }
    }



    private class ModuleTask extends AsyncTask<Void, String, List<ModuleModel>> {

        @Override
        protected List<ModuleModel> doInBackground(Void... params) {
            return postsService.getModuleList();
        }

        @Override
        protected void onPostExecute(final List<ModuleModel> boardList) {
            super.onPostExecute(boardList);
            if (boardList != null && boardList.size() > 0) {
                // The service marks failure by putting an error code on the first element. In that
                // case the converted message is shown and only one page is counted.
                if (boardList!=null&&boardList.get(0)!=null && !StringUtil.isEmpty(boardList.get(0).getErrorCode())) {
                    channelSize = 1;
                    Toast.makeText(PortalTopicFragmentActivity.this,
                            MCForumErrorUtil.convertErrorCode(PortalTopicFragmentActivity.this,
                                    boardList.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                } else {
                    // Ids are collected before channelSize changes and the adapter is attached,
                    // because getItem maps pages through them.
                    getModuleIdList(boardList);
                    moduleList = boardList;
                    // One extra page for the portal page at position 0; set before the adapter
                    // asks for its pages.
                    channelSize = moduleList.size() + 1;
                    mViewPager.setAdapter(portalTopicFragmentAdapter);
                    drawSubNavBar(0);
                }
            } else {
                // A null or empty result leaves only the portal page.
                channelSize = 1;
                mViewPager.setAdapter(portalTopicFragmentAdapter);
                drawSubNavBar(0);
            }
        }
    }

    /**
     * getItem builds a new fragment on every call and gives it the outer pager. The module id it
     * sets decides what the page loads: 0 for the portal page, and the matching moduleIds entry
     * for later pages.
     */
    public class PortalTopicFragmentAdapter extends FragmentStatePagerAdapter {

        public PortalTopicFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PortalRecommTopicFragment portalRecommTopicFragment = new PortalRecommTopicFragment();
            portalRecommTopicFragment.setOutSideViewPager(mViewPager);
            if (position == 0) {
                portalRecommTopicFragment.setModuleId(0);
            } else {
                // When moduleIds is empty, the module id is left at the fragment's own default.
                if (position != 0 && moduleIds.size() > 0) {
                    portalRecommTopicFragment.setModuleId(moduleIds.get(position - 1));
                }
            }
            return portalRecommTopicFragment;
        }

        @Override
        public int getCount() {
            return channelSize;
        }
    }

    /**
     * Sends the check-in request off the UI thread. On success (rs 1) it shows any returned text
     * in a dialog before the success message. On failure it shows the converted error, with the
     * error name prepended when one is present.
     */
    class PlugSignAsyncTask extends AsyncTask<String, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(String... params) {
            // Uses a new service bound to the application context rather than the activity's
            // field.
            PostsService postsService = new PostsServiceImpl(getApplicationContext());
            return postsService.getThePlugsignForResult(Long.parseLong(params[0]));
        }

        @Override
        protected void onPostExecute(BaseModel result) {
            super.onPostExecute(result);
            if (result != null) {
                // When a result has rs other than 1 and no error code, nothing is shown.
                if (result.getRs() == 1) {
                    if (!result.getPathOrContent().equals("")) {
                        new AlertDialog.Builder(PortalTopicFragmentActivity.this).setTitle(resource.getStringId("mc_forum_dialog_tip"))
                                .setMessage(result.getPathOrContent())
                                .setNegativeButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        warnMessageById("mc_forum_plug_sign_succees");
                                    }
                                }).show();
                    } else {
                        // When the server returns no text, the shared upload list is cleared
                        // before the success message.
                        MCSelectImageHelper.getInstance().getUploadPublishTotalList().clear();
                        warnMessageById("mc_forum_plug_sign_succees");
                    }
                } else {
                    if (!StringUtil.isEmpty(result.getErrorCode())) {
                        String errorName = result.getErrorName();
                        String errorMessage = MCForumErrorUtil.convertErrorCode(PortalTopicFragmentActivity.this, result.getErrorCode());
                        if (!StringUtil.isEmpty(errorName)) {
                            warnMessageByStr(errorName + errorMessage);
                        } else {
                            warnMessageByStr(errorMessage);
                        }
                    }

                }
            }
        }
    }

}
