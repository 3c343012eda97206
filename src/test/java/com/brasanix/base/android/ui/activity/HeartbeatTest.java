/*
 * Drives the heartbeat service by hand and checks the notifications it posts, the screens they
 * open, how two settings change them, and the invitation list it fills. Each test logs in as user
 * 2 against the shared ForumStore, then builds the service and takes the application's
 * NotificationManager. beat() runs one heartbeat and idles so that its broadcast is handled before
 * anything is checked. opens() looks a notification up by a HeartBeatReceiver id and returns the
 * intent saved in its content PendingIntent.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.forum.android.db.HeartMsgDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.os.service.HeartMsgOSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import forumstub.ForumStore;

/**
 * The heartbeat's notifications (D3) and the invitations (D4), for mia (user 2), on the forum
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest extends ForumTestSupport {

	/**
	 * Data behind the test server; tests add topics, messages, pushes and invites here before a
	 * beat so the service finds them.
	 */
	private ForumStore store;
	private HeartMsgOSService service;
	private NotificationManager notifications;

	@Before
	public void startServer() throws Exception {
		store = server().store();
		// Logs in before the service is built, so every heartbeat polls for user 2.
		PublishTest.logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
		// Only create() is driven, and each heartbeat comes from an explicit beat() call in a
		// test.
		service = Robolectric.buildService(HeartMsgOSService.class).create().get();
		notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.NOTIFICATION_SERVICE);
	}

	/** One heartbeat, its broadcast delivered. */
	void beat() {
		service.beat();
		idleFor(0);
	}

	/** The screen that the notification of that id opens, or null when none is shown. */
	Intent opens(int id) {
		// The shadow gives null for an id never posted or already cancelled, which is how a
		// missing notification is detected.
		Notification notification = shadowOf(notifications).getNotification(id);
		return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void beatPostsNotificationsThatOpenTheirScreens() throws Exception {
		// A mention, a message from user 3, a push and an invite, so that one beat posts each
		// notification id checked below.
		store.addTopic(1, 3, "Book club", "Who joins? @mia ", false, false, false, -1);
		store.addMessage(3, 2, "Hi mia");
		store.addPush("Weekend reading", "New topics to read");
		store.addInvite(2, "leo", " invites you", "Garden forum", "All about plants", "garden.example.com");
		beat();
		assertEquals(MessageFragmentActivity.class.getName(), opens(HeartBeatReceiver.REPLY_NOTICE_NUM_ID).getComponent()
				.getClassName());
		// One message screen serves several notices, and messageTap picks its tab: 0 here, 1 for
		// the relational notice and 2 for the chat.
		assertEquals(0, opens(HeartBeatReceiver.REPLY_NOTICE_NUM_ID).getIntExtra("messageTap", -1));
		// Two although this test adds no reply: the store already holds two replies to user 2's
		// topics.
		assertEquals("2 new replies", shadowOf(notifications).getNotification(HeartBeatReceiver.REPLY_NOTICE_NUM_ID).tickerText);
		assertEquals(1, opens(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID).getIntExtra("messageTap", -1));
		Intent chat = opens(HeartBeatReceiver.MSG_TOTAL_NUM_ID);
		assertEquals(2, chat.getIntExtra("messageTap", -1));
		// The chat notice carries the sender's id as a long, so the chat opens on user 3.
		assertEquals(3, chat.getLongExtra("chatUserId", 0));
		assertEquals(InviteListAcitivity.class.getName(), opens(HeartBeatReceiver.INVITE_NUM_ID).getComponent().getClassName());
		Intent push = opens(HeartBeatReceiver.PUSH_NUM_ID);
		assertEquals(HomeTopicFragmentActivity.class.getName(), push.getComponent().getClassName());
		assertTrue(push.getBooleanExtra(HeartBeatReceiver.PUSH, false));
	}

	@Test
	public void eachNewsComesOnceAndAQuietBeatPostsNothing() throws Exception {
		store.addMessage(3, 2, "Hi mia");
		beat();
		// Clears what the first beat posted, so the size check counts only what the second beat
		// posts.
		notifications.cancelAll();
		beat();
		assertEquals(0, shadowOf(notifications).size());
		// Two beats still leave a single saved row for sender 3, so news already reported is not
		// stored again.
		assertEquals(1, HeartMsgDBUtil.getInstance(service).getHeartBeatList(3).size());
		store.addReply(2, 3, "One more", 0);
		beat();
		// Only the newly added reply is counted, because the first beat already reported the two
		// older ones.
		assertEquals("1 new replies", shadowOf(notifications).getNotification(HeartBeatReceiver.REPLY_NOTICE_NUM_ID).tickerText);
	}

	@Test
	public void replyNoticeSettingOffPostsNoReplyNotification() throws Exception {
		SharedPreferencesDB.getInstance(service).setSetting("replyNotification", false);
		beat();
		assertNull(opens(HeartBeatReceiver.REPLY_NOTICE_NUM_ID));
	}

	@Test
	public void soundTurnedOffIsSilentFromTheNextBeat() throws Exception {
		beat();
		// The first beat reports the older replies with sound on by default.
		assertEquals(Notification.DEFAULT_SOUND, shadowOf(notifications).getNotification(HeartBeatReceiver.REPLY_NOTICE_NUM_ID).defaults);
		SharedPreferencesDB.getInstance(service).setSetting("messageVoice", false);
		// A fresh reply is needed for the second beat to post the notice again, and defaults of 0
		// means it is silent.
		store.addReply(2, 3, "One more", 0);
		beat();
		assertEquals(0, shadowOf(notifications).getNotification(HeartBeatReceiver.REPLY_NOTICE_NUM_ID).defaults);
	}

	@Test
	public void openChatGetsTheNewMessageWithoutReload() throws Exception {
		// The chat with user 3 is open and empty, so the beat has to add the new message to its
		// list.
		Activity chat = MessagesTest.chat(0);
		store.addMessage(3, 2, "Are you there?");
		beat();
		assertEquals("Are you there?", MessagesTest.contents(chat).get(0));
	}

	@Test
	public void invitationsAreListedReadAndAcceptedInTheWebPage() throws Exception {
		final ForumStore.Invite invite = store.addInvite(2, "leo", " invites you", "Garden forum", "All about plants",
				"garden.example.com");
		beat();
		Activity invites = Robolectric.buildActivity(InviteListAcitivity.class).setup().get();
		ListView list = (ListView) view(invites, "mc_forum_lv");
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("leo invites you"));
		// Listing the invite marks it read in the store in the background, so the test polls.
		waitFor(() -> invite.read);
		list.getAdapter().getView(0, null, list).findViewById(com.brasanix.base.forum.android.util.MCResource
				.getInstance(invites).getViewId("mc_forum_accept_btn")).performClick();
		Activity page = startNext(invites, WebViewActivity.class);
		assertEquals("http://garden.example.com", shadowOf((WebView) view(page, "mc_forum_web_view")).getLastLoadedUrl());
	}
}
