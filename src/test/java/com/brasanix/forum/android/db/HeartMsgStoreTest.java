/*
 * Robolectric tests of three local stores, each made through getNewInstance on the application
 * context. HeartMsgDBUtil keeps heartbeat JSON rows per user and chat messages with their last
 * time. HeartUserListMsgDBUtil keeps chat partners. HeartMsgUpdateDBUtil keeps a next-request time
 * per user and chat.
 */
package com.brasanix.forum.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasanix.forum.android.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local message store: heartbeat rows, chat history, chat partners and next-request times.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartMsgStoreTest {

	@Test
	public void heartbeatRowsAreKeptPerUserNewestFirst() {
		HeartMsgDBUtil db = HeartMsgDBUtil.getNewInstance(RuntimeEnvironment.getApplication());
		assertTrue(db.saveHeartBeatModel(7, "{\"content\":\"a\"}"));
		db.saveHeartBeatModel(8, "{\"content\":\"b\"}");
		db.saveHeartBeatModel(7, "{\"content\":\"c\"}");
		assertEquals(3, db.getHeartBeatList().size());
		// User 7's rows come back newest saved first (c, then a), and user 8's row is left out.
		assertEquals(Arrays.asList("{\"content\":\"c\"}", "{\"content\":\"a\"}"), db.getHeartBeatList(7));
		db.deleteHeartBeatList(7);
		assertEquals(Arrays.asList("{\"content\":\"b\"}"), db.getHeartBeatList());
	}

	@Test
	public void chatHistoryPagesFromTheNewest() {
		HeartMsgDBUtil db = HeartMsgDBUtil.getNewInstance(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 5; i++) {
			db.saveMessageModel(3, "m" + i);
		}
		db.saveMessageModel(4, "other");
		// With offset 0 and count 2 the query gives m5, m4; offset 2 gives m3, m2. User 4's
		// message never mixes in.
		assertEquals(Arrays.asList("m5", "m4"), db.getMessages(3, 0, 2));
		assertEquals(Arrays.asList("m3", "m2"), db.getMessages(3, 2, 2));
		assertTrue(db.getLastTime() > 0);
	}

	@Test
	public void chatPartnersAreStoredOncePerUser() {
		HeartUserListMsgDBUtil db = HeartUserListMsgDBUtil.getNewInstance(RuntimeEnvironment.getApplication());
		db.saveUserInfo(5, "ann", "a.png", 1, "{}");
		List<UserInfoModel> users = new ArrayList<UserInfoModel>();
		UserInfoModel ann = new UserInfoModel();
		ann.setUserId(5);
		ann.setNickname("anna");
		users.add(ann);
		UserInfoModel bob = new UserInfoModel();
		bob.setUserId(6);
		bob.setNickname("bob");
		users.add(bob);
		// User 5 was saved alone first, then again in the list; it must stay one row and take the
		// later nickname, anna.
		assertTrue(db.saveUserList(users));
		List<UserInfoModel> stored = db.getUserListMsg();
		assertEquals(2, stored.size());
		assertEquals("anna", stored.get(0).getNickname());
		assertEquals(6, stored.get(1).getUserId());
	}

	@Test
	public void nextRequestTimeIsKeptPerUserAndChat() {
		HeartMsgUpdateDBUtil db = HeartMsgUpdateDBUtil.getNewInstance(RuntimeEnvironment.getApplication());
		db.saveMsgInfo(1, 10, 100, "");
		db.saveMsgInfo(1, 11, 200, "");
		db.saveMsgInfo(1, 10, 150, "");
		// The arguments come in the other order from saveMsgInfo (chat, then user). The third save
		// for chat 10 replaced 100 with 150, and unknown chat 12 gives 0.
		assertEquals(150, db.getMsgCreateTime(10, 1));
		assertEquals(200, db.getMsgCreateTime(11, 1));
		assertEquals(0, db.getMsgCreateTime(12, 1));
	}
}
