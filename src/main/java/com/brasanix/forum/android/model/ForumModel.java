/*
 * Top of the board tree: a list of BoardCategoryModel, each of which holds BoardModels. The list
 * is null until set.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class ForumModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private List<BoardCategoryModel> boardCategoryList;

	public List<BoardCategoryModel> getBoardCategoryList() {
		return boardCategoryList;
	}

	public void setBoardCategoryList(List<BoardCategoryModel> boardCategoryList) {
		this.boardCategoryList = boardCategoryList;
	}
}
