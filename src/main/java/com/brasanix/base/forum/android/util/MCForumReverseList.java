package com.brasanix.base.forum.android.util;

import java.util.ArrayList;
import java.util.List;

public class MCForumReverseList {

	/** A new list holding the items in reverse order. */
	public static <T> List<T> reverseList(List<T> list) {
		List<T> reversed = new ArrayList<T>();
		for (int i = list.size() - 1; i >= 0; i--) {
			reversed.add(list.get(i));
		}
		return reversed;
	}
}
