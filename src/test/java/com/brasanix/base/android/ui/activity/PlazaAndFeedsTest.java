/*
 * Covers the plaza's entries and buttons, the settings switches, the about screen and the
 * new-feeds list, against the test forum. plaza() reaches the plaza through the home screen's
 * bottom bar. tapEntry() clicks a row and returns the intent started, or null when none was.
 * feeds() hosts NewFeedsFragment in a bare FragmentActivity. types() reads each loaded feed
 * model's type, which the tests count and put in order.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragment.NewFeedsFragment;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserSurroundFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.NewFeedsModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import forumstub.ForumStore;

/**
 * The plaza (E1), settings (E2), about (E3) and the new feeds (E5), on the forum server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaAndFeedsTest extends ForumTestSupport {

	private ForumStore store;

	@Before
	public void startServer() throws Exception {
		store = server().store();
	}

	/** The plaza, from the bottom bar of the home screen. */
	static Activity plaza() {
		Activity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		view(home, "mc_forum_nav_plaza_img").performClick();
		return startNext(home, PlazaMyActivity.class);
	}

	/** Taps the plaza's entry at position; the intent it starts. */
	static Intent tapEntry(Activity plaza, int position) {
		ListView list = (ListView) view(plaza, "mc_forum_plaza_list");
		// The click is made with the row's own view, and idling then lets any started screen or
		// dialog register.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idleFor(0);
		return shadowOf(plaza).getNextStartedActivity();
	}

	@Test
	public void plazaShowsItsEntriesAndHandsTapsToItsDelegate() throws Exception {
		Activity plaza = plaza();
		assertTrue(view(plaza, "mc_forum_nav_plaza_img").isSelected());
		ListView list = (ListView) view(plaza, "mc_forum_plaza_list");
		MCResource resource = MCResource.getInstance(plaza);
		// Each row's label, paired with the drawable name its icon must be built from.
		String[][] entries = { { "Nearby topics", "mc_forum_plaza_icon22" }, { "Nearby users", "mc_forum_plaza_icon23" } };
		for (int i = 0; i < entries.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertTrue(texts(row).contains(entries[i][0]));
			ImageView icon = (ImageView) row.findViewById(resource.getViewId("mc_forum_plaza_item_img"));
			// The shadow records which resource id built the drawable, so the icon is matched by
			// resource rather than by pixels.
			assertEquals(resource.getDrawableId(entries[i][1]), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		Intent topics = tapEntry(plaza, 0);
		assertEquals(UserTopicFragmentActivity.class.getName(), topics.getComponent().getClassName());
		// The nearby-topics entry passes replyTopic 3 to the topic list screen.
		assertEquals(3, topics.getIntExtra("replyTopic", 0));
		// Logged out, the nearby-users entry starts nothing and shows a dialog instead; its
		// positive button leads to login.
		assertEquals(null, tapEntry(plaza, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(LoginActivity.class.getName(), shadowOf(plaza).getNextStartedActivity().getComponent().getClassName());
		view(plaza, "mc_forum_plaza_personal_btn").performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(plaza).getNextStartedActivity().getComponent().getClassName());
		PublishTest.logIn(plaza, store, 2);
		// After login the same entry opens the nearby-users screen, and the personal button opens
		// user 2's home.
		assertEquals(UserSurroundFragmentActivity.class.getName(), tapEntry(plaza, 1).getComponent().getClassName());
		view(plaza, "mc_forum_plaza_personal_btn").performClick();
		Intent home = shadowOf(plaza).getNextStartedActivity();
		assertEquals(UserHomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getLongExtra("userId", 0));
		view(plaza, "mc_forum_plaza_about_btn").performClick();
		Activity about = startNext(plaza, AboutActivity.class);
		assertTrue(texts(about.getWindow().getDecorView()).contains("Pelmevex Forum 1.0.1\nhttp://localhost:38089/"));
		plaza.onBackPressed();
		// Back on the plaza finishes it.
		assertTrue(plaza.isFinishing());
	}

	@Test
	public void settingsSwitchPicturesAndNoticesOff() throws Exception {
		Activity plaza = plaza();
		view(plaza, "mc_forum_plaza_setting_btn").performClick();
		Activity settings = startNext(plaza, SettingFragmentActivity.class);
		CheckBox pictures = (CheckBox) view(settings, "mc_forum_setting_pic_mode");
		// Picture mode starts on, and one click turns the stored flag off.
		assertTrue(pictures.isChecked());
		pictures.performClick();
		assertFalse(SharedPreferencesDB.getInstance(settings).getPicModeFlag());
		view(settings, "mc_forum_setting_reply_notification").performClick();
		assertFalse(new PostsServiceImpl(settings).getReplyNotificationFlag());
		// The reply switch turns only its own flag off; the mention flag stays on.
		assertTrue(new PostsServiceImpl(settings).getMentionFriendNotificationFlag());

		store.addBoard(9, 2, 0, "Test board");
		// A picture topic in a new board; once its list loads, no cached 100x100 thumbnail may
		// exist, because picture mode is off.
		store.addTopic(9, 2, "With picture", "a", false, false, false, 0x336699);
		Activity board = ReadForumTest.openBoard(9, "Test board");
		final ListView list = (ListView) view(board, "mc_forum_lv");
		waitFor(() -> ReadForumTest.titles(list).size() == 1);
		waitForBackground();
		TopicModel topic = (TopicModel) ReadForumTest.items(list).get(0);
		assertFalse(AsyncTaskLoaderImage.getInstance(board, "x").getCacheFile(AsyncTaskLoaderImage.formatUrl(
				topic.getBaseUrl() + topic.getPicPath(), "100x100")).exists());
	}

	/** The new feeds in a plain screen of their own: nothing in the app hosts them. */
	static ListView feeds() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The commit runs later, so idling lets the fragment build its view before it is looked
		// up.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewFeedsFragment()).commit();
		idleFor(0);
		return (ListView) host.findViewById(MCResource.getInstance(host).getViewId("mc_forum_lv"));
	}

	static List<Integer> types(ListView list) {
		List<Integer> types = new ArrayList<Integer>();
		for (Object item : ReadForumTest.items(list)) {
			types.add(((NewFeedsModel) item).getType());
		}
		return types;
	}

	@Test
	public void feedsListUsersAndTopicsNewestFirstAndRefresh() throws Exception {
		final ListView list = feeds();
		// admin, mia and leo with what they posted; topics 1, 2 and 4 with their replies
		waitFor(() -> types(list).size() == 6);
		// Type 2 marks topic entries: three of the six, the rest being users.
		assertEquals(3, types(list).stream().filter(t -> t == 2).count());
		int welcome = -1;
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
			// The row that lists the repliers "mia,leo" is kept only to check that such a row
			// exists.
			if (texts(ReadForumTest.row(list, i)).contains("mia,leo")) {
				welcome = i;
			}
		}
		assertTrue(welcome >= 0);
		// User 2 replies to topic 3, which is expected to add one entry, from 6 to 7.
		store.addReply(3, 2, "The small one.", 0);
		((PullToRefreshListView) list).onRefresh();
		waitFor(() -> types(list).size() == 7);
		// mia's reply leads her entries and its topic's replies
		assertEquals(1, (int) types(list).get(0));
		assertTrue(texts(ReadForumTest.row(list, 0)).contains("The small one."));
		// The topic's entry follows as type 2 and quotes the reply as name:text.
		assertEquals(2, (int) types(list).get(1));
		assertTrue(texts(ReadForumTest.row(list, 1)).contains("mia:The small one."));
	}

	@Test
	public void feedsPageOnAndAScrolledMixedListKeepsItsRows() throws Exception {
		for (int i = 0; i < 18; i++) {
			// 18 topics and 18 replies, spread over users 1 to 3, push the feed past one page of
			// 20.
			ForumStore.Topic topic = store.addTopic(1, 1 + i % 3, "Topic " + i, "text " + i, false, false, false, -1);
			store.addReply(topic.id, 1 + (i + 1) % 3, "reply " + i, 0);
		}
		final ListView list = feeds();
		waitFor(() -> types(list).size() == 20);
		list.setSelection(list.getCount() - 1);
		// Reaching the end loads a further page, which is expected to bring 4 more entries.
		waitFor(() -> types(list).size() == 24);
		// Walks back up two rows at a time and lays the list out at 360x200 each time, so rows of
		// different types are recycled into one another; the test passes if no step throws.
		for (int i = list.getCount() - 1; i >= 0; i -= 2) {
			list.setSelection(i);
			list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 360, 200);
		}
	}

	@Test
	public void feedsShowTheServersError() throws Exception {
		final ListView list = feeds();
		waitFor(() -> types(list).size() == 6);
		// With the forum closed, the refresh gets an error whose message shows as a toast, and the
		// six loaded items stay.
		store.setSetting("closed", "1");
		((PullToRefreshListView) list).onRefresh();
		waitFor(() -> "The forum is closed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, types(list).size());
	}

	@Test
	public void feedsRefusedRefreshKeepsTheirPagesAndTheNextOneFollows() throws Exception {
		for (int i = 0; i < 40; i++) {
			// 40 topics, each with a reply by user 1, so the first two pages of 20 are full.
			store.addReply(store.addTopic(1, 1 + i % 3, "Topic " + i, "text " + i, false, false, false, -1).id, 1, "reply " + i, 0);
		}
		final ListView list = feeds();
		waitFor(() -> types(list).size() == 20);
		list.setSelection(list.getCount() - 1);
		waitFor(() -> types(list).size() == 40);
		// A refused refresh must not reset the paging: once the forum reopens, scrolling on adds
		// the next page to the kept items, for exactly 46.
		store.setSetting("closed", "1");
		((PullToRefreshListView) list).onRefresh();
		waitFor(() -> "The forum is closed".equals(ShadowToast.getTextOfLatestToast()));
		store.setSetting("closed", "0");
		list.setSelection(list.getCount() - 1);
		waitFor(() -> types(list).size() >= 46);
		assertEquals(46, types(list).size());
	}
}
