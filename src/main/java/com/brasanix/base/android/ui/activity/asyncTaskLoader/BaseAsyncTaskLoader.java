package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that keeps its last result: a started loader hands that result back at once, and
 * loads only when it has none.
 */
public abstract class BaseAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

	private D result;

	public BaseAsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			deliverResult(result);
		} else {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(D data) {
		result = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		result = null;
	}
}
