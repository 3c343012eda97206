/*
 * Keeps one shared instance bound to the application context and turns resource names into ids
 * with Resources.getIdentifier, looking only in the app's own package. The typed getters only fix
 * the resource type. getString and getDrawable first resolve the id and then load the value, so
 * they depend on the id lookup succeeding.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the app's own resources by name, so that no code needs the generated R class. An
 * unknown name gives the id 0.
 */
public class MCResource {

	private static MCResource resource;
	private Context context;
	private String packageName;

	private MCResource(Context context) {
		// Keeping the application context rather than the caller's means no activity is held by
		// the static instance.
		this.context = context.getApplicationContext();
		this.packageName = this.context.getPackageName();
	}

	public static MCResource getInstance(Context context) {
		// A caller whose application context is a different object replaces the shared instance;
		// the check compares references.
		if (resource == null || resource.context != context.getApplicationContext()) {
			resource = new MCResource(context);
		}
		return resource;
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, packageName);
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getStringId(String name) {
		return getId(name, "string");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getStyleId(String name) {
		return getId(name, "style");
	}

	public int getColorId(String name) {
		return getId(name, "color");
	}

	/**
	 * An unknown name gives id 0, and Resources.getString(0) throws Resources.NotFoundException
	 * rather than returning null.
	 */
	public String getString(String name) {
		return context.getResources().getString(getStringId(name));
	}

	@SuppressWarnings("deprecation")
	public Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getDrawableId(name));
	}
}
