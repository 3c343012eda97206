/*
 * Sends replies to a topic through ReplyTopicActivity, which is opened from a PostsActivity and
 * filled by the send helper. The first test checks that blank content is refused with a toast,
 * then posts a plain reply and a reply quoting an existing one, and a pull-to-refresh shows both
 * at the end with only the quoting one carrying quoted content. The second test taps reply while
 * logged out, so the login screen comes first and, after logging in, itself opens the reply screen
 * for the same topic.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.ReplyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import forumstub.ForumStore;

/**
 * Replying to a topic (B9), plainly and quoting a reply, on the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyTopicTest extends ForumTestSupport {

	/** Types text into the reply screen and sends it. */
	static void send(Activity reply, String text) {
		((EditText) view(reply, "mc_forum_content_edit")).setText(text);
		// The publish button both checks the content and sends it; the tests read the outcome from
		// the latest toast.
		view(reply, "mc_forum_publish_submit_btn").performClick();
	}

	@Test
	public void replyAndQuotingReplyShowLastAfterARefresh() throws Exception {
		ForumStore store = server().store();
		ForumStore.Topic topic = store.addTopic(1, 3, "Hello", "First post", false, false, false, -1);
		store.addReply(topic.id, 3, "Welcome all", 0);
		Intent intent = new Intent().putExtra("boardId", 1L).putExtra("topicId", topic.id);
		Activity posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		// Logs in as user 2 before any reply button is tapped, so the reply screen opens directly.
		PublishTest.logIn(posts, store, 2);
		final ListView list = (ListView) view(posts, "mc_forum_lv");
		waitFor(() -> ReadForumTest.titles(list).equals(Arrays.asList("Welcome all")));

		view(posts, "mc_forum_reply_btn").performClick();
		final Activity reply = startNext(posts, ReplyTopicActivity.class);
		// A single space counts as no content: the screen shows a toast and stays open.
		send(reply, " ");
		waitFor(() -> "Enter the content".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reply.isFinishing());
		send(reply, "Thanks");
		waitFor(() -> reply.isFinishing());
		assertEquals("Replied", ShadowToast.getTextOfLatestToast());

		// Row 0 is the existing reply; its own reply button opens the reply screen set to quote
		// it.
		ReadForumTest.row(list, 0).findViewById(MCResource.getInstance(posts).getViewId("mc_forum_reply_reply_btn")).performClick();
		final Activity quote = startNext(posts, ReplyTopicActivity.class);
		send(quote, "Agreed");
		waitFor(() -> quote.isFinishing());

		((PullToRefreshListView) list).onRefresh();
		// The two new replies only appear after the refresh, after the existing one and in the
		// order they were sent.
		waitFor(() -> ReadForumTest.titles(list).equals(Arrays.asList("Welcome all", "Thanks", "Agreed")));
		// The plain reply has no quoted content, while the quoting one carries the text it quoted.
		assertNull(((ReplyModel) ReadForumTest.items(list).get(1)).getQuoteContent());
		assertEquals("Welcome all", ((ReplyModel) ReadForumTest.items(list).get(2)).getQuoteContent());
	}

	@Test
	public void replyWhileLoggedOutOpensTheReplyScreenAfterTheLogin() throws Exception {
		ForumStore store = server().store();
		ForumStore.Topic topic = store.addTopic(1, 3, "Hello", "First post", false, false, false, -1);
		Intent intent = new Intent().putExtra("boardId", 1L).putExtra("topicId", topic.id);
		Activity posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		view(posts, "mc_forum_reply_btn").performClick();
		final Activity login = startNext(posts, LoginActivity.class);
		// Logs in with user 2's account, the same one the other test classes use.
		UserAccountTest.logIn(login, "mia@example.com", "123456");
		waitFor(() -> login.isFinishing());
		// The reply screen is started by the login screen, not by the topic screen, once the login
		// succeeds.
		final Activity reply = startNext(login, ReplyTopicActivity.class);
		assertEquals(topic.id, reply.getIntent().getLongExtra("topicId", 0));
		send(reply, "Late but here");
		waitFor(() -> reply.isFinishing());
		assertEquals("Replied", ShadowToast.getTextOfLatestToast());
	}
}
