/*
 * A message from one user to another: sender id and nickname, receiver id, text and creation time.
 * It also holds two int state values that the bean stores without giving them any meaning. Each
 * getter returns what its setter last stored.
 */
package com.brasanix.forum.android.model;

public class HeartMsgModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long msgId;
	private long formUserId;
	private String fromUserNickname;
	private long toUserId;
	private String content;
	/**
	 * createDate is a long time value, 0 until set.
	 */
	private long createDate;
	/**
	 * sendStatus is a bare int; nothing here limits its range.
	 */
	private int sendStatus;
	private int dbSaveNum;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getFormUserId() {
		return formUserId;
	}

	public void setFormUserId(long formUserId) {
		this.formUserId = formUserId;
	}

	public String getFromUserNickname() {
		return fromUserNickname;
	}

	public void setFromUserNickname(String fromUserNickname) {
		this.fromUserNickname = fromUserNickname;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	/**
	 * Under JavaBeans naming, getDBSaveNum maps to the property name DBSaveNum, not dbSaveNum like
	 * the field.
	 */
	public int getDBSaveNum() {
		return dbSaveNum;
	}

	public void setDBSaveNum(int dbSaveNum) {
		this.dbSaveNum = dbSaveNum;
	}
}
