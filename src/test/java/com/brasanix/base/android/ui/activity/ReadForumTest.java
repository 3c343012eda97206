/*
 * Drives the board, home-tab and topic screens against a forum store that each test seeds, then
 * checks what their lists show and which screens they start. A test adds boards, topics and
 * replies to the store, builds an activity through Robolectric, and polls with waitFor over the
 * list adapter's items before clicking rows or buttons and reading the started intents. The static
 * helpers items, titles, row and pageList read a screen's list through its adapter and are reused
 * by the other test classes. Topics added after a screen has loaded only show once the list is
 * refreshed, as the home-tab test does with onRefresh.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.base.android.ui.activity.ForumTestSupport.recycled;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.server;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.startNext;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.texts;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.view;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import forumstub.ForumServer;
import forumstub.ForumStore;

/**
 * Reading the forum (B2-B6): a board's topics and filters, the home tabs, a topic with its
 * replies, an announcement and search, on the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadForumTest extends ForumTestSupport {

	/**
	 * Rebuilt for every test by startServer, so no test sees another's topics.
	 */
	private ForumServer server;
	private ForumStore store;

	@Before
	public void startServer() throws Exception {
		server = server();
		store = server.store();
		// Board 9 is the board most tests here open and fill; boards 1, 2 and 4, used elsewhere,
		// are not added here.
		store.addBoard(9, 2, 0, "Test board");
	}


	/** The items of the list under the activity's mc_forum_lv, or of list itself. */
	static List<Object> items(ListView list) {
		// A ListView with header views wraps its adapter in a HeaderViewListAdapter, whose
		// positions count the headers; unwrapping makes item 0 the first model.
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Object> items = new ArrayList<Object>();
		// A list with no adapter yet gives an empty result, so waitFor conditions can poll before
		// the first load finishes.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (Object item : items(list)) {
			// Only lists of topics or replies fit here: any other item, such as an AnnoModel, is
			// cast to ReplyModel and throws ClassCastException.
			titles.add(item instanceof TopicModel ? ((TopicModel) item).getTitle() : ((ReplyModel) item).getReplyContent());
		}
		return titles;
	}

	static Activity openBoard(long boardId, String boardName) {
		Intent intent = new Intent().putExtra("boardId", boardId).putExtra("boardName", boardName);
		// setup() takes the activity through create, start and resume, so the first load of the
		// board has begun when this returns.
		return Robolectric.buildActivity(TopicListFragmentActivity.class, intent).setup().get();
	}

	@Test
	public void boardListsItsTopicsPageByPage() throws Exception {
		// 25 topics over pages of 20 give two pages: page 1 holds Topic 25 down to Topic 6, page 2
		// holds Topic 5 down to Topic 1.
		for (int i = 1; i <= 25; i++) {
			store.addTopic(9, 2, "Topic " + i, "text " + i, false, false, false, -1);
		}
		final Activity board = openBoard(9, "Test board");
		final ListView list = (ListView) view(board, "mc_forum_lv");
		waitFor(() -> titles(list).size() == 20);
		assertEquals("Topic 25", titles(list).get(0));
		assertEquals("1 / 2", ((TextView) view(board, "mc_forum_page_text")).getText().toString());
		// The previous-page button is off on page 1, and the next-page button is off on the last
		// page.
		assertFalse(view(board, "mc_forum_pre_page_btn").isEnabled());
		view(board, "mc_forum_next_page_btn").performClick();
		waitFor(() -> titles(list).size() == 5);
		assertEquals("Topic 5", titles(list).get(0));
		assertEquals("2 / 2", ((TextView) view(board, "mc_forum_page_text")).getText().toString());
		assertFalse(view(board, "mc_forum_next_page_btn").isEnabled());
	}

	@Test
	public void filtersChangeWhatIsListed() throws Exception {
		// The three boolean arguments are set differently for each title; only the topic named as
		// a poll gets the three replies below.
		ForumStore.Topic old = store.addTopic(9, 2, "Old poll", "a", false, false, true, -1);
		store.addTopic(9, 2, "Essence", "b", true, false, false, -1);
		store.addTopic(9, 2, "Pinned", "c", false, true, false, -1);
		for (int i = 0; i < 3; i++) {
			store.addReply(old.id, 1, "reply " + i, 0);
		}
		final Activity board = openBoard(9, "Test board");
		final ListView list = (ListView) view(board, "mc_forum_lv");
		waitFor(() -> titles(list).size() == 3);
		// The default order puts the pinned topic first, and row 0 must show the top icon for it.
		assertEquals(Arrays.asList("Pinned", "Old poll", "Essence"), titles(list));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(MCResource.getInstance(board).getViewId("mc_forum_top_icon_img"))
				.getVisibility());
		// Each pair is the filter label to tap and the titles expected after it, joined by commas:
		// the hot filter puts the topic with three replies first, the time filter lists newest
		// first.
		String[][] filters = { { "mc_forum_essence_posts_text", "Essence" }, { "mc_forum_hot_posts_text", "Old poll,Essence,Pinned" },
				{ "mc_forum_posts_time_text", "Pinned,Essence,Old poll" }, { "mc_forum_vote_posts_text", "Old poll" } };
		for (final String[] filter : filters) {
			// The filter menu is opened again from the board name before each choice.
			view(board, "mc_forum_board_name_layout").performClick();
			view(board, filter[0]).performClick();
			waitFor(() -> String.join(",", titles(list)).equals(filter[1]));
			// After a filter is chosen, its label replaces the board name in the title bar.
			assertEquals(((TextView) view(board, filter[0])).getText(), ((TextView) view(board, "mc_forum_board_name_text")).getText());
		}
	}

	/** The row view of the list's item at position. */
	static View row(ListView list, int position) {
		// getAdapter() returns the wrapping adapter here, so the position is shifted by the header
		// count; a null convertView makes a new row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	@Test
	public void pictureTopicShowsItsThumbnailFetchedIntoTheCache() throws Exception {
		store.addTopic(9, 2, "Plain", "b", false, false, false, -1);
		// This topic's last argument differs from the -1 given to topics without a picture; being
		// added last, it is row 0.
		store.addTopic(9, 2, "With picture", "a", false, false, false, 0x336699);
		final Activity board = openBoard(9, "Test board");
		final ListView list = (ListView) view(board, "mc_forum_lv");
		waitFor(() -> titles(list).size() == 2);
		final ImageView preview = (ImageView) row(list, 0).findViewById(MCResource.getInstance(board).getViewId(
				"mc_forum_thumbnail_img"));
		assertEquals(View.VISIBLE, preview.getVisibility());
		TopicModel topic = (TopicModel) items(list).get(0);
		// The cache file is keyed on the picture URL formatted for a 100x100 thumbnail, the same
		// key the row's loader uses.
		final File cached = AsyncTaskLoaderImage.getInstance(board, "x").getCacheFile(AsyncTaskLoaderImage.formatUrl(
				topic.getBaseUrl() + topic.getPicPath(), "100x100"));
		// Both conditions are polled together because the fetch writes the cache file and sets the
		// bitmap asynchronously.
		waitFor(() -> cached.exists() && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 48);
		// its row reused for the topic without a picture shows none
		assertEquals(View.GONE, recycled(list, 0, 1).findViewById(preview.getId()).getVisibility());
	}

	@Test
	public void announcementComesFirstAndOpensWithItsContent() throws Exception {
		// Board 1 and its announcement are not added by startServer, so they come with the
		// server's own data.
		final Activity board = openBoard(1, "News");
		final ListView list = (ListView) view(board, "mc_forum_lv");
		waitFor(() -> !items(list).isEmpty());
		assertTrue(items(list).get(0) instanceof AnnoModel);
		row(list, 0).performClick();
		final Activity anno = startNext(board, AnnounceActivity.class);
		// The announcement row passes its id as the long extra announceId, here 1.
		assertEquals(1, anno.getIntent().getLongExtra("announceId", 0));
		waitFor(() -> texts(anno.getWindow().getDecorView()).contains("Be kind, stay on topic and do not spam."));
		assertTrue(texts(anno.getWindow().getDecorView()).contains("Forum rules"));
	}

	@Test
	public void boardWithChildBoardsShowsThemAboveItsTopics() throws Exception {
		final Activity board = openBoard(2, "Chat");
		// Board 2 is also part of the server's own data; the count in the label comes from its one
		// child board.
		waitFor(() -> texts(board.getWindow().getDecorView()).contains("Sub-boards(1)"));
		view(board, "mc_forum_board_category_text").performClick();
		View child = ForumTestSupport.findText(view(board, "mc_forum_board_category_box"), "Off topic");
		((View) child.getParent().getParent()).performClick();
		// getNextStartedActivity removes the intent it returns, so a later call sees only newer
		// starts.
		Intent intent = shadowOf(board).getNextStartedActivity();
		assertEquals(3, intent.getLongExtra("boardId", 0));
	}

	@Test
	public void homeTabsListTheNewestAndTheHottestTopics() throws Exception {
		// Four replies make this the hottest topic, while the topic added next as user 3 is the
		// newest.
		ForumStore.Topic busy = store.addTopic(9, 2, "Busy", "a", false, false, false, -1);
		for (int i = 0; i < 4; i++) {
			store.addReply(busy.id, 1, "reply " + i, 0);
		}
		store.addTopic(9, 3, "Newest", "b", false, false, false, -1);
		Activity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		final ViewPager pager = (ViewPager) view(home, "mc_forum_pager");
		// Page 1 of the pager is the newest tab and page 2 the hottest; each tab loads its own
		// list.
		pager.setCurrentItem(1);
		// Seven titles are the two topics added here together with the topics the server already
		// holds.
		waitFor(() -> titles(pageList(pager, 1)).size() == 7);
		assertEquals("Newest", titles(pageList(pager, 1)).get(0));
		pager.setCurrentItem(2);
		waitFor(() -> titles(pageList(pager, 2)).size() == 7);
		assertEquals("Busy", titles(pageList(pager, 2)).get(0));
		// Added after both tabs loaded, so it only shows once the list is refreshed.
		store.addTopic(9, 2, "Pulled in", "c", false, false, false, -1);
		((PullToRefreshListView) pageList(pager, 1)).onRefresh();
		waitFor(() -> titles(pageList(pager, 1)).get(0).equals("Pulled in"));
		// After the refresh the new topic is row 0, which moves the topic added earlier as Newest
		// to row 1.
		row(pageList(pager, 1), 1).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Newest", store.topicTitle(intent.getLongExtra("topicId", 0)));
	}

	/** The list of the pager's page at position. */
	static ListView pageList(ViewPager pager, int position) {
		// A ViewPager's children are not kept in page order, so a page is found by its left edge:
		// page 2 on a pager 480 wide starts at 960.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == position * pager.getWidth()) {
				return (ListView) page.findViewById(MCResource.getInstance(pager.getContext()).getViewId("mc_forum_lv"));
			}
		}
		// An empty ListView stands in for a page not laid out yet, so titles() returns an empty
		// list and waitFor keeps polling instead of failing.
		return new ListView(pager.getContext());
	}

	@Test
	public void topicShowsItsRepliesPageByPage() throws Exception {
		// Reply 2 passes reply 1's id as its last argument, so it quotes reply 1; every other
		// reply quotes nothing.
		ForumStore.Topic topic = store.addTopic(9, 2, "Long thread", "First post", false, false, false, -1);
		ForumStore.Reply first = store.addReply(topic.id, 3, "reply 1", 0);
		for (int i = 2; i <= 25; i++) {
			store.addReply(topic.id, 3, "reply " + i, i == 2 ? first.id : 0);
		}
		Intent intent = new Intent().putExtra("boardId", 9L).putExtra("topicId", topic.id);
		final Activity posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		final ListView list = (ListView) view(posts, "mc_forum_lv");
		waitFor(() -> titles(list).size() == 20);
		assertTrue(texts(posts.getWindow().getDecorView()).contains("First post"));
		// Item 1 is reply 2; its position counts the topic body first, so reply 1 is 2 and reply 2
		// is 3, and user 3's nickname comes back as the quoted user.
		ReplyModel second = (ReplyModel) items(list).get(1);
		assertEquals("reply 1", second.getQuoteContent());
		assertEquals("leo", second.getQuoteUserName());
		assertEquals(3, second.getPosition());
		// Logged in as user 2 so the reply button opens the reply screen; logged out it would go
		// to the login screen first.
		SharedPreferencesDB.getInstance(posts).setLoginUser(2, store.login(2));
		row(list, 1).findViewById(MCResource.getInstance(posts).getViewId("mc_forum_reply_reply_btn")).performClick();
		Intent reply = shadowOf(posts).getNextStartedActivity();
		assertEquals(ReplyTopicActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(topic.id, reply.getLongExtra("topicId", 0));
		// Replying to a reply carries that reply's post id as toReplyId and sets isQuoteTopic.
		assertEquals(second.getReplyPostsId(), reply.getLongExtra("toReplyId", 0));
		assertTrue(reply.getBooleanExtra("isQuoteTopic", false));
		row(list, 0).findViewById(MCResource.getInstance(posts).getViewId("mc_forum_reply_user_img")).performClick();
		Intent home = shadowOf(posts).getNextStartedActivity();
		assertEquals(UserHomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(3, home.getLongExtra("userId", 0));
		// Scrolling to the last row loads the next page and appends it, which takes the list from
		// 20 to 25 replies.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> titles(list).size() == 25);
		assertEquals("reply 25", titles(list).get(24));
	}

	@Test
	public void searchListsTheMatchingTopics() throws Exception {
		store.addTopic(9, 2, "Gardening tips", "Roses", false, false, false, -1);
		// This topic is on board 4, so a search started from board 9 must not list it even though
		// its title matches.
		store.addTopic(4, 2, "More gardening", "Tulips", false, false, false, -1);
		final Activity board = openBoard(9, "Test board");
		((EditText) view(board, "mc_forum_search_edit")).setText("garden");
		view(board, "mc_forum_search_btn").performClick();
		// peek leaves the intent in place, so startNext below can still build the search screen
		// from it.
		Intent intent = shadowOf(board).peekNextStartedActivity();
		assertEquals("garden", intent.getStringExtra("keyword"));
		assertEquals(9, intent.getLongExtra("boardId", 0));
		final Activity search = startNext(board, SearchTopicListActivity.class);
		final ListView list = (ListView) view(search, "mc_forum_lv");
		waitFor(() -> titles(list).equals(Arrays.asList("Gardening tips")));
	}
}
