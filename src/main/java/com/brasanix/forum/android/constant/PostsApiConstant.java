package com.brasanix.forum.android.constant;

/**
 * The orders in which a board's topics can be listed, as the server's sort parameter names them.
 */
public interface PostsApiConstant {

	public static final String SORT_ALL = "all";
	public static final String SORT_ESSENCE = "essence";
	public static final String SORT_HOT = "hot";
	public static final String SORT_TIME = "time";
	public static final String SORT_VOTE = "vote";
	public static final String SORT_NEW = "new";
}
