package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Theme art and colours by name. The forum ships one theme, held in the app's own resources, so
 * the theme name only tells the instances apart.
 */
public class MCThemeResource {

	private static MCThemeResource themeResource;
	private MCResource resource;
	private Context context;

	private MCThemeResource(Context context) {
		this.context = context.getApplicationContext();
		this.resource = MCResource.getInstance(context);
	}

	public static MCThemeResource getInstance(Context context, String themeName) {
		if (themeResource == null || themeResource.context != context.getApplicationContext()) {
			themeResource = new MCThemeResource(context);
		}
		return themeResource;
	}

	public int getDrawableId(String name) {
		return resource.getDrawableId(name);
	}

	/** A new Drawable on each call, so that views never share one. */
	public Drawable getDrawable(String name) {
		return resource.getDrawable(name);
	}

	public int getColor(String name) {
		return context.getResources().getColor(resource.getColorId(name));
	}
}
