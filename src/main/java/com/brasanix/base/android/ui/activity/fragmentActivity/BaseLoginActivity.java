/*
 * Abstract login screen built on BaseFragmentActivity. initData loads the current user and all
 * saved users. initViews prefills the email and, when a password is stored, puts a marker string
 * in the password field. The email field shows a suggestion list that holds either the saved
 * emails or completions from EmailResourceConstant, and picking a saved email fills in that
 * account's password marker. Submitting validates the input and runs LoginAsyncTask; its success,
 * like the delegate callback activityFinish, ends in the subclass's loginSuccEvent.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.constant.EmailResourceConstant;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.constant.PlatFormResourceConstant;
import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.ForgetPasswordActivity;
import com.brasanix.base.android.ui.activity.PlatformLoginActivity;
import com.brasanix.base.android.ui.activity.RegActivity;
import com.brasanix.base.android.ui.activity.adapter.PlatformLoginAdapter;
import com.brasanix.base.android.ui.activity.adapter.RegLoginListAdapter;
import com.brasanix.base.android.ui.activity.delegate.RegLoginFinishDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCTouchUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.MD5Util;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承BaseLoginActivity实现子类登录
 *
 */
public abstract class BaseLoginActivity extends BaseFragmentActivity implements MCConstant,RegLoginFinishDelegate {

	private RegLoginListAdapter regLoginListAdapter;
	private EditText loginEmailEdit;
	private EditText loginPwdEdit;
	private Button loginSubmitBtn;
	private Button regSubmitBtn;
	private ListView loginEmailList;
	private RelativeLayout regLoginBox;
	private RelativeLayout loginBox;
	private RelativeLayout loginEmailBox;
	private Button aboutBtn;
	private TextView forgetPassText;

	private String TAG = "RegLoginActivity";
	private UserInfoModel userInfoModel;
	private List<UserInfoModel> userInfoModels;
	private ArrayList<String> emailSelections;
	private MentionFriendService friendService;

	/**
	 * The current user's stored password, sent when the field still holds defaultPwd.
	 */
	private String pwd;
	/**
	 * Marker shown instead of the current user's stored password; on submit it is swapped for pwd.
	 * changeDefaultPwd does the same for a password filled in from a saved account and is swapped
	 * for changedPwd.
	 */
	private String defaultPwd = "$%^ &*(";
	private String changeDefaultPwd = "(*& ^%$";

	private String changedPwd;
	private int emailMaxLen = 64;
	private int pwdMinLen = 6;

	private GridView gridView;
	private PlatformLoginAdapter platformLoginAdapter;
	/**
	 * Set when Enter in the email field moves focus here, so the password field's Enter handler
	 * skips hiding the keyboard once.
	 */
	private boolean isKeyEnterFromEmail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		// Registers this activity as the delegate of the platform-login and registration screens,
		// so their activityFinish callback leads to loginSuccEvent.
		PlatformLoginActivity.setLoginDelegate(this);
		RegActivity.setLoginDelegate(this);
		regLoginListAdapter = new RegLoginListAdapter(BaseLoginActivity.this,
				new ArrayList<String>(), resource);
		UserService userService = new UserServiceImpl(BaseLoginActivity.this);
		userInfoModel = userService.getCurrUser();
		userInfoModels = userService.getAllUsers();
		friendService = new MentionFriendServiceImpl(BaseLoginActivity.this);
		emailSelections = new ArrayList<String>();

