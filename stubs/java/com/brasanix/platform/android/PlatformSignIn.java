package com.brasanix.platform.android;

/**
 * Stand-in for the third-party sign-in services (Sina Weibo, Tencent Weibo, Renren), which cannot
 * be had here: signing in with a platform always answers that platform's one user.
 */
public class PlatformSignIn {

	public final String platformUserId;
	public final String nickname;
	/** 0 secret, 1 male, 2 female. */
	public final int gender;

	private PlatformSignIn(String platformUserId, String nickname, int gender) {
		this.platformUserId = platformUserId;
		this.nickname = nickname;
		this.gender = gender;
	}

	/** The user who signed in with the platform. */
	public static PlatformSignIn signIn(long platformId) {
		return new PlatformSignIn("p" + platformId + "-1", "platform" + platformId + "_user", (int) (platformId % 3));
	}
}
