/*
 * Opens a pager of full-screen pictures from the intent's rich image list, starting at the picture
 * whose address equals the imageUrl extra. It closes on a single tap reported by its fragments.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.brasanix.base.android.ui.activity.adapter.ImageViewerFragmentAdapter;
import com.brasanix.base.android.ui.activity.fragment.ImageViewerFragment;
import com.brasanix.base.android.ui.widget.pointimageview.ImageViewPager;
import com.brasanix.forum.android.model.RichImageModel;

import java.util.List;

/**
 * Pictures full screen (extra richImageList), starting at the one of the extra imageUrl; a tap
 * closes the viewer.
 */
public class ImageViewerFragmentActivity extends BaseFragmentActivity implements
		ImageViewerFragment.ImageViewerFragmentSelectedListener {

	private List<RichImageModel> richImageList;
	private ImageViewPager viewPager;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// The list arrives as a Serializable extra, so the cast to a typed list cannot be checked
		// at run time.
		richImageList = (List<RichImageModel>) getIntent().getSerializableExtra(RICH_IMAGE_LIST);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_image_viewer_activity"));
		viewPager = (ImageViewPager) findViewById(resource.getViewId("mc_forum_image_viewer_pager"));
		ImageViewerFragmentAdapter adapter = new ImageViewerFragmentAdapter(getSupportFragmentManager());
		adapter.setImageUrlList(richImageList);
		viewPager.setAdapter(adapter);
		String imageUrl = getIntent().getStringExtra(IMAGE_URL);
		// The loop does not stop at a match, so with a repeated address the last match is shown;
		// with no match, the pager stays on its first page.
		for (int i = 0; i < richImageList.size(); i++) {
			if (richImageList.get(i).getImageUrl().equals(imageUrl)) {
				viewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	protected void initWidgetActions() {
	}

	public void onSelected() {
	}

	public void onSingleTap(MotionEvent e) {
		finish();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}
}
