/*
 * Shows one row per login platform id, with the platform's picture and name found by resource
 * names built from that id. Tapping a row starts PlatformLoginActivity with the id.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PlatformLoginActivity;
import com.brasanix.base.forum.android.util.MCResource;

import java.util.List;

/**
 * The platforms to log in with, by id; a tap logs in with that platform.
 */
public class PlatformLoginAdapter extends BaseAdapter {

	private Context context;
	private List<Long> platforms;
	private MCResource resource;

	public PlatformLoginAdapter(Context context, List<Long> platforms) {
		this.context = context;
		this.platforms = platforms;
		this.resource = MCResource.getInstance(context);
	}

	public int getCount() {
		return platforms.size();
	}

	public Object getItem(int position) {
		return platforms.get(position);
	}

	public long getItemId(int position) {
		// The platform id itself is the row id.
		return platforms.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final long platformId = platforms.get(position);
		View view = LayoutInflater.from(context).inflate(resource.getLayoutId("mc_forum_platform_item"), null);
		((ImageView) view.findViewById(resource.getViewId("mc_forum_platform_img"))).setImageResource(resource
				.getDrawableId("mc_forum_platform_" + platformId));
		((TextView) view.findViewById(resource.getViewId("mc_forum_platform_name"))).setText(resource
				.getStringId("mc_forum_platform_" + platformId));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, PlatformLoginActivity.class);
				// The id goes in as a long extra keyed platformId.
				intent.putExtra("platformId", platformId);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
