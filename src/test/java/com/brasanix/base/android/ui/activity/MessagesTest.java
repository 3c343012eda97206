/*
 * Covers the message centre's three tabs (reply notices, mentions and private messages) and the
 * chat screen, logged in as user 2. Helpers reach the message pager from the home screen's bottom
 * bar, open the chat with user 3, and read list rows back as their models. Data comes in by two
 * paths. Messages added to ForumStore are what the server answers with, and rows written straight
 * into HeartMsgDBUtil are what the device holds. chat() and contents() are static so that
 * HeartbeatTest can use them as well.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.HeartMsgDBUtil;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import forumstub.ForumServer;
import forumstub.ForumStore;

/**
 * The message centre (D1) and the chat (D2), for mia (user 2), on the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ForumTestSupport {

	private ForumStore store;

	@Before
	public void startServer() throws Exception {
		store = server().store();
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
	}

	/** The message centre from the bottom bar, showing the tab at position. */
	static ListView messageTab(final int position) throws Exception {
		Activity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		// Navigation goes through the bottom-bar button, so the message screen gets the intent the
		// app itself builds.
		view(home, "mc_forum_nav_msg_img").performClick();
		Activity messages = startNext(home, MessageFragmentActivity.class);
		final ViewPager pager = (ViewPager) view(messages, "mc_forum_pager");
		pager.setCurrentItem(position);
		// A page loads after it is selected, so its list has no adapter at first; the list is
		// fetched again once the wait ends.
		waitFor(() -> ReadForumTest.pageList(pager, position).getAdapter() != null);
		return ReadForumTest.pageList(pager, position);
	}

	static List<String> noticeTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (Object item : ReadForumTest.items(list)) {
			// Reply-notice rows expose the reply text, which the tests compare in list order.
			texts.add(((PostsNoticeModel) item).getReplyContent());
		}
		return texts;
	}

	static View rowView(ListView list, String name) {
		// Only the first row is read, which in the expected ordering holds the newest item.
		return ReadForumTest.row(list, 0).findViewById(MCResource.getInstance(list.getContext()).getViewId(name));
	}

	@Test
	public void replyNoticesListRepliesToMyTopicsAndOpenTheirScreens() throws Exception {
		// User 3 replies to topic 2. Together with the two older replies, three notices are
		// expected, newest first.
		store.addReply(2, 3, "Try a novel", 0);
		final ListView list = messageTab(0);
		waitFor(() -> noticeTexts(list).equals(Arrays.asList("Try a novel", "Nice summary.", "A book about gardens.")));
		// The new-marker shows while the notice is unread; after the refresh below it must turn
		// GONE.
		assertEquals(View.VISIBLE, rowView(list, "mc_forum_notice_msg_new").getVisibility());
		Activity messages = (Activity) list.getContext();
		rowView(list, "mc_forum_notice_check_btn").performClick();
		// The check button opens the topic that the reply belongs to.
		assertEquals(2, shadowOf(messages).getNextStartedActivity().getLongExtra("topicId", 0));
		rowView(list, "mc_forum_notice_reply_btn1").performClick();
		// The reply screen starts in the background, so the test peeks until it appears and only
		// then takes it.
		waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
		Intent reply = shadowOf(messages).getNextStartedActivity();
		assertEquals(ReplyTopicActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(1, reply.getLongExtra("pageFrom", 0));
		// the row of admin's reply, reused for leo's, who has no avatar, shows the default head
		View icon = recycled(list, 1, 0).findViewById(MCResource.getInstance(messages).getViewId("mc_forum_user_icon_img"));
		assertEquals(headWidth(messages), icon.getBackground().getIntrinsicWidth());
		rowView(list, "mc_forum_user_icon_img").performClick();
		Intent home = shadowOf(messages).getNextStartedActivity();
		assertEquals(UserHomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		// Tapping the avatar opens the replier's home, here user 3.
		assertEquals(3, home.getLongExtra("userId", 0));
		// listed once, read
		((com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView) list).onRefresh();
		waitFor(() -> rowView(list, "mc_forum_notice_msg_new").getVisibility() == View.GONE);
	}

	@Test
	public void atTabListsAMention() throws Exception {
		store.addTopic(1, 3, "Book club", "Who joins? @mia and @admin ", false, false, false, -1);
		final ListView list = messageTab(1);
		waitFor(() -> noticeTexts(list).equals(Arrays.asList("Who joins? @mia and @admin ")));
	}

	/** A message from a user, as the stand-in and the device's heartbeat table hold it. */
	void receive(long fromUserId, String content) throws Exception {
		// Both writes are needed: the store answers the server's queries, while the unread count
		// and the chat read the device's heartbeat table.
		ForumStore.Message message = store.addMessage(fromUserId, 2, content);
		HeartMsgDBUtil.getInstance(RuntimeEnvironment.getApplication()).saveHeartBeatModel(fromUserId, new JSONObject()
				.put("msgId", message.id).put("formUserId", fromUserId).put("toUserId", 2).put("content", content)
				.put("createDate", System.currentTimeMillis()).toString());
	}

	@Test
	public void messagesTabShowsTheUnreadCountAndOpensTheChat() throws Exception {
		receive(3, "Hi mia");
		final ListView list = messageTab(2);
		// One row per sender, however many messages that sender has.
		waitFor(() -> ReadForumTest.items(list).size() == 1);
		assertEquals("leo", ((UserInfoModel) ReadForumTest.items(list).get(0)).getNickname());
		// (1) is the unread count from the single heartbeat row that receive() saved.
		assertTrue(texts(ReadForumTest.row(list, 0)).contains("(1)"));
		ReadForumTest.row(list, 0).performClick();
		Intent chat = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(MsgChatRoomFragmentActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getLongExtra("chatUserId", 0));
		assertEquals("leo", chat.getStringExtra("chatUserNickname"));
	}

	@Test
	public void messagesTabMoreThatGetsNoAnswerStopsLoading() throws Exception {
		// 51 different senders, one more than the 50 rows that fill the first page, so reaching
		// the end asks for a second page.
		for (int i = 0; i < 51; i++) {
			store.addMessage(store.addUser("user" + i, "user" + i + "@example.com", "123456").id, 2, "Hi mia");
		}
		final ListView list = messageTab(2);
		waitFor(() -> ReadForumTest.items(list).size() == 50);
		// With the server stopped, the request for page two gets no answer; the footer must still
		// end on "All loaded" instead of staying in a loading state.
		ForumServer.stop();
		list.setSelection(list.getCount() - 1);
		waitForBackground();
		assertTrue(texts(list).contains("All loaded"));
	}

	static int headWidth(Activity activity) {
		// Width of the default head drawable, used to tell the placeholder apart from a loaded
		// avatar.
		return MCResource.getInstance(activity).getDrawable("mc_forum_head").getIntrinsicWidth();
	}

	@Test
	public void messagesTabRowsShowTheirOwnUsersAvatar() throws Exception {
		receive(1, "Hello mia");
		// User 3's message is saved last and is expected at position 0.
		receive(3, "Hi mia");
		final ListView list = messageTab(2);
		waitFor(() -> ReadForumTest.items(list).size() == 2);
		assertEquals("leo", ((UserInfoModel) ReadForumTest.items(list).get(0)).getNickname());
		View leo = ReadForumTest.row(list, 0);
		// admin's avatar loads again, late, for admin's row reused for leo
		letGo(list, 1, "mc_forum_user_icon_img");
		// Equal widths show that the reused row keeps user 3's picture after the late load for
		// user 1 finishes.
		assertEquals(shownWidth(leo, "mc_forum_user_icon_img"), shownWidth(recycled(list, 1, 0), "mc_forum_user_icon_img"));
	}

	/** The chat with leo, its first page loaded. */
	static Activity chat(final int shown) throws Exception {
		// The same extras the messages tab passes: the peer's id as a long and the nickname.
		Intent intent = new Intent().putExtra("chatUserId", 3L).putExtra("chatUserNickname", "leo");
		final Activity chat = Robolectric.buildActivity(MsgChatRoomFragmentActivity.class, intent).setup().get();
		waitForBackground();
		// shown is the number of rows the caller expects, e.g. 3 for two history rows plus one
		// received message.
		waitFor(() -> contents(chat).size() == shown);
		return chat;
	}

	static List<String> contents(Activity chat) {
		List<String> contents = new ArrayList<String>();
		for (Object item : ReadForumTest.items((ListView) view(chat, "mc_forum_chat_room_listview"))) {
			contents.add(((HeartMsgModel) item).getContent());
		}
		return contents;
	}

	/** Sends text from the chat. */
	static void send(Activity chat, String text) {
		((EditText) view(chat, "mc_forum_msg_chat_room_edit")).setText(text);
		// An empty text is expected to send nothing, as the chat test checks.
		view(chat, "mc_forum_msg_chat_room_btn").performClick();
	}

	/** An older message of the chat, in the device's history. */
	static void history(String content) throws Exception {
		// Written to the saved-message table with no msgId, so it is history that only the device
		// holds.
		HeartMsgDBUtil.getInstance(RuntimeEnvironment.getApplication()).saveMessageModel(3, new JSONObject()
				.put("formUserId", 3).put("toUserId", 2).put("content", content).toString());
	}

	@Test
	public void chatShowsHistoryAndNewMessagesSendsAndBlocks() throws Exception {
		history("old 1");
		history("old 2");
		receive(3, "new 1");
		final Activity chat = chat(3);
		assertEquals(Arrays.asList("old 1", "old 2", "new 1"), contents(chat));
		// Opening the chat marks the received message read on the server.
		waitFor(() -> store.messages.get(0).read);
		send(chat, "");
		// The empty send added nothing to the store.
		assertEquals(1, store.messages.size());
		send(chat, "Hello leo");
		// The sent text shows at once as the fourth row, before the server has stored it.
		assertEquals("Hello leo", contents(chat).get(3));
		waitFor(() -> store.messages.size() == 2);
		// As user 3, the conversation list now leads with user 2; the test then logs back in as
		// user 2.
		PublishTest.logIn(chat, store, 3);
		assertEquals("mia", new HeartMsgServiceImpl(chat).getMsgUserList(1, 20).get(0).getNickname());
		PublishTest.logIn(chat, store, 2);
		view(chat, "mc_forum_black_btn").performClick();
		// The black button toggles: the first tap adds and the second removes, each checked by its
		// toast and by store.blacks(2, 3).
		waitFor(() -> "Added to the blacklist".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store.blacks(2, 3));
		view(chat, "mc_forum_black_btn").performClick();
		waitFor(() -> "Removed from the blacklist".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!store.blacks(2, 3));
	}

	@Test
	public void olderHistoryAfterSendsRepeatsNothing() throws Exception {
		// 60 history rows against a first page of 50, so 10 older ones are left for the scroll-up
		// load.
		for (int i = 1; i <= 60; i++) {
			history("m" + i);
		}
		final Activity chat = chat(50);
		// each send is stored before the next
		send(chat, "s1");
		waitFor(() -> store.messages.size() == 1);
		send(chat, "s2");
		waitFor(() -> store.messages.size() == 2);
		waitForBackground();
		ListView list = (ListView) view(chat, "mc_forum_chat_room_listview");
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Reports the top row as visible and then the scroll at rest, which asks for older
		// history.
		scroll.onScroll(list, 0, 1, list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> contents(chat).size() > 52);
		// 62 = 60 history rows + 2 sends, and a set of the same size shows that no row repeats
		// after the sends shifted the paging.
		assertEquals(62, contents(chat).size());
		assertEquals(62, new HashSet<String>(contents(chat)).size());
		assertEquals("m1", contents(chat).get(0));
	}

	@Test
	public void twoQuickSendsAreBothMarkedSent() throws Exception {
		final Activity chat = chat(0);
		send(chat, "one");
		send(chat, "two");
		waitFor(() -> store.messages.size() == 2);
		waitForBackground();
		for (Object item : ReadForumTest.items((ListView) view(chat, "mc_forum_chat_room_listview"))) {
			// Status 0 is what the test counts as sent; both rows must reach it although the
			// second send began before the first returned.
			assertEquals(0, ((HeartMsgModel) item).getSendStatus());
		}
	}

	@Test
	public void sendRefusedByABlockIsMarkedFailed() throws Exception {
		// User 3 blocks user 2 first, so the server refuses the send.
		blockMiaAsLeo();
		final Activity chat = chat(0);
		send(chat, "Are you there?");
		waitFor(() -> "This user does not take your messages".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) view(chat, "mc_forum_chat_room_listview");
		// The refused send shows the failed-status mark on its row.
		assertEquals(View.VISIBLE, ReadForumTest.row(list, 0).findViewById(MCResource.getInstance(chat)
				.getViewId("mc_forum_current_user_send_status")).getVisibility());
	}

	/** leo blacklists mia through the stand-in, as leo's own app does. */
	void blockMiaAsLeo() throws Exception {
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 3);
		// A null result from setUserBlack is taken here as success.
		assertEquals(null, new HeartMsgServiceImpl(RuntimeEnvironment.getApplication()).setUserBlack(1, 3, 2));
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
	}
}
