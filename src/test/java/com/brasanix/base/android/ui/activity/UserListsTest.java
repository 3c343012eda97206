/*
 * Robolectric tests that drive the user-list screens against the in-process forum server: a user's
 * published, replied and favourite topics, follows and fans, the find-friends pager, and nearby
 * users and topics. Each test reaches a screen in one of two ways. It may tap a view on a home
 * activity and take the started activity through startNext, or it may build the activity directly
 * with the intent extras that screen reads, such as replyTopic, userId, nickname and friendType.
 * List contents are checked through waitFor conditions rather than plain asserts, because rows
 * appear only after the server answers. placeDevice has to run before any screen that needs the
 * device's place.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.FanOrFollowActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserFriendsFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserSurroundFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import forumstub.ForumStore;

/**
 * A user's topics (C7), fans and follows, friends and nearby users (C8), on the forum server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest extends ForumTestSupport {

	/**
	 * The server's store, which tests change directly (adding topics, setting places) and read
	 * back to check what a tap saved.
	 */
	private ForumStore store;

	@Before
	public void startServer() throws Exception {
		// Fetched before each test so the test bodies can add data that the screens then load.
		store = server().store();
	}

	/** The nicknames a user list shows. */
	static List<String> names(ListView list) {
		// Each adapter item is cast to UserInfoModel, so this suits only lists of users; a topic
		// list here would throw ClassCastException.
		List<String> names = new ArrayList<String>();
		for (Object item : ReadForumTest.items(list)) {
			names.add(((UserInfoModel) item).getNickname());
		}
		return names;
	}

	/** The device's last known place. */
	static void placeDevice(double latitude, double longitude) {
		// The fix is set only for the network provider of the shadow LocationManager.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** Taps the view of that name on the home and opens the topic list it starts. */
	static Activity topics(Activity home, String box, int kind, String title, List<String> titles) throws Exception {
		// The tap must start UserTopicFragmentActivity. Its replyTopic extra selects the list
		// kind: the tests pass 1 for published, 0 for replied and 2 for favourites, which match
		// the server's user/topics types (1 own topics, 2 favourites, anything else replied).
		view(home, box).performClick();
		final Activity topics = startNext(home, UserTopicFragmentActivity.class);
		assertEquals(kind, topics.getIntent().getIntExtra("replyTopic", -1));
		final ListView list = (ListView) view(topics, "mc_forum_lv");
		// Awaited rather than asserted at once, because the rows arrive from the server after the
		// activity starts.
		waitFor(() -> ReadForumTest.titles(list).equals(titles));
		assertEquals(title, UserHomeTest.text(topics, "mc_forum_title_text"));
		return topics;
	}

	@Test
	public void homeOpensTheUsersPublishedRepliedAndFavouriteTopics() throws Exception {
		Activity home = UserHomeTest.home(store, 2, 2);
		Activity published = topics(home, "mc_forum_user_topic_box", 1, "mia published",
				Arrays.asList("Java 17 records", "What are you reading?"));
		ReadForumTest.row((ListView) view(published, "mc_forum_lv"), 0).performClick();
		// The first row's tap must start the topic screen with topicId 4; the default of 0 would
		// show that no id was passed.
		assertEquals(4, shadowOf(published).getNextStartedActivity().getLongExtra("topicId", 0));
		view(published, "mc_forum_back_btn").performClick();
		assertTrue(published.isFinishing());
		// Replied topics come sorted by last reply, since the server orders any type other than 1
		// and 2 with BY_LAST_REPLY.
		topics(home, "mc_forum_user_reply_box", 0, "mia replied to", Arrays.asList("Welcome to the forum"));
		topics(home, "mc_forum_user_favorites_text", 2, "mia favourites", Arrays.asList("Java 17 records"));
	}

	@Test
	public void userTopicsComeAPageAtATimeAndAnEmptyListSaysSo() throws Exception {
		// The 25 new topics plus user 3's two existing ones make the 27 the list reaches after the
		// second page loads.
		for (int i = 1; i <= 25; i++) {
			store.addTopic(1, 3, "Leo " + i, "text", false, false, false, -1);
		}
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 3);
		Intent intent = new Intent().putExtra("replyTopic", 1).putExtra("userId", 3L).putExtra("nickname", "leo");
		Activity topics = Robolectric.buildActivity(UserTopicFragmentActivity.class, intent).setup().get();
		final ListView list = (ListView) view(topics, "mc_forum_lv");
		// At least 20 rows first: the server's page size is 20 when the request names none.
		waitFor(() -> ReadForumTest.titles(list).size() >= 20);
		// Published topics are ordered by creation, newest first, so the last one added, "Leo 25",
		// leads.
		assertEquals("Leo 25", ReadForumTest.titles(list).get(0));
		// Selecting the last row is what makes the list fetch page 2; the count then goes from 20
		// to 27.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> ReadForumTest.titles(list).size() == 27);
		assertEquals("Which phone do you use?", ReadForumTest.titles(list).get(26));
		// Type 2 asks for user 3's favourites, which this test expects to be empty; an empty list
		// is reported by a toast, not by rows.
		intent = new Intent().putExtra("replyTopic", 2).putExtra("userId", 3L).putExtra("nickname", "leo");
		Robolectric.buildActivity(UserTopicFragmentActivity.class, intent).setup();
		waitFor(() -> "No topics".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void homeCountsOpenFollowsAndFans() throws Exception {
		Activity home = UserHomeTest.home(store, 2, 2);
		view(home, "mc_forum_follow_box").performClick();
		Activity follows = startNext(home, FanOrFollowActivity.class);
		final ListView followList = (ListView) view(follows, "mc_forum_lv");
		waitFor(() -> names(followList).equals(Arrays.asList("leo")));
		assertEquals("Following", UserHomeTest.text(follows, "mc_forum_title_text"));
		// A plain row tap opens that user's home, while the chat button inside the same row opens
		// a chat room with the followed user's id as chatUserId.
		ReadForumTest.row(followList, 0).performClick();
		assertEquals(UserHomeFragmentActivity.class.getName(), shadowOf(follows).getNextStartedActivity().getComponent()
				.getClassName());
		ReadForumTest.row(followList, 0).findViewById(MCResource.getInstance(home).getViewId("mc_forum_chat_btn")).performClick();
		Intent chat = shadowOf(follows).getNextStartedActivity();
		assertEquals(MsgChatRoomFragmentActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getLongExtra("chatUserId", 0));
		// The home is reused after the follow list was started from it; the fan list is a second
		// FanOrFollowActivity.
		view(home, "mc_forum_fan_box").performClick();
		Activity fans = startNext(home, FanOrFollowActivity.class);
		final ListView fanList = (ListView) view(fans, "mc_forum_lv");
		waitFor(() -> names(fanList).equals(Arrays.asList("admin")));
	}

	@Test
	public void findFriendsRecommendsTheMostFollowedAndShowsWhoIsNear() throws Exception {
		placeDevice(52.5300, 13.4000);
		Activity home = UserHomeTest.home(store, 3, 3);
		view(home, "mc_forum_find_friends_text").performClick();
		Activity friends = startNext(home, UserFriendsFragmentActivity.class);
		ViewPager pager = (ViewPager) view(friends, "mc_forum_pager");
		final ListView recommended = ReadForumTest.pageList(pager, 0);
		// Recommendations leave out the asker and anyone it already follows, and are sorted by fan
		// count, highest first, so mia comes before admin.
		waitFor(() -> names(recommended).equals(Arrays.asList("mia", "admin")));
		ReadForumTest.row(recommended, 0).findViewById(MCResource.getInstance(home).getViewId("mc_forum_follow_btn"))
				.performClick();
		waitFor(() -> "Followed".equals(ShadowToast.getTextOfLatestToast()));
		// Checks that the follow tap reached the store, not just the toast.
		assertTrue(store.follows(3, 2));
		// The nearby page loads only once the pager shows it, hence the wait after switching
		// pages.
		pager.setCurrentItem(1);
		final ListView near = ReadForumTest.pageList(pager, 1);
		waitFor(() -> names(near).equals(Arrays.asList("admin")));
	}

	@Test
	public void nearbyUsersAndTopicsAreNearestFirst() throws Exception {
		placeDevice(52.5219, 13.4132);
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
		Activity users = Robolectric.buildActivity(UserSurroundFragmentActivity.class).setup().get();
		final ListView userList = (ListView) view(users, "mc_forum_lv");
		// The server sorts nearby users by distance, nearest first, and never lists the asker.
		waitFor(() -> names(userList).equals(Arrays.asList("admin", "leo")));
		// replyTopic 3 with no user gives the nearby-topics list, which the server builds from
		// topics that have a place.
		Activity topics = Robolectric.buildActivity(UserTopicFragmentActivity.class,
				new Intent().putExtra("replyTopic", 3)).setup().get();
		final ListView topicList = (ListView) view(topics, "mc_forum_lv");
		waitFor(() -> ReadForumTest.titles(topicList).equals(Arrays.asList("What are you reading?", "Photos of the week")));
		// the place, three blanks, the distance
		assertTrue(texts(topicList).contains("Alexanderplatz   0 m away"));
		assertTrue(texts(topicList).contains("Brandenburg Gate   2 km away"));
		// the picture row reused for a topic without a picture shows none
		assertEquals(View.GONE, recycled(topicList, 1, 0).findViewById(MCResource.getInstance(topics).getViewId(
				"mc_forum_thumbnail_img")).getVisibility());
		// a place without a name shows its distance alone
		store.setTopicPlace(store.addTopic(1, 3, "Bench", "text", false, false, false, -1).id, 52.5219, 13.4132, null);
		((PullToRefreshListView) topicList).onRefresh();
		waitFor(() -> ReadForumTest.titles(topicList).contains("Bench"));
		assertTrue(texts(topicList).contains("   0 m away"));
	}

	/** The activity of controller, recreated as after a rotation. */
	static Activity recreated(ActivityController<? extends Activity> controller) {
		// setup runs the whole start-up, then recreate destroys the activity and builds a new one,
		// as a rotation does; the returned activity is the new instance.
		return controller.setup().recreate().get();
	}

	@Test
	public void userListsRecreatedShowOneListOfTheirUserThatOpensItsRows() throws Exception {
		placeDevice(52.5219, 13.4132);
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
		// friendType 2 asks for the users that user 2 follows; the server gives fans only for
		// friendType 1.
		Activity follows = recreated(Robolectric.buildActivity(FanOrFollowActivity.class,
				new Intent().putExtra("userId", 2L).putExtra("friendType", 2)));
		final ListView followList = (ListView) view(follows, "mc_forum_lv");
		waitFor(() -> names(followList).equals(Arrays.asList("leo")));
		ReadForumTest.row(followList, 0).performClick();
		assertEquals(UserHomeFragmentActivity.class.getName(), shadowOf(follows).getNextStartedActivity().getComponent()
				.getClassName());
		Activity topics = recreated(Robolectric.buildActivity(UserTopicFragmentActivity.class,
				new Intent().putExtra("replyTopic", 1).putExtra("userId", 3L).putExtra("nickname", "leo")));
		final ListView topicList = (ListView) view(topics, "mc_forum_lv");
		waitFor(() -> ReadForumTest.titles(topicList).equals(Arrays.asList("Photos of the week", "Which phone do you use?")));
		Activity nearTopics = recreated(Robolectric.buildActivity(UserTopicFragmentActivity.class,
				new Intent().putExtra("replyTopic", 3)));
		// After recreation the fragment container must hold exactly one child, which shows the
		// fragment was not added a second time on top of the restored one.
		assertEquals(1, ((ViewGroup) view(nearTopics, "mc_forum_user_generic_fragment")).getChildCount());
		Activity users = recreated(Robolectric.buildActivity(UserSurroundFragmentActivity.class));
		assertEquals(1, ((ViewGroup) view(users, "mc_forum_user_fragment")).getChildCount());
		final ListView userList = (ListView) view(users, "mc_forum_lv");
		waitFor(() -> names(userList).equals(Arrays.asList("admin", "leo")));
		ReadForumTest.row(userList, 0).performClick();
		assertEquals(UserHomeFragmentActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void nearbyUsersNeedAKnownPlace() throws Exception {
		// placeDevice is not called here, so the device has no known fix, and the screen is
		// expected to report that with a toast.
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
		Robolectric.buildActivity(UserSurroundFragmentActivity.class).setup();
		waitFor(() -> "Your place is not known".equals(ShadowToast.getTextOfLatestToast()));
	}
}
