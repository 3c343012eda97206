/*
 * Inflates a search box and a button. A tap with a non-blank keyword opens the topic search screen
 * with the keyword and whatever board id and name were set last. If they were never set, the board
 * id stays 0 and the name null, and the search screen gets them as they are.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.SearchTopicListActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.util.StringUtil;

/**
 * The search box above a list: searches the topics of the board given, else of the whole forum.
 */
public class MCHeaderSearchView {

	private View headerSearchView;
	private long boardId;
	private String boardName;

	public MCHeaderSearchView(final Activity activity) {
		MCResource resource = MCResource.getInstance(activity);
		headerSearchView = LayoutInflater.from(activity).inflate(resource.getLayoutId("mc_forum_header_search"), null);
		final EditText searchEdit = (EditText) headerSearchView.findViewById(resource.getViewId("mc_forum_search_edit"));
		Button searchBtn = (Button) headerSearchView.findViewById(resource.getViewId("mc_forum_search_btn"));
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed first, so a keyword of only spaces opens nothing.
				String keyword = searchEdit.getText().toString().trim();
				if (!StringUtil.isEmpty(keyword)) {
					Intent intent = new Intent(activity, SearchTopicListActivity.class);
					intent.putExtra("keyword", keyword);
					// Read at tap time, so setters called after construction still take effect.
					intent.putExtra("boardId", boardId);
					intent.putExtra("boardName", boardName);
					activity.startActivity(intent);
				}
			}
		});
	}

	public View getHeaderSearchView() {
		return headerSearchView;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}
}
