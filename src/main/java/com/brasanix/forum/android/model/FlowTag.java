package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * Position and picture of one cell of the picture waterfall.
 */
public class FlowTag implements Serializable {

	private static final long serialVersionUID = 1L;
	private int flowId;
	private String imageUrl;

	public int getFlowId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