		// emailSelections holds the saved accounts' emails in the same order as userInfoModels and
		// stays empty when there are none.
		if (userInfoModels != null && !userInfoModels.isEmpty()) {
			for (UserInfoModel userInfoModel : userInfoModels) {
				String email = userInfoModel.getEmail();
				emailSelections.add(email);
			}
		}

	}

	@Override
	protected void initViews() {
		loginSubmitBtn = (Button) findViewById(resource.getViewId("mc_forum_user_login_submit_btn"));
		regSubmitBtn = (Button) findViewById(resource.getViewId("mc_forum_user_reg_submit_btn"));
		loginEmailEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_email_edit"));
		forgetPassText = (TextView) findViewById(resource.getViewId("mc_froum_user_forget_password"));
		MCTouchUtil.createTouchDelegate(forgetPassText, 10);

		aboutBtn = (Button) findViewById(resource.getViewId("mc_forum_about"));
		gridView = (GridView) findViewById(resource.getViewId("mc_forum_platform_grid"));
		if (userInfoModel != null && userInfoModel.getEmail() != null && !userInfoModel.getEmail().equals("")) {
			loginEmailEdit.setText(userInfoModel.getEmail());
		}

		loginPwdEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_password_edit"));

		if (userInfoModel != null && userInfoModel.getPwd() != null && !userInfoModel.getPwd().equals("")) {
			// The real stored password is kept in pwd and never displayed; the field shows only
			// the marker.
			loginPwdEdit.setText(defaultPwd);

			pwd = userInfoModel.getPwd();
		}
		regLoginBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_user_login_register_login_box"));
		loginBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_user_login_box"));
		loginEmailBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_user_login_email_box"));

		loginEmailList = (ListView) findViewById(resource.getViewId("mc_forum_user_login_email_list"));

	}

	@Override
	protected void initWidgetActions() {
		// The thread only posts to mHandler, so the adapter setup runs later on the main thread,
		// not inside this call.
		new Thread() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						loginEmailList.setAdapter(regLoginListAdapter);

						platformLoginAdapter=new PlatformLoginAdapter(BaseLoginActivity.this, PlatFormResourceConstant.getMCResourceConstant()
								.getPlatformInfos());
						gridView.setAdapter(platformLoginAdapter);


					}
				});
			};
		}.start();

		loginSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = loginEmailEdit.getText().toString();

				// Format is checked before length: a 65-character address that passes isEmail is
				// still rejected by emailMaxLen of 64.
				if (!StringUtil.isEmail(email)) {
					warnMessageById("mc_forum_user_email_format_error_warn");
					return;
				} else if (email.length() > emailMaxLen) {
					warnMessageById("mc_forum_user_email_length_error_warn");
					return;
				}

				String password = loginPwdEdit.getText().toString();

				// Marker text means the user kept a saved password, so the saved value is sent as
				// stored. Only a newly typed password is checked for length and rules and passed
				// through MD5Util.
				if (password.equals(defaultPwd)) {
					password = pwd;
				} else if (password.equals(changeDefaultPwd)) {
					password = changedPwd;
				} else {

					// Example: a 5-character password fails the pwdMinLen check of 6 and shows the
					// length warning without starting a login.
					if (password.length() < pwdMinLen || password.length() > pwdMaxLen) {
						warnMessageById("mc_forum_user_password_length_error_warn");
						return;
					} else if (!StringUtil.isPwdMatchRule(password)) {
						warnMessageById("mc_forum_user_password_format_error_warn");
						return;
					}
					password = MD5Util.toMD5(password);
				}
				new LoginAsyncTask().execute(email, password);
			}
		});
		loginPwdEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String loginPwd = loginPwdEdit.getText().toString();
				// Touching the field while it shows a marker clears it so a fresh password can be
				// typed; the suggestion box is closed as well.
				if (loginPwd.equals(changeDefaultPwd) || loginPwd.equals(defaultPwd)) {
					loginPwdEdit.setText("");
					loginEmailBox.setVisibility(View.GONE);
				}

			}
		});
		loginPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					String loginPwd = loginPwdEdit.getText().toString();

					if (loginPwd.equals(changeDefaultPwd) || loginPwd.equals(defaultPwd)) {
						loginPwdEdit.setText("");
						loginEmailBox.setVisibility(View.GONE);
					}

				}
			}
		});

