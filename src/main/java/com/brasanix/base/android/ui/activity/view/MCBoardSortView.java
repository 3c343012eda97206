/*
 * A text cell for one board that mirrors the board model's selected flag. A tap flips the flag on
 * the model and then copies it back to the view, so the model, not the view, holds the choice.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardModel;

/**
 * One board of the board chooser; a tap chooses it or lets it go.
 */
public class MCBoardSortView extends TextView {

	public MCBoardSortView(Context context, final BoardModel board) {
		super(context);
		MCResource resource = MCResource.getInstance(context);
		setText(board.getBoardName());
		setGravity(Gravity.CENTER);
		setPadding(8, 16, 8, 16);
		setTextColor(getResources().getColorStateList(resource.getColorId("mc_forum_tab_text_color")));
		setBackgroundResource(resource.getDrawableId("mc_forum_board_sort_bg"));
		// Starts in the model's state, so a rebuilt chooser shows earlier picks.
		setSelected(board.isSelected());
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				board.setSelected(!board.isSelected());
				setSelected(board.isSelected());
			}
		});
	}
}
