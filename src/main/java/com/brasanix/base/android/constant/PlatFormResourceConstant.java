package com.brasanix.base.android.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party platforms a user may log in with, by id: 1 Sina Weibo, 2 Tencent Weibo, 4
 * Renren (the ids that a user's regSource names).
 */
public class PlatFormResourceConstant {

	private static final PlatFormResourceConstant resourceConstant = new PlatFormResourceConstant();

	public static PlatFormResourceConstant getMCResourceConstant() {
		return resourceConstant;
	}

	public List<Long> getPlatformInfos() {
		List<Long> platforms = new ArrayList<Long>();
		platforms.add(1L);
		platforms.add(2L);
		platforms.add(4L);
		return platforms;
	}
}
