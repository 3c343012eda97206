/*
 * Checks, against ForumServer, how the service layer shapes answers: a failure becomes a single
 * model carrying the errcode, an empty board still lists its child board, and mention friends are
 * still returned once the server is gone.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.base.android.ui.activity.ForumTestSupport.server;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import forumstub.ForumServer;
import forumstub.ForumStore;

/**
 * The rules the lists rest on: failures arrive as one model with the server's errcode, which
 * becomes the user's message; an empty board still carries its sub-boards.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumServiceRulesTest extends ForumTestSupport {

	@Test
	public void failureIsOneModelWhoseCodeBecomesTheMessage() throws Exception {
		server();
		Context context = RuntimeEnvironment.getApplication();
		// The server answers board 77 with errcode board_not_exist, and the failure comes back as
		// a one-element list rather than an exception.
		List<TopicModel> list = new PostsServiceImpl(context).getBoardTopicList(77, 1, 20);
		assertEquals(1, list.size());
		assertEquals(0, list.get(0).getRs());
		assertEquals("board_not_exist", list.get(0).getErrorCode());
		assertEquals("This board does not exist", MCForumErrorUtil.convertErrorCode(context, "board_not_exist"));
		// A code without its own text falls back to "Failed (code)".
		assertEquals("Failed (odd_code)", MCForumErrorUtil.convertErrorCode(context, "odd_code"));
	}

	@Test
	public void emptyBoardStillCarriesItsSubBoards() throws Exception {
		ForumStore store = server().store();
		store.addBoard(9, 1, 0, "Parent");
		// Board 9 gets no topics of its own, only board 10 under it, so the model reports zero
		// topics yet still holds the child.
		store.addBoard(10, 1, 9, "Child");
		List<TopicModel> list = new PostsServiceImpl(RuntimeEnvironment.getApplication()).getBoardTopicList(9, 1, 20);
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).getRs());
		assertEquals(0, list.get(0).getTotalNum());
		assertEquals(1, list.get(0).getBoardCategoryCount());
		assertEquals("Child", list.get(0).getBoardList().get(0).getBoardName());
	}

	@Test
	public void mentionFriendsComeFromTheDeviceOnceStored() throws Exception {
		ForumStore store = server().store();
		Context context = RuntimeEnvironment.getApplication();
		// Logs user 2 in with what store.login(2) returns, so the friend request is made as that
		// user.
		SharedPreferencesDB.getInstance(context).setLoginUser(2, store.login(2));
		MentionFriendServiceImpl service = new MentionFriendServiceImpl(context);
		assertEquals("leo", service.getFroumMentionFriend(2).get(0).getNickname());
		// With the server gone, the second call must answer from what the first one kept.
		ForumServer.stop();
		assertEquals("leo", service.getFroumMentionFriend(2).get(0).getNickname());
	}
}
