package com.brasanix.forum.android.model;

/**
 * One block of rich content: type 0 is text in infor, type 1 an image whose path is infor.
 */
public class TopicContentModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int type;
	private String infor;
	private String baseUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInfor() {
		return infor;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
