/*
 * Drives logging in, registering, resetting a forgotten password and the platform login against
 * the forum store, and checks the login kept in SharedPreferencesDB afterwards. The helpers type
 * into a named EditText, fill and submit the login form, and run a platform login to its end.
 * Tests read the outcome from the latest toast, from whether a screen is finishing, from the user
 * id now logged in and from the store's own records. Some flows span screens: a login started from
 * another screen goes on to what that screen wanted, and a register finishes the login screen too.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.MentionFriendDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import forumstub.ForumStore;

/**
 * Logging in, registering, a forgotten password and the platform login (C1-C4), on the forum
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest extends ForumTestSupport {

	private ForumStore store;

	@Before
	public void startServer() throws Exception {
		// A fresh store for every test, holding the users these tests log in as.
		store = server().store();
	}

	static long loginUserId(Activity activity) {
		// A user id of 0 means nobody is logged in, as the refused-login tests assert.
		return SharedPreferencesDB.getInstance(activity).getUserId();
	}

	static void type(Activity activity, String name, String text) {
		((EditText) view(activity, name)).setText(text);
	}

	/** Types e-mail and password into the login screen and taps log in. */
	static void logIn(Activity login, String email, String password) {
		type(login, "mc_forum_user_login_email_edit", email);
		type(login, "mc_forum_user_login_password_edit", password);
		view(login, "mc_forum_user_login_submit_btn").performClick();
	}

	@Test
	public void barMeLogsInThenOpensTheOwnHome() throws Exception {
		Activity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		// Logged out, the bar's user icon goes to the login screen; the same tap after the login
		// opens the user's own home.
		view(home, "mc_forum_nav_user_img").performClick();
		final Activity login = startNext(home, LoginActivity.class);
		logIn(login, "mia@example.com", "123456");
		waitFor(() -> login.isFinishing());
		// The login screen's e-mail and password belong to user 2.
		assertEquals(2, loginUserId(login));
		// the users mia follows, fetched after the login for the @ picker
		final MentionFriendDBUtil friends = MentionFriendDBUtil.getInstance(login);
		// The followed users are fetched after the login finishes, so their saved JSON is polled
		// for.
		waitFor(() -> friends.getMentionFriendJsonString(2) != null);
		assertTrue(friends.getMentionFriendJsonString(2).contains("\"nickname\":\"leo\""));
		view(home, "mc_forum_nav_user_img").performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(UserHomeFragmentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getLongExtra("userId", 0));
	}

	@Test
	public void avatarWhileLoggedOutAsksToLogInThenOpensThatHome() throws Exception {
		ForumStore.Topic topic = store.addTopic(1, 2, "Hello", "First post", false, false, false, -1);
		store.addReply(topic.id, 3, "Hi", 0);
		Intent intent = new Intent().putExtra("boardId", 1L).putExtra("topicId", topic.id);
		final Activity posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		final ListView list = (ListView) view(posts, "mc_forum_lv");
		waitFor(() -> ReadForumTest.titles(list).size() == 1);
		ReadForumTest.row(list, 0).findViewById(MCResource.getInstance(posts).getViewId("mc_forum_reply_user_img"))
				.performClick();
		// Logged out, an avatar tap starts nothing at first and only shows a dialog asking to log
		// in.
		assertNull(shadowOf(posts).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idleFor(0) runs the tasks the dialog's click posted, so the login screen has been
		// started before startNext reads it.
		idleFor(0);
		final Activity login = startNext(posts, LoginActivity.class);
		logIn(login, "leo@example.com", "123456");
		waitFor(() -> login.isFinishing());
		// After the login, the home opened is that of the avatar tapped, user 3, not of whoever
		// logged in.
		Intent userHome = shadowOf(login).getNextStartedActivity();
		assertEquals(UserHomeFragmentActivity.class.getName(), userHome.getComponent().getClassName());
		assertEquals(3, userHome.getLongExtra("userId", 0));
	}

	@Test
	public void loginRefusesAWrongOrEmptyPassword() throws Exception {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "mia@example.com", "");
		// An empty password is refused at once with no wait, so the length check of 6 to 20 runs
		// before any request.
		assertEquals("A password has 6 to 20 characters", ShadowToast.getTextOfLatestToast());
		logIn(login, "mia@example.com", "654321");
		// A wrong password and an unknown e-mail are refused by the server, so their toasts are
		// polled for.
		waitFor(() -> "The password is wrong".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "nobody@example.com", "123456");
		waitFor(() -> "No account has this e-mail".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// After three refusals the screen stays open and nobody is logged in.
		assertEquals(0, loginUserId(login));
	}

	@Test
	public void registerLogsInAndTheEmailIsOfferedNextTime() throws Exception {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(login, "mc_forum_user_reg_submit_btn").performClick();
		final Activity reg = startNext(login, RegActivity.class);
		type(reg, "mc_forum_user_register_email_edit", "nina@example.com");
		type(reg, "mc_forum_user_register_password_edit", "secret1");
		view(reg, "mc_forum_user_register_submit_btn").performClick();
		waitFor(() -> reg.isFinishing());
		assertEquals("Registered", ShadowToast.getTextOfLatestToast());
		// Registering also finishes the login screen it was opened from, and leaves the new user
		// logged in.
		assertTrue(login.isFinishing());
		assertEquals(store.userByEmail("nina@example.com").id, loginUserId(login));
		// The nickname is taken from the e-mail's part before the @.
		assertEquals("nina", store.nickname(loginUserId(login)));
		Activity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A new login screen fills in the e-mail last used to register.
		assertEquals("nina@example.com", ((EditText) view(next, "mc_forum_user_login_email_edit")).getText().toString());
	}

	@Test
	public void registerCompletesTheEmailAndRefusesOneInUse() throws Exception {
		final Activity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		// A partly typed domain opens the completion box with exactly one matching domain.
		type(reg, "mc_forum_user_register_email_edit", "mia@g");
		assertEquals(View.VISIBLE, view(reg, "mc_forum_user_register_email_box").getVisibility());
		ListView completions = (ListView) view(reg, "mc_forum_user_register_email_list");
		assertEquals(1, completions.getAdapter().getCount());
		// Choosing the completion fills the full address into the field and hides the box again.
		completions.performItemClick(null, 0, 0);
		assertEquals("mia@gmail.com", ((EditText) view(reg, "mc_forum_user_register_email_edit")).getText().toString());
		assertEquals(View.GONE, view(reg, "mc_forum_user_register_email_box").getVisibility());
		type(reg, "mc_forum_user_register_email_edit", "mia@example.com");
		type(reg, "mc_forum_user_register_password_edit", "secret1");
		view(reg, "mc_forum_user_register_submit_btn").performClick();
		// An e-mail that already has an account is refused, and no one is logged in.
		waitFor(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		assertEquals(0, loginUserId(reg));
	}

	@Test
	public void forgottenPasswordMailsANewOneThatLogsIn() throws Exception {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(login, "mc_froum_user_forget_password").performClick();
		final Activity forget = startNext(login, ForgetPasswordActivity.class);
		type(forget, "mc_forum_forget_password_email_edit", "leo@example.com");
		view(forget, "mc_forum_forget_password_submit_btn").performClick();
		waitFor(() -> forget.isFinishing());
		// The store keeps the last mail sent as an array of the recipient and the new password.
		String[] mail = store.lastMail();
		assertEquals("leo@example.com", mail[0]);
		logIn(login, "leo@example.com", "123456");
		// Once reset, the old password no longer logs in; only the mailed one does.
		waitFor(() -> "The password is wrong".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "leo@example.com", mail[1]);
		waitFor(() -> login.isFinishing());
		assertEquals(3, loginUserId(login));
	}

	/** Taps the login screen's platform at position; the platform login screen then runs. */
	static Activity platformLogin(final Activity login, int position) throws Exception {
		// Finds the platform grid, clicks the tile at position, and waits until the platform login
		// screen closes.
		final GridView grid = (GridView) view(login, "mc_forum_platform_grid");
		// The grid's adapter is set after a load, so it is polled for before any tile is built.
		waitFor(() -> grid.getAdapter() != null);
		// getView builds the tile for position with no recycled view, and clicking it starts the
		// platform login.
		grid.getAdapter().getView(position, null, grid).performClick();
		final Activity platform = startNext(login, PlatformLoginActivity.class);
		waitFor(() -> platform.isFinishing());
		return platform;
	}

	@Test
	public void platformLoginCompletesANewProfileOrRegistersIt() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Activity platform = platformLogin(login, 0);
		// A platform login logs in straight away and closes the login screen.
		assertTrue(login.isFinishing());
		long platformUser = loginUserId(login);
		// A new platform account goes on to the profile screen to complete it.
		final Activity profile = startNext(platform, AuthorizationSuccActivity.class);
		assertEquals(1, profile.getIntent().getLongExtra("platformId", 0));
		EditText nickname = (EditText) view(profile, "mc_forum_user_input_username_btn");
		// The suggested nickname comes from the platform account.
		assertEquals("platform1_user", nickname.getText().toString());
		nickname.setText("ab");
		view(profile, "mc_forum_user_save_info_submit_btn").performClick();
		// Two characters are below the nickname's range of 3 to 20, so the save is refused at
		// once.
		assertEquals("A nickname has 3 to 20 characters", ShadowToast.getTextOfLatestToast());
		nickname.setText("Weibo fan");
		// a refused update is shown, and the screen stays
		String token = SharedPreferencesDB.getInstance(profile).getAccessToken();
		// The saved token is swapped for an invalid one so the server refuses the save, then put
		// back so the next save passes.
		SharedPreferencesDB.getInstance(profile).setLoginUser(platformUser, "expired");
		view(profile, "mc_forum_user_save_info_submit_btn").performClick();
		waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(profile.isFinishing());
		SharedPreferencesDB.getInstance(profile).setLoginUser(platformUser, token);
		view(profile, "mc_forum_user_save_info_submit_btn").performClick();
		waitFor(() -> profile.isFinishing());
		assertEquals("Weibo fan", store.nickname(platformUser));

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Platform 1 at tile position 1 is new too, but here the profile screen registers an
		// e-mail account for it.
		platform = platformLogin(login, 1);
		final Activity second = startNext(platform, AuthorizationSuccActivity.class);
		type(second, "mc_forum_user_input_user_email_edit", "tom@example.com");
		type(second, "mc_forum_user_input_user_password_edit", "secret1");
		view(second, "mc_forum_register_now_btn").performClick();
		waitFor(() -> second.isFinishing());
		long emailUser = store.userByEmail("tom@example.com").id;
		assertEquals(emailUser, loginUserId(second));
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		platform = platformLogin(login, 1);
		// A second login with the same platform starts no profile screen and logs in as the
		// account registered for it.
		assertNull(shadowOf(platform).getNextStartedActivity());
		assertEquals(emailUser, loginUserId(login));
	}
}
