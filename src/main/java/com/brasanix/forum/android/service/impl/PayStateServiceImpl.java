/*
 * Asks the server for a forum's state through forum/state and returns it as a PayStateModel.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.PayStateModel;
import com.brasanix.forum.android.service.PayStateService;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

public class PayStateServiceImpl implements PayStateService {

	private Context context;

	public PayStateServiceImpl(Context context) {
		this.context = context;
	}

	public PayStateModel controll(String forumKey) {
		// Null when the server cannot be reached; otherwise the model also carries the answer's
		// errcode, if any.
		return RequestHelper.getModel(RequestHelper.post(context, "forum/state", RequestHelper.params("forumKey", forumKey)),
				PayStateModel.class);
	}
}
