/*
 * Checks the typed e-mail and asks UserServiceImpl, off the main thread, to have a new password
 * sent to it. The task shows a progress dialog while it runs and gets back null on success or an
 * errcode. On success it shows a notice and closes.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

/**
 * Asks the server to send a new password to the user's e-mail, then goes back to the login.
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText emailEdit;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_forget_password_activity"));
		emailEdit = (EditText) findViewById(resource.getViewId("mc_forum_forget_password_email_edit"));
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(resource.getViewId("mc_forum_forget_password_submit_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = emailEdit.getText().toString();
				// The format check comes first, so a malformed address is reported as malformed
				// even when it is also too long; emailMaxLen is inherited.
				if (!StringUtil.isEmail(email)) {
					warnMessageById("mc_forum_user_email_format_error_warn");
				} else if (email.length() > emailMaxLen) {
					warnMessageById("mc_forum_user_email_length_error_warn");
				} else {
					new ForgetPasswordAsyncTask().execute(email);
				}
			}
		});
	}

	private class ForgetPasswordAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_please_wait", this);
		}

		@Override
		protected String doInBackground(String... params) {
			return new UserServiceImpl(ForgetPasswordActivity.this).forgetPassword(params[0]);
		}

		@Override
		protected void onPostExecute(String error) {
			hideProgressDialog();
			// A non-null result is the server's errcode, converted to a message; the screen stays
			// open so the user can try again.
			if (error != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ForgetPasswordActivity.this, error));
				return;
			}
			warnMessageById("mc_forum_user_forget_password_succ");
			finish();
		}
	}
}
