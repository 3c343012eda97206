/*
 * A named category of boards that also carries BaseModel's status fields. boardList is null until
 * set, and the ad flag defaults to false.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class BoardCategoryModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long boardCategoryId;
	private String boardCategoryName;
	/**
	 * The setter keeps the caller's list by reference without copying it, so later changes on
	 * either side are shared.
	 */
	private List<BoardModel> boardList;
	private boolean ad;

	public long getBoardCategoryId() {
		return boardCategoryId;
	}

	public void setBoardCategoryId(long boardCategoryId) {
		this.boardCategoryId = boardCategoryId;
	}

	public String getBoardCategoryName() {
		return boardCategoryName;
	}

	public void setBoardCategoryName(String boardCategoryName) {
		this.boardCategoryName = boardCategoryName;
	}

	public List<BoardModel> getBoardList() {
		return boardList;
	}

	public void setBoardList(List<BoardModel> boardList) {
		this.boardList = boardList;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}
}
