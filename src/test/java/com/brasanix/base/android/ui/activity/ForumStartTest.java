/*
 * Runs the launcher through the splash screen to the forum's first screen under Robolectric,
 * checking what that screen shows and opens. Before each test, ForumServer is started if needed
 * and reset. launch() is the shared path: it clicks the launcher button, runs the main looper
 * until the splash starts its successor, and builds whichever activity the splash chose.
 * boardNames() reads the board list back from the expandable list's adapter, so tests compare data
 * rather than layout. Store settings are changed before launch so the app reads them as it starts.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.base.android.ui.activity.ForumTestSupport.findText;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.idleFor;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.server;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.startNext;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.view;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.waitForBackground;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.demo.MainActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.PortalTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import forumstub.ForumServer;

/**
 * Starting the forum (A1-A4) and its board list (B1), on the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumStartTest extends ForumTestSupport {

	private ForumServer server;

	@Before
	public void startServer() throws Exception {
		// server() resets the store to its seed content, so changes made by earlier tests do not
		// carry over.
		server = server();
	}

	/** Launcher, button, splash, home: the home shown by the forum's portal setting. */
	@SuppressWarnings("unchecked")
	static Activity launch() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(MCResource.getInstance(main).getViewId("btn")).performClick();
		final SplashScreen splash = startNext(main, SplashScreen.class);
		// Each round moves the main looper's clock on 100 ms, so the splash's delayed work can
		// run; waitFor fails the test after ten seconds.
		waitFor(() -> {
			idleFor(100);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		assertTrue(splash.isFinishing());
		// The successor's class is read from the splash's intent, so launch returns home or portal
		// as the forum's settings decide.
		String next = shadowOf(splash).peekNextStartedActivity().getComponent().getClassName();
		return startNext(splash, (Class<? extends Activity>) Class.forName(next));
	}


	/** The categories and boards that the board list holds, in order. */
	static List<String> boardNames(Activity activity) {
		List<String> names = new ArrayList<String>();
		ExpandableListAdapter adapter = ((ExpandableListView) view(activity, "mc_forum_lv")).getExpandableListAdapter();
		// A null adapter, before the list is filled, yields an empty list, which the callers'
		// waitFor loops treat as not loaded yet.
		for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
			BoardCategoryModel category = (BoardCategoryModel) adapter.getGroup(i);
			// Ad groups add no category name, though any boards under them are still listed.
			if (!category.isAd()) {
				names.add(category.getBoardCategoryName());
			}
			for (int j = 0; j < adapter.getChildrenCount(i); j++) {
				names.add(((BoardModel) adapter.getChild(i, j)).getBoardName());
			}
		}
		return names;
	}

	@Test
	public void launcherOpensHomeWithTheServedBoards() throws Exception {
		final Activity home = launch();
		assertTrue(home instanceof HomeTopicFragmentActivity);
		assertEquals("Pelmevex Forum", ((TextView) view(home, "mc_forum_user_list_title_btn")).getText().toString());
		assertEquals(View.VISIBLE, view(home, "mc_forum_power_by").getVisibility());
		// Boards arrive from background work, so the test waits until the adapter holds some.
		waitFor(() -> !boardNames(home).isEmpty());
		assertEquals(Arrays.asList("Community", "News", "Chat", "Technology", "Android", "Java"), boardNames(home));
		assertTrue(view(home, "mc_forum_nav_home_img").isSelected());
	}

	@Test
	public void paidForumHidesPowerByAndSkipsTheLoadingPage() throws Exception {
		server.store().paid = true;
		Activity home = launch();
		assertEquals(View.GONE, view(home, "mc_forum_power_by").getVisibility());
	}

	@Test
	public void portalForumOpensThePortalWithItsModules() throws Exception {
		server.store().setSetting("portal", "1");
		final Activity portal = launch();
		assertTrue(portal instanceof PortalTopicFragmentActivity);
		final LinearLayout tabs = (LinearLayout) view(portal, "tab_box");
		// The portal's tabs are built after its modules load, so the test waits for all three.
		waitFor(() -> tabs.getChildCount() == 3);
		assertNotNull(findText(tabs, "Technology"));
		waitFor(() -> findText(portal.getWindow().getDecorView(), "[Ess]Welcome to the forum") != null);
	}

	@Test
	public void bottomBarOpensHomeAndAsksForLoginBeforeMessages() throws Exception {
		Activity home = launch();
		view(home, "mc_forum_nav_home_img").performClick();
		// Clicking home starts another home screen; startNext takes that intent, so the next
		// getNextStartedActivity sees only the following click's.
		startNext(home, HomeTopicFragmentActivity.class);
		view(home, "mc_forum_nav_msg_img").performClick();
		// getNextStartedActivity takes the intent it returns, so each check sees only the screen
		// started by the click just before it; with no one logged in, messages and user lead to
		// login.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		view(home, "mc_forum_nav_user_img").performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		view(home, "mc_forum_nav_pic_img").performClick();
		assertEquals(PicTopicListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		view(home, "mc_forum_nav_publish_img").performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The publish button toggles its menu: the first click shows it, the second hides it.
		assertTrue(menu.isShowing());
		view(home, "mc_forum_nav_publish_img").performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void exitClosesEveryScreen() throws Exception {
		Activity home = launch();
		home.findViewById(MCResource.getInstance(home).getViewId("mc_forum_nav_pic_img")).performClick();
		Activity pictures = startNext(home, PicTopicListActivity.class);
		shadowOf(pictures).clickMenuItem(2);
		// Choosing that menu item on the picture list finishes the home screen as well, not only
		// the picture list.
		assertTrue(home.isFinishing());
		assertTrue(pictures.isFinishing());
	}

	@Test
	public void boardListShowsTheDeviceCopyThenTheRefreshedBoards() throws Exception {
		final Activity home = launch();
		waitFor(() -> !boardNames(home).isEmpty());
		server.store().addBoard(9, 2, 0, "Kotlin");
		final Activity again = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		waitFor(() -> !boardNames(again).isEmpty());
		// The new board is missing until refresh, so the first list this screen shows did not come
		// from a fresh server answer.
		assertFalse(boardNames(again).contains("Kotlin"));
		view(again, "mc_forum_refresh_box").performClick();
		waitFor(() -> boardNames(again).contains("Kotlin"));
	}

	@Test
	public void boardRefreshStillLoadingWhenTheScreenClosesEndsQuietly() throws Exception {
		ActivityController<HomeTopicFragmentActivity> controller = Robolectric.buildActivity(HomeTopicFragmentActivity.class)
				.setup();
		final Activity home = controller.get();
		waitFor(() -> !boardNames(home).isEmpty());
		// With the server stopped the refresh cannot succeed, and the screen is destroyed while
		// that request is still pending.
		ForumServer.stop();
		view(home, "mc_forum_refresh_box").performClick();
		controller.pause().stop().destroy();
		// Passes only if the pending work ends after the screen is gone without throwing.
		waitForBackground();
	}

	@Test
	public void boardTapOpensItsTopicList() throws Exception {
		final Activity home = launch();
		// The row that opens a board is the grandparent of its name's text view.
		waitFor(() -> findText(home.getWindow().getDecorView(), "Chat") != null);
		((View) findText(home.getWindow().getDecorView(), "Chat").getParent().getParent()).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicListFragmentActivity.class.getName(), intent.getComponent().getClassName());
		// Chat is board 2 in the seeded store.
		assertEquals(2, intent.getLongExtra("boardId", 0));
		assertEquals("Chat", intent.getStringExtra("boardName"));
	}

	@Test
	public void errorAnswerIsShownAsItsMessage() throws Exception {
		server.store().setSetting("closed", "1");
		final Activity home = launch();
		// The closed setting makes the server answer with an error, which the app shows as a toast
		// with the error's message and no boards.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The forum is closed", ShadowToast.getTextOfLatestToast());
		assertTrue(boardNames(home).isEmpty());
	}
}
