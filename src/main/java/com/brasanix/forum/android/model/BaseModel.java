/*
 * Serializable base for the answer models in this package, with plain getters and setters and no
 * validation. Numeric fields are 0 and strings are null until set, so an unset rs reads as 0, not
 * as done.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * Status of a server answer: rs 1 means done, otherwise errorCode names the failure. List answers carry totalNum, hasNext and lastUpdate on their first element.
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int rs;
	private String errorCode;
	private String errorName;
	private String pathOrContent;
	private int totalNum;
	/**
	 * hasNext is an int flag, not a boolean, so callers compare it with a number.
	 */
	private int hasNext;
	private int page;
	/**
	 * lastUpdate is a long time value, and it stays 0 when the answer did not carry one.
	 */
	private long lastUpdate;

	public int getRs() {
		return rs;
	}

	public void setRs(int rs) {
		this.rs = rs;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public void setErrorName(String errorName) {
		this.errorName = errorName;
	}

	public String getPathOrContent() {
		return pathOrContent;
	}

	public void setPathOrContent(String pathOrContent) {
		this.pathOrContent = pathOrContent;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getHasNext() {
		return hasNext;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
