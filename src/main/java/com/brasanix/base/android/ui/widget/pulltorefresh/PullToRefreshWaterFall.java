package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture topics in columns (a waterfall): each picture goes to the column with the fewest
 * pictures. The listener makes each cell's content and loads its picture.
 */
public class PullToRefreshWaterFall extends PullToRefreshBase {

	private int columnCount = 2;
	private List<LinearLayout> columns = new ArrayList<LinearLayout>();
	private List<String> imageUrls = new ArrayList<String>();
	/** Topics drawn so far, so that a cell's position is its topic's place in all lists drawn. */
	private int drawnCount;
	private OnLoadItemListener onLoadItemListener;

	public interface OnLoadItemListener {
		public void recycleImage(String imageUrl);

		public void onItemClick(int currentPosition, FlowTag flowTag);

		public void loadLayout(LinearLayout linearLayout, String imageUrl);

		public void loadImage(String imageUrl);
	}

	public PullToRefreshWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setOnLoadItemListener(OnLoadItemListener onLoadItemListener) {
		this.onLoadItemListener = onLoadItemListener;
	}

	/** Lays out the ad above the columns. */
	public void initView(Context context, AdView adView) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(adView);
		LinearLayout columnBox = new LinearLayout(context);
		for (int i = 0; i < columnCount; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			columnBox.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			columns.add(column);
		}
		content.addView(columnBox);
		listView.addHeaderView(content, null, false);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1));
	}

	/** mode 0 draws list instead of what is shown, 1 adds it below. */
	public void onDrawWaterFall(List<TopicModel> list, int mode) {
		if (mode == 0) {
			onDestroyView();
		}
		int cellWidth = getResources().getDisplayMetrics().widthPixels / columnCount;
		for (TopicModel topic : list) {
			final int position = drawnCount++;
			if (StringUtil.isEmpty(topic.getPicPath())) {
				continue;
			}
			final String imageUrl = topic.getBaseUrl() + topic.getPicPath();
			LinearLayout column = columns.get(0);
			for (LinearLayout c : columns) {
				if (c.getChildCount() < column.getChildCount()) {
					column = c;
				}
			}
			LinearLayout cell = new LinearLayout(getContext());
			cell.setPadding(3, 3, 3, 3);
			column.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellWidth * 4 / 3));
			final FlowTag flowTag = new FlowTag();
			flowTag.setFlowId(position);
			flowTag.setImageUrl(imageUrl);
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onLoadItemListener.onItemClick(position, flowTag);
				}
			});
			imageUrls.add(imageUrl);
			onLoadItemListener.loadLayout(cell, imageUrl);
			onLoadItemListener.loadImage(imageUrl);
		}
	}

	/** Empties the columns and lets the listener free their pictures. */
	public void onDestroyView() {
		for (String imageUrl : imageUrls) {
			onLoadItemListener.recycleImage(imageUrl);
		}
		imageUrls.clear();
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		drawnCount = 0;
	}
}
