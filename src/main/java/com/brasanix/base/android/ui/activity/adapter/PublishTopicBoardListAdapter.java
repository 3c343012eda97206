/*
 * Shows the boards a topic can be posted to, one row per board with its name and a check image
 * that is visible only while that board's selected flag is set. Tapping a row makes that board the
 * only selected one in the list, redraws the rows and hands the board to the hosting
 * PublishTopicActivity. The adapter keeps the list reference it is given, so the selected flags it
 * changes are the caller's own objects.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.MentionFriendAdapterHolder;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardModel;

import java.util.List;

public class PublishTopicBoardListAdapter extends BaseAdapter {
	
	private List<BoardModel> boardList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared by all getView calls, so it only ever refers to the holder of the row being bound at
	 * that moment.
	 */
	private MentionFriendAdapterHolder holder;
	private MCResource forumResource;
	
	public List<BoardModel> getBoardList() {
		return boardList;
	}

	public void setBoardList(List<BoardModel> boardList) {
		this.boardList = boardList;
	}

	public PublishTopicBoardListAdapter(Context context, List<BoardModel> boardList) {
		super();
		this.context = context;
		this.boardList = boardList;
		inflater = LayoutInflater.from(context);
		forumResource = MCResource.getInstance(context);
	}

	@Override
	public int getCount() {
		return boardList.size();
	}

	@Override
	public Object getItem(int position) {
		return boardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BoardModel boardModel=boardList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(forumResource.getLayoutId("mc_forum_publish_board_item"), null);
			holder = new MentionFriendAdapterHolder();
			holder.setNameText((TextView) convertView.findViewById(forumResource.getViewId("mc_forum_board_name_text")));
			convertView.setTag(holder);
		} else {
			holder = (MentionFriendAdapterHolder) convertView.getTag();
		}
		// A recycled view whose tag is null was not built by this adapter, so a fresh row is
		// inflated instead of using it.
		if (holder == null) {
			convertView = inflater.inflate(forumResource.getLayoutId("mc_forum_publish_board_item"), null);
			holder = new MentionFriendAdapterHolder();
			holder.setNameText((TextView) convertView.findViewById(forumResource.getViewId("mc_forum_board_name_text")));
			convertView.setTag(holder);
		}
		// The check image is not kept in the holder, so it is looked up again on every bind.
		ImageView selectImg = (ImageView) convertView.findViewById(forumResource.getViewId("mc_forum_select_board_image"));
		
		  holder.getNameText().setText(boardModel.getBoardName());
		  if(!boardModel.isSelected()){
				selectImg.setVisibility(View.GONE);
		  }else{
			    selectImg.setVisibility(View.VISIBLE);
		  }
		  convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Boards are matched by id, so only the tapped board ends up selected; with ids 3,
				// 5 and 7 and a tap on 5, boards 3 and 7 are cleared and 5 is set.
				for(int i=0;i<boardList.size();i++){
					if(boardList.get(i).getBoardId()!=boardModel.getBoardId()){
						boardList.get(i).setSelected(false);
					}else{
						boardModel.setSelected(true);
					}
				}
				// The context must be a PublishTopicActivity, since it is cast to one after the
				// redraw to report the chosen board.
				notifyDataSetInvalidated();
				notifyDataSetChanged();
				((PublishTopicActivity)context).updateView(boardModel);
			}
		});
		return convertView;
	}

}
