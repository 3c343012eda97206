/*
 * Fills an expandable list with board categories as groups and their boards as children, drawing a
 * fresh AdView in place of any category marked as an ad. Counts and items are read straight from
 * the held category list, so after setBoardCategoryList the caller must notify the list for the
 * new data to show. Each board row shows its name, topic and post totals, today's post count with
 * the digits tinted, and its last update time. Tapping a board row starts the topic list activity
 * for that board.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.util.DateUtil;

import java.util.List;

/**
 * The forum's boards under their categories; an ad group holds an ad slot and no boards. Tapping
 * a board opens its topics.
 */
public class BoardListAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	/**
	 * Kept by reference, not copied: changes to the caller's list show here once the list is
	 * notified.
	 */
	private List<BoardCategoryModel> boardCategoryList;
	private LayoutInflater inflater;
	private MCResource resource;

	public BoardListAdapter(Activity activity, List<BoardCategoryModel> boardCategoryList, LayoutInflater inflater) {
		this.activity = activity;
		this.boardCategoryList = boardCategoryList;
		this.inflater = inflater;
		this.resource = MCResource.getInstance(activity);
	}

	public void setBoardCategoryList(List<BoardCategoryModel> boardCategoryList) {
		this.boardCategoryList = boardCategoryList;
	}

	public int getGroupCount() {
		return boardCategoryList.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Ad categories are counted here too, so each category, ad or not, needs a non-null board
		// list; an empty one gives an ad group no children.
		return boardCategoryList.get(groupPosition).getBoardList().size();
	}

	public Object getGroup(int groupPosition) {
		return boardCategoryList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return boardCategoryList.get(groupPosition).getBoardList().get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// The board id serves as the child id, while group ids are bare positions; hasStableIds
		// returns false, so the list does not rely on these ids across changes.
		return ((BoardModel) getChild(groupPosition, childPosition)).getBoardId();
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		BoardCategoryModel category = boardCategoryList.get(groupPosition);
		// An ad category gets a new AdView on every call and never uses the category row layout.
		if (category.isAd()) {
			AdView adView = new AdView(activity, null);
			adView.showAd("tag", groupPosition, groupPosition);
			return adView;
		}
		View view = inflater.inflate(resource.getLayoutId("mc_forum_board_category_item"), null);
		((TextView) view.findViewById(resource.getViewId("mc_forum_board_category_name"))).setText(category
				.getBoardCategoryName());
		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final BoardModel board = (BoardModel) getChild(groupPosition, childPosition);
		View view = inflater.inflate(resource.getLayoutId("mc_forum_board_item"), null);
		((TextView) view.findViewById(resource.getViewId("mc_forum_board_name_text"))).setText(board.getBoardName());
		((TextView) view.findViewById(resource.getViewId("mc_forum_board_topic_total_text"))).setText(""
				+ board.getTopicTotalNum());
		((TextView) view.findViewById(resource.getViewId("mc_forum_board_posts_text"))).setText(" / "
				+ board.getPostsTotalNum());
		TextView todayTotal = (TextView) view.findViewById(resource.getViewId("mc_forum_today_total_text"));
		// Today's count is shown only when positive, wrapped in parentheses, with the range 1 to
		// today.length() - 1 passed for colouring: for 12 the text is "(12)" and the range 1 to 3
		// covers the digits.
		if (board.getTodayPostsNum() > 0) {
			String today = "(" + board.getTodayPostsNum() + ")";
			MCColorUtil.setTextViewPart(activity, todayTotal, today, 1, today.length() - 1, "mc_forum_text_hight_color");
		} else {
			todayTotal.setText("");
		}
		TextView boardTime = (TextView) view.findViewById(resource.getViewId("mc_forum_board_time_text"));
		// A last-update time shows only when the board has a positive post date and at least one
		// post; otherwise the no-update string is shown.
		if (board.getLastPostsDate() > 0 && board.getPostsTotalNum() > 0) {
			boardTime.setText(activity.getString(resource.getStringId("mc_forum_board_last_update"))
					+ DateUtil.getFormatTime(board.getLastPostsDate()));
		} else {
			boardTime.setText(resource.getStringId("mc_forum_board_no_update"));
		}
		// The divider line is hidden under the last board of a category.
		view.findViewById(resource.getViewId("mc_forum_board_line")).setVisibility(isLastChild ? View.GONE : View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TopicListFragmentActivity.class);
				// The board is passed as the extras boardId and boardName.
				intent.putExtra("boardId", board.getBoardId());
				intent.putExtra("boardName", board.getBoardName());
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
