/*
 * Lists user accounts, building every row from scratch with the user's nickname and a second line
 * chosen by the registration source code. Source 0 shows the user's email and the go image.
 * Sources 1, 2 and 4 each show a fixed account-type label and hide the go image. The adapter
 * starts with an empty list, and setUserList replaces that list.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class RegUserAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<UserInfoModel> userList;

	private MCResource resource;

	public RegUserAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		resource = MCResource.getInstance(context);
		userList = new ArrayList<UserInfoModel>();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView is ignored, so each call inflates and binds a brand-new row.
		View view = inflater.inflate(resource.getLayoutId("mc_forum_reg_user_item"), null);
		UserInfoModel infoModel = userList.get(position);
		TextView userNameText = (TextView) view.findViewById(resource
				.getViewId("mc_forum_reg_user_name_text"));
		TextView emailText = (TextView) view.findViewById(resource
				.getViewId("mc_forum_reg_user_email_text"));
		ImageView goImg = (ImageView) view.findViewById(resource
				.getViewId("mc_forum_go_img"));
		// A source code other than 0, 1, 2 or 4 (for example 3) sets nothing, so the row keeps the
		// texts and image visibility the layout defines.
		if (infoModel.getRegSource() == 0) {
			userNameText.setText(infoModel.getNickname());
			emailText.setText(infoModel.getEmail());
			goImg.setVisibility(View.VISIBLE);
		} else if (infoModel.getRegSource() == 1) {
			userNameText.setText(infoModel.getNickname());
			emailText.setText("新浪微博账号");
			goImg.setVisibility(View.GONE);
		} else if (infoModel.getRegSource() == 2) {
			userNameText.setText(infoModel.getNickname());
			emailText.setText("腾讯微博账号");
			goImg.setVisibility(View.GONE);
		} else if (infoModel.getRegSource() == 4) {
			userNameText.setText(infoModel.getNickname());
			emailText.setText("人人账号");
			goImg.setVisibility(View.GONE);
		}
		return view;
	}

	public List<UserInfoModel> getUserList() {
		return userList;
	}

	/**
	 * This only swaps the list. Rows show the new users once the list view is refreshed through
	 * the adapter's notify methods.
	 */
	public void setUserList(List<UserInfoModel> userList) {
		this.userList = userList;
	}

}
