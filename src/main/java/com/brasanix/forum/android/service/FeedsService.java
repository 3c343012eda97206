/*
 * Declares one paged fetch of NewFeedsModel entries from the network.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.NewFeedsModel;

import java.util.List;

public interface FeedsService {

	public List<NewFeedsModel> getNewFeedsByNet(int page, int pageSize);
}
