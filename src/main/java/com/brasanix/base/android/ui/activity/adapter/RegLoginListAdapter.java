/*
 * Shows a list of e-mail address strings, one text row each, for picking under an e-mail field.
 * The caller can read the list and replace it, and must notify after replacing it.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

import java.util.List;

/**
 * E-mail addresses to choose from under an e-mail field: stored accounts or completions.
 */
public class RegLoginListAdapter extends BaseAdapter {

	private Context context;
	private List<String> emailSections;
	private MCResource resource;

	/**
	 * The resource helper is passed in and supplies the row layout and the text view id.
	 */
	public RegLoginListAdapter(Context context, List<String> emailSections, MCResource resource) {
		this.context = context;
		this.emailSections = emailSections;
		this.resource = resource;
	}

	public List<String> getEmailSections() {
		return emailSections;
	}

	public void setEmailSections(List<String> emailSections) {
		this.emailSections = emailSections;
	}

	public int getCount() {
		return emailSections.size();
	}

	public Object getItem(int position) {
		return emailSections.get(position);
	}

	public long getItemId(int position) {
		// The strings have no id of their own, so the position is used.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused with only its text reset, and a row is inflated only when none
		// is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource.getLayoutId("mc_forum_email_item"), null);
		}
		((TextView) convertView.findViewById(resource.getViewId("mc_forum_email_text"))).setText(emailSections
				.get(position));
		return convertView;
	}
}
