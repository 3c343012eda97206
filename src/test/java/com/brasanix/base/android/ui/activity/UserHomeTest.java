/*
 * Drives a user's home screen, the my-info editor, the forum-manage screen and the picture viewer
 * against the forum store. The home helper logs in as one user and opens another's home, then
 * waits until the profile's nickname is shown. Tests act through buttons and read the outcome from
 * toasts, started intents, view text and the store's records. startServer also registers the media
 * content provider before each test, so a picked gallery picture can be read by the upload in the
 * my-info test.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import forumstub.ForumServer;
import forumstub.ForumStore;

/**
 * A user's home (C5), editing my info (C6), forum manage (C9) and the picture viewer (C10), on the
 * forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest extends ForumTestSupport {

	private ForumStore store;

	@Before
	public void startServer() throws Exception {
		store = server().store();
		// Clears pictures left by an earlier test before the provider is set up again under the
		// media authority.
		PublishTest.Media.paths.clear();
		Robolectric.setupContentProvider(PublishTest.Media.class, "media");
	}

	/** The home of userId, its profile loaded, for the user logged in as loginId. */
	static Activity home(ForumStore store, long loginId, long userId) throws Exception {
		// Built without setup: the activity only serves as a Context for storing the login.
		Activity login = Robolectric.buildActivity(LoginActivity.class).get();
		PublishTest.logIn(login, store, loginId);
		final Activity home = Robolectric.buildActivity(UserHomeFragmentActivity.class,
				new Intent().putExtra("userId", userId)).setup().get();
		final String nickname = store.nickname(userId);
		// The nickname appearing anywhere on screen shows that the profile has loaded.
		waitFor(() -> texts(home.getWindow().getDecorView()).contains(nickname));
		return home;
	}

	static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	@Test
	public void meOpensTheOwnHomeWithItsCountsAndMenu() throws Exception {
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
		Activity topics = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		view(topics, "mc_forum_nav_user_img").performClick();
		final Activity home = startNext(topics, UserHomeFragmentActivity.class);
		waitFor(() -> text(home, "mc_forum_user_name_text").equals("mia"));
		// mia's two topics and one reply; she follows leo, admin follows her
		assertEquals("2", text(home, "mc_forum_user_topic_num_text"));
		// These counts are user 2's replies, followed users and fans as the store holds them.
		assertEquals("1", text(home, "mc_forum_user_reply_num_text"));
		assertEquals("1", text(home, "mc_forum_follow_text"));
		assertEquals("1", text(home, "mc_forum_user_fan_num_text"));
		assertEquals(View.VISIBLE, view(home, "mc_forum_my_user_home_box").getVisibility());
		store.addTopic(1, 2, "One more", "text", false, false, false, -1);
		view(home, "mc_forum_refresh_btn").performClick();
		// The refresh button reloads the profile, so the topic added above takes the count from 2
		// to 3.
		waitFor(() -> text(home, "mc_forum_user_topic_num_text").equals("3"));
		view(home, "mc_forum_user_manage_text").performClick();
		final Activity manage = startNext(home, ForumManageActivity.class);
		assertTrue(texts(manage.getWindow().getDecorView()).contains("Forum manage"));
		view(manage, "mc_forum_back_btn").performClick();
		assertTrue(manage.isFinishing());
	}

	@Test
	public void otherUsersHomeFollowsBlacklistsReportsAndOpensTheChat() throws Exception {
		// User 3 views user 2's home, so the other-user buttons are shown instead of the own menu.
		Activity home = home(store, 3, 2);
		assertEquals(View.VISIBLE, view(home, "mc_forum_other_user_home_box").getVisibility());
		view(home, "mc_forum_add_follow_btn").performClick();
		waitFor(() -> "Followed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store.follows(3, 2));
		// The same button toggles: a second tap unfollows.
		view(home, "mc_forum_add_follow_btn").performClick();
		waitFor(() -> "Unfollowed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!store.follows(3, 2));
		view(home, "mc_forum_add_cancel_black_text").performClick();
		waitFor(() -> "Added to the blacklist".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store.blacks(3, 2));
		// Once the user is blacklisted, the blacklist button's text switches to the removing
		// action.
		assertEquals("Remove from blacklist", text(home, "mc_forum_add_cancel_black_text"));
		view(home, "mc_forum_add_cancel_black_text").performClick();
		waitFor(() -> "Removed from the blacklist".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!store.blacks(3, 2));
		view(home, "mc_forum_report_user_text").performClick();
		waitFor(() -> "Reported".equals(ShadowToast.getTextOfLatestToast()));
		// The store records each report as an array of longs; this is the first one kept.
		assertArrayEquals(new long[] { 3, 3, 2 }, store.reports.get(0));
		view(home, "mc_forum_private_text").performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(MsgChatRoomFragmentActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getLongExtra("chatUserId", 0));
		assertEquals("mia", chat.getStringExtra("chatUserNickname"));
		// The chat icon is the server's base URL joined to the icon path the store holds for user
		// 2.
		assertEquals("http://localhost:38089" + store.icon(2), chat.getStringExtra("chatUserIcon"));
	}

	@Test
	public void myInfoChecksTheNicknameUploadsAPictureAndSaves() throws Exception {
		final Activity home = home(store, 2, 2);
		view(home, "mc_forum_user_info_setting_btn").performClick();
		final Activity myInfo = startNext(home, UserMyInfoActivity.class);
		final EditText nickname = (EditText) view(myInfo, "mc_forum_nickname_edit");
		waitFor(() -> nickname.getText().toString().equals("mia"));
		nickname.setText("ab");
		view(myInfo, "mc_forum_save_btn").performClick();
		assertEquals("A nickname has 3 to 20 characters", ShadowToast.getTextOfLatestToast());
		// Places a picture on the device for the gallery pick to return.
		PublishTest.devicePicture("me.png");
		view(myInfo, "mc_forum_gallery_pic_btn").performClick();
		Intent pick = shadowOf(myInfo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands back the picked picture's content URI as if the gallery had returned it, which
		// starts the upload.
		shadowOf(myInfo).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The upload runs in the background and must end before the save, so the new icon path is
		// sent.
		waitForBackground();
		nickname.setText("Mia Rose");
		view(myInfo, "mc_forum_gender_male_box").performClick();
		view(myInfo, "mc_forum_save_btn").performClick();
		waitFor(() -> myInfo.isFinishing());
		assertEquals("Mia Rose", store.nickname(2));
		assertEquals(1, store.gender(2));
		// The uploaded picture replaces the icon with a path under the server's uploads.
		assertTrue(store.icon(2).startsWith("/uploads/upload"));
		view(home, "mc_forum_refresh_btn").performClick();
		waitFor(() -> text(home, "mc_forum_user_name_text").equals("Mia Rose"));
		// The male gender chosen above is stored as 1 and shown as Male after a refresh.
		assertEquals("Male", text(home, "mc_forum_user_gender_text"));
	}

	@Test
	public void myInfoAsksBeforeLosingAChangeOnly() throws Exception {
		final Activity home = home(store, 2, 2);
		view(home, "mc_forum_user_info_setting_btn").performClick();
		Activity myInfo = startNext(home, UserMyInfoActivity.class);
		final EditText nickname = (EditText) view(myInfo, "mc_forum_nickname_edit");
		waitFor(() -> nickname.getText().toString().equals("mia"));
		nickname.setText("Mia Rose");
		view(myInfo, "mc_forum_back_btn").performClick();
		// Backing out with an unsaved change asks first; the negative button keeps the screen
		// open.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(myInfo.isFinishing());
		// Restoring the original nickname leaves nothing to lose, so back closes the screen
		// without asking.
		nickname.setText("mia");
		myInfo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(myInfo.isFinishing());
	}

	@Test
	public void avatarShowsTheBigPictureUntilATap() throws Exception {
		Activity home = home(store, 2, 2);
		view(home, "mc_forum_user_icon_img").performClick();
		Intent intent = shadowOf(home).peekNextStartedActivity();
		// The viewer is sent the big version of the icon, not the one shown on the home.
		assertEquals("http://localhost:38089/uploads/icon2_big.png", intent.getStringExtra("imageUrl"));
		final Activity viewer = startNext(home, ImageViewerFragmentActivity.class);
		final ImageView picture = (ImageView) view(viewer, "mc_forum_point_imageview");
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		// The viewer shows the full-size picture, 72 pixels wide.
		assertEquals(72, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one spot make a tap.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Lets the delayed tap handling run, which closes the viewer.
		idleFor(500);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void userWithoutIconShowsTheDefaultHeadAndNoViewer() throws Exception {
		// User 3 has no icon and shows its gender as Secret; tapping the default head opens no
		// viewer.
		Activity home = home(store, 2, 3);
		assertEquals("Secret", text(home, "mc_forum_user_gender_text"));
		view(home, "mc_forum_user_icon_img").performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void staleLoginIsAskedToLogIn() throws Exception {
		// A login with a token the server refuses makes opening any home ask the user to log in.
		SharedPreferencesDB.getInstance(Robolectric.buildActivity(LoginActivity.class).get()).setLoginUser(2, "stale");
		Robolectric.buildActivity(UserHomeFragmentActivity.class, new Intent().putExtra("userId", 3L)).setup();
		waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myInfoClosesOnBackWhenTheServerCannotBeReached() throws Exception {
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
		// Stopping the server after the login makes the profile load fail; back must still close
		// the screen.
		ForumServer.stop();
		Activity myInfo = Robolectric.buildActivity(UserMyInfoActivity.class).setup().get();
		waitForBackground();
		myInfo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(myInfo.isFinishing());
	}
}
