/*
 * Shows a list whose footer view tracks paging state: hidden at first, then "more", "loading" or
 * "loaded". Each constructor calls initFooterView, which inflates the footer and its text, loading
 * container and progress bar by resource name. It then puts the footer in FOOTER_INIT, which hides
 * it. Callers attach the footer with addFooterView, move it between states with the onFooter
 * methods, and register a listener that a footer tap triggers only in the "more" state.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;

public class MCRefreshListView extends ListView {

    public static final String REFRESH_LIST_SHARE_NAME = "RefreshListSharedName";
    public static final int REFRESH_LIST_SHARE_MODE = 0;

    /**
     * updateFooterState's switch handles these four values; any other value is stored but changes
     * no view.
     */
    public static final int FOOTER_INIT = 10;
    public static final int FOOTER_MORE = 11;
    public static final int FOOTER_LOADING = 12;
    public static final int FOOTER_LOADED = 13;
    private RelativeLayout mFooterRefreshView;
    private TextView mFooterTextView;
    private RelativeLayout mFooterLoadingView;
    /**
     * Invoked from the footer's click handler only while mfooterState is FOOTER_MORE.
     */
    private onFooterListener mOnFooterListener;
    /**
     * Starts as FOOTER_INIT, matching the hidden footer set up in initFooterView.
     */
    private int mfooterState = FOOTER_INIT;

    private LayoutInflater mInflater;
    private MCProgressBar mProgressBar;

    private MCResource forumResource;
    private MCThemeResource themeResource;
    private Context context;

    public MCRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initFooterView();

    }

    public MCRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initFooterView();

    }

    public MCRefreshListView(Context context) {
        super(context);
        this.context = context;

        initFooterView();
    }

    /**
     * The footer is inflated with a null parent, so it belongs to no list until addFooterView
     * attaches it. Child views are looked up by name through forumResource. The final FOOTER_INIT
     * call hides the footer until a caller moves it to another state.
     */
    private void initFooterView() {
        forumResource = MCResource.getInstance(getContext());
        themeResource = MCThemeResource.getInstance(getContext(), "packageName");
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooterRefreshView = (RelativeLayout) mInflater.inflate(
                forumResource.getLayoutId("mc_forum_widget_footer_loading"), null);
        mFooterTextView = (TextView) mFooterRefreshView.findViewById(forumResource
                .getViewId("mc_forum_txt_loading"));

        mFooterLoadingView = (RelativeLayout) mFooterRefreshView.findViewById(forumResource
                .getViewId("mc_forum_loading_container"));

        mProgressBar = (MCProgressBar) mFooterRefreshView.findViewById(forumResource
                .getViewId("mc_forum_progress_bar"));
        mFooterRefreshView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Taps during FOOTER_LOADING or FOOTER_LOADED do nothing, so tapping while a page
                // loads cannot start a second load.
                if (mfooterState == FOOTER_MORE) {
                    mOnFooterListener.onLoadMore();

                }
            }
        });
        updateFooterState(FOOTER_INIT);
    }

    /**
     * Re-colours the footer text and sets the progress bar's background from the theme; the views
     * already exist from construction, so this can be called at any time.
     */
    public void onTheme() {
        mFooterTextView.setTextColor(themeResource
                .getColor("mc_forum_pull_down_refresh_text_color"));
        mProgressBar.setBackgroundDrawable(themeResource.getDrawable("mc_forum_loading1"));
    }

    /**
     * The footer is not part of the list until this runs; the state methods still update its views
     * before that.
     */
    public void addFooterView() {
        this.addFooterView(mFooterRefreshView);
    }

    /**
     * Changes visibility only; mfooterState keeps its value.
     */
    public void setFooterVisible() {
        mFooterRefreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Same effect as onFooterMore: both enter FOOTER_MORE, which makes the footer tappable.
     */
    public void onFooterReady() {
        updateFooterState(FOOTER_MORE);
    }

    public void onFooterLoadIng() {
        updateFooterState(FOOTER_LOADING);
    }

    public void onFooterLoaded() {
        updateFooterState(FOOTER_LOADED);
    }

    public void onFooterMore() {
        updateFooterState(FOOTER_MORE);
    }

    /**
     * Hides the footer without changing mfooterState. A later update to FOOTER_LOADING,
     * FOOTER_MORE or FOOTER_LOADED makes it visible again.
     */
    public void goneFooter() {
        mFooterRefreshView.setVisibility(View.GONE);
    }

    /**
     * Example: FOOTER_LOADING shows the "mc_forum_doing_update" text and starts the progress bar.
     * A following FOOTER_MORE switches the text to "mc_forum_more", hides the loading container
     * and stops the bar, and from then on a tap calls onLoadMore.
     */
    public void updateFooterState(int footerState) {

        mfooterState = footerState;
        switch (mfooterState) {
            case FOOTER_INIT:

                mFooterRefreshView.setVisibility(View.GONE);
                break;
            case FOOTER_LOADING:
                mFooterRefreshView.setVisibility(View.VISIBLE);
                mFooterTextView.setVisibility(View.VISIBLE);
                // set load
                mFooterTextView.setText(context.getString(forumResource
                        .getStringId("mc_forum_doing_update")));
                mFooterLoadingView.setVisibility(View.VISIBLE);
                mProgressBar.show();
                break;
            case FOOTER_MORE:
                mFooterRefreshView.setVisibility(View.VISIBLE);
                mFooterTextView.setVisibility(View.VISIBLE);
                mFooterTextView.setText(context.getString(forumResource.getStringId("mc_forum_more")));
                mFooterLoadingView.setVisibility(View.GONE);
                mProgressBar.stop();
                break;
            case FOOTER_LOADED:
                mFooterRefreshView.setVisibility(View.VISIBLE);
                mFooterTextView.setVisibility(View.VISIBLE);
                mFooterTextView.setText(context.getString(forumResource.getStringId("mc_forum_loaded")));
                mFooterLoadingView.setVisibility(View.GONE);
                mProgressBar.stop();
                break;

            default:
                break;
        }
    }

    /**
     * Shows caller-supplied text with the same layout as FOOTER_MORE or FOOTER_LOADED, but leaves
     * mfooterState untouched. Whether a tap loads more therefore still depends on the earlier
     * state.
     */
    public void setFooterContent(String content) {
        mFooterRefreshView.setVisibility(View.VISIBLE);
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterTextView.setText(content);
        mFooterLoadingView.setVisibility(View.GONE);
        mProgressBar.stop();
    }

    /**
     * The id is a string resource id passed to TextView.setText(int); mfooterState is again left
     * unchanged.
     */
    public void setFooterContent(int id) {
        mFooterRefreshView.setVisibility(View.VISIBLE);
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterTextView.setText(id);
        mFooterLoadingView.setVisibility(View.GONE);
        mProgressBar.stop();
    }

    public interface onFooterListener {
        public void onLoadMore();

    }

    public void setOnFooterListener(onFooterListener onFooterListener) {
        mOnFooterListener = onFooterListener;
    }

    /**
     * Only forwards to ListView.setAdapter.
     */
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Replaces only the top padding, keeping left, right and bottom. invalidate then asks for the
     * footer to be redrawn.
     */
    public void addFooterTopPadding(int top) {
        mFooterRefreshView.setPadding(mFooterRefreshView.getPaddingLeft(), top,
                mFooterRefreshView.getPaddingRight(), mFooterRefreshView.getPaddingBottom());
        mFooterRefreshView.invalidate();
    }

}