//		自定义enter键功能
		loginPwdEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts to every Enter event and returns false, so the field's default key
				// handling still runs.
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					if(!isKeyEnterFromEmail){
						hideSoftKeyboard();
					}

					isKeyEnterFromEmail=false;
				}
				return false;
			}
		});
		regSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseLoginActivity.this,RegActivity.class);
				startActivity(intent);
			}
		});

		loginEmailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String loginEmail = loginEmailEdit.getText().toString();
				int len = loginEmail.length();

				if (len > 0) { // 显示邮箱转换建议
					notifyData(loginEmail);
				} else if (len == 0) { // 弹出用户列表显示
					getUsersByLimit();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		loginEmailEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Moves focus to the password field and sets the flag that its Enter handler
				// reads.
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					loginPwdEdit.requestFocus();
					isKeyEnterFromEmail=true;
				}
				return false;
			}
		});
		loginEmailEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String loginEmail = loginEmailEdit.getText().toString();
				showLoginEmailBox(loginEmail);
			}
		});
		loginEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Clears the password both when focus is gained and when it is lost, so a marker
				// from one account does not stay after the email changes.
				loginPwdEdit.setText("");
				String loginEmail = loginEmailEdit.getText().toString();
				if (hasFocus) {
					showLoginEmailBox(loginEmail);
				}
			}
		});
		loginEmailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current list, which holds either the saved emails
				// or the completions.
				loginEmailEdit.setText(regLoginListAdapter.getEmailSections().get(position));

				Editable loginEmail = loginEmailEdit.getText();
				// Puts the cursor at the end of the chosen email.
				Selection.setSelection(loginEmail, loginEmail.length());
				// A valid email looks up a saved password; otherwise both the password field and
				// changedPwd are reset.
				if (StringUtil.isEmail(loginEmailEdit.getText().toString())) {
					getPwdByEmail(loginEmailEdit.getText().toString());
				} else {
					loginPwdEdit.setText("");
					changedPwd = "";
				}
				loginEmailBox.setVisibility(View.GONE);
			}
		});
		regLoginBox.setOnClickListener(new View.OnClickListener() {// 隐藏EMail列表

					@Override
					public void onClick(View v) {
						loginEmailBox.setVisibility(View.GONE);
					}
				});

		forgetPassText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseLoginActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});

		aboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseLoginActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showLoginEmailBox(String loginEmail) {
		// An empty or complete email shows the saved accounts; a partial one shows completions.
		if (StringUtil.isEmail(loginEmail) || loginEmail.length() == 0) {
			getUsersByLimit();
		} else {
			notifyData(loginEmail);
		}
	}

	private void notifyData(String email) {
		loginEmailBox.setVisibility(View.VISIBLE);

		ArrayList<String> emailSections = EmailResourceConstant.getResourceConstant().convertEmail(email);
		regLoginListAdapter.setEmailSections(emailSections);
		regLoginListAdapter.notifyDataSetChanged();
		regLoginListAdapter.notifyDataSetInvalidated();
	}

	private void getUsersByLimit() {
		if (userInfoModels == null) {
			loginEmailBox.setVisibility(View.GONE);
		} else {
			// The box is shown only when at least one saved email exists, but the adapter is
			// updated either way.
			if (emailSelections.size() == 0) {
				loginEmailBox.setVisibility(View.GONE);
			} else {
				// 没有编辑的邮箱列表
				loginEmailBox.setVisibility(View.VISIBLE);
			}
			regLoginListAdapter.setEmailSections(emailSelections);
			regLoginListAdapter.notifyDataSetChanged();
			regLoginListAdapter.notifyDataSetInvalidated();
		}
	}

	private void getPwdByEmail(String email) {
		if (userInfoModels == null || userInfoModels.isEmpty()) {
			return;
		}

		// Stops at the first account whose email matches and fills in the changeDefaultPwd marker
		// and that account's password. Each earlier mismatch clears the field, so when nothing
		// matches both the field and changedPwd end up empty.
		for (UserInfoModel userInfoModel : userInfoModels) {
			String userEmail = userInfoModel.getEmail();
			MCLogUtil.d(TAG, "email--->" + userEmail);
			MCLogUtil.d(TAG, "str-->" + email);
			if (userEmail.equals(email)) {
				loginPwdEdit.setText(changeDefaultPwd);

				changedPwd = userInfoModel.getPwd();
				break;
			} else {
				loginPwdEdit.setText("");
				changedPwd = "";
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// 拦截Back按键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the first down event of a Back press is examined, so holding the key does not
			// repeat the check.
			if (event.getRepeatCount() == 0) {
				boolean isShowMsg = backEventClickListener();
				// A false result means the suggestion list was just hidden, so the press is
				// consumed and the activity stays open.
				if (!isShowMsg) {
					return true;
				}
			}

		}
		return super.dispatchKeyEvent(event);
	}

	private boolean backEventClickListener() {
		boolean isShowMsg = true;

		// The list is closed only when both it and the login box are visible; otherwise Back
		// proceeds normally.
		if (loginEmailBox.getVisibility() == View.VISIBLE && loginBox.getVisibility() == View.VISIBLE) {
			loginEmailBox.setVisibility(View.GONE);
			isShowMsg = false;
		}

		return isShowMsg;
	}

	@Override
	public void activityFinish() {
		loginSuccEvent();
	}
	protected abstract void loginSuccEvent();

	class LoginAsyncTask extends AsyncTask<String, Void, UserInfoModel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Passing this task lets Back in the dialog cancel the login while it runs.
			showProgressDialog("mc_forum_warn_login",this);
		}

		@Override
		protected UserInfoModel doInBackground(String... params) {
			UserService userService = new UserServiceImpl(BaseLoginActivity.this);
			// Returns null only when both arguments are null; onPostExecute then just closes the
			// dialog.
			if (params[0] == null && params[1] == null) {
				return null;
			}
			return userService.loginUser(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(final UserInfoModel result) {
			hideProgressDialog();
			super.onPostExecute(result);
			// A null result ends silently, with no message shown.
			if (result == null) {
				return;
			}

			// A non-empty error code is shown as a toast through MCForumErrorUtil; otherwise the
			// login counts as successful.
			if (result.getErrorCode() != null && !"".equals(result.getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BaseLoginActivity.this, result.getErrorCode()));
			} else {
				clearNotification();
				// Mention friends for the logged-in user are fetched on a separate thread so
				// loginSuccEvent runs without waiting for them.
				new Thread() {
					public void run() {
						friendService.getFroumMentionFriend(result.getUserId());
					};
				}.start();

				loginSuccEvent();
			}
		}
	}
}
