/*
 * Checks an e-mail and a password on the main thread. It then registers in RegAsyncTask with the
 * password hashed by MD5Util, shows the result, and on success tells the shared static delegate
 * and closes. While the e-mail is typed, each change refills the suggestion adapter from
 * EmailResourceConstant. The suggestion box shows only while the text is not yet a valid e-mail,
 * and picking a suggestion replaces the text.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brasanix.base.android.constant.EmailResourceConstant;
import com.brasanix.base.android.ui.activity.adapter.RegLoginListAdapter;
import com.brasanix.base.android.ui.activity.delegate.RegLoginFinishDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MD5Util;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;

/**
 * Registers a new account with an e-mail and a password and logs it in; the e-mail field offers
 * completions under it.
 */
public class RegActivity extends BaseActivity {

	/**
	 * Static, so one delegate is shared by every RegActivity; it is set from outside through
	 * setLoginDelegate.
	 */
	private static RegLoginFinishDelegate loginDelegate;

	private EditText emailEdit;
	private EditText pwdEdit;
	private RelativeLayout emailBox;
	private RegLoginListAdapter regLoginListAdapter;

	/** Told when this screen has logged the user in. */
	public static void setLoginDelegate(RegLoginFinishDelegate delegate) {
		loginDelegate = delegate;
	}

	@Override
	protected void initData() {
		// Starts empty; the e-mail watcher fills it.
		regLoginListAdapter = new RegLoginListAdapter(this, new ArrayList<String>(), resource);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_register_activity"));
		emailEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_register_email_edit"));
		pwdEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_register_password_edit"));
		emailBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_user_register_email_box"));
		((ListView) findViewById(resource.getViewId("mc_forum_user_register_email_list"))).setAdapter(regLoginListAdapter);
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		emailEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String email = s.toString();
				// Refills on every change, including deletions, so the suggestions follow the
				// current text.
				regLoginListAdapter.setEmailSections(EmailResourceConstant.getResourceConstant().convertEmail(email));
				regLoginListAdapter.notifyDataSetChanged();
				// Shown only while some text is typed that isEmail does not accept; empty text or
				// a valid e-mail hides it.
				emailBox.setVisibility(email.length() > 0 && !StringUtil.isEmail(email) ? View.VISIBLE : View.GONE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		((ListView) findViewById(resource.getViewId("mc_forum_user_register_email_list")))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes the adapter's current sections, the same list that
						// was clicked.
						emailEdit.setText(regLoginListAdapter.getEmailSections().get(position));
						// Moves the cursor to the end of the new text.
						Selection.setSelection(emailEdit.getText(), emailEdit.getText().length());
						// setText fires the watcher, which can show the box again, so it is hidden
						// after that.
						emailBox.setVisibility(View.GONE);
					}
				});
		findViewById(resource.getViewId("mc_forum_user_register_submit_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = emailEdit.getText().toString();
				String password = pwdEdit.getText().toString();
				// The checks run in order and stop at the first failure, so only one warning
				// shows: format, then e-mail length, then password length (pwdMinLen to pwdMaxLen
				// inclusive), then the password rule.
				if (!StringUtil.isEmail(email)) {
					warnMessageById("mc_forum_user_email_format_error_warn");
				} else if (email.length() > emailMaxLen) {
					warnMessageById("mc_forum_user_email_length_error_warn");
				} else if (password.length() < pwdMinLen || password.length() > pwdMaxLen) {
					warnMessageById("mc_forum_user_password_length_error_warn");
				} else if (!StringUtil.isPwdMatchRule(password)) {
					warnMessageById("mc_forum_user_password_format_error_warn");
				} else {
					// params[0] is the e-mail and params[1] the MD5 of the password; the plain
					// password is not passed on.
					new RegAsyncTask().execute(email, MD5Util.toMD5(password));
				}
			}
		});
	}

	private class RegAsyncTask extends AsyncTask<String, Void, UserInfoModel> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_please_wait", this);
		}

		@Override
		protected UserInfoModel doInBackground(String... params) {
			return new UserServiceImpl(RegActivity.this).regUser(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(UserInfoModel result) {
			hideProgressDialog();
			// A null result is a network failure; an rs other than 1 gives the server's error
			// code.
			if (result == null || result.getRs() != 1) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(RegActivity.this, result == null ? "network_fail"
						: result.getErrorCode()));
				return;
			}
			warnMessageById("mc_forum_user_register_succ");
			// The delegate is told before this screen finishes.
			if (loginDelegate != null) {
				loginDelegate.activityFinish();
			}
			finish();
		}
	}
}
