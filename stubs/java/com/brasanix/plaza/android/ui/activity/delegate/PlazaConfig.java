/*
 * One shared instance holds a single PlazaDelegate, null until setPlazaDelegate is called.
 */
package com.brasanix.plaza.android.ui.activity.delegate;

import android.content.Context;

import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;

/**
 * Stand-in for the maker's plaza SDK (not available here): holds the app's handler of plaza taps.
 */
public class PlazaConfig {

	private static final PlazaConfig plazaConfig = new PlazaConfig();
	private PlazaDelegate plazaDelegate;

	public static PlazaConfig getInstance() {
		return plazaConfig;
	}

	public PlazaDelegate getPlazaDelegate() {
		return plazaDelegate;
	}

	public void setPlazaDelegate(PlazaDelegate plazaDelegate) {
		this.plazaDelegate = plazaDelegate;
	}

	public interface PlazaDelegate {
		public void onAppItemClick(Context context, PlazaAppModel plazaAppModel);

		public void onSearchItemClick(Context context, SearchModel searchModel);

		public long getUserId(Context context);

		public boolean onPlazaBackPressed(Context context);

		public void onPersonalClick(Context context);

		public void onSetClick(Context context);

		public void onAboutClick(Context context);
	}
}
