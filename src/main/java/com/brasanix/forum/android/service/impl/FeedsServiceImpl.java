/*
 * Fetches one page of new feeds from feeds/list as NewFeedsModel objects.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.NewFeedsModel;
import com.brasanix.forum.android.service.FeedsService;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

import java.util.List;

public class FeedsServiceImpl implements FeedsService {

	private Context context;

	public FeedsServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Null when the server cannot be reached; a failed answer gives one model holding rs and
	 * errcode; otherwise the first model also holds the answer's list-wide keys such as hasNext.
	 */
	public List<NewFeedsModel> getNewFeedsByNet(int page, int pageSize) {
		return RequestHelper.getModelList(RequestHelper.post(context, "feeds/list", RequestHelper.params("page", page,
				"pageSize", pageSize)), "list", NewFeedsModel.class);
	}
}
