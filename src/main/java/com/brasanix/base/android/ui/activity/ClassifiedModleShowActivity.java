/*
 * Builds a form for one classified sort and publishes a topic with it. initData sets the layout
 * and reads the sort and the board. initViews takes the sort's fields from the cache in
 * ForumInitializeHelper, or loads and caches them, and showFields adds a label and an input for
 * each field, keeping fieldViews in the same order as fields. Submit checks the required fields,
 * then SendAsyncTask sends readForm with the pictures, and send marks the board's list to reload.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.helper.ForumInitializeHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes a classified topic of the chosen sort (extras classificationTop_id,
 * classificationTop_name, board_id_tag, classificationType_list): title, the sort's fields,
 * content with @friends and pictures. A required field left empty is refused before sending.
 */
public class ClassifiedModleShowActivity extends BasePublishWithFriendActivity {

	private int classificationTopId;
	private List<ClassifiedModel> fields;
	/** A field's view: an EditText, a RadioGroup, or a LinearLayout of CheckBoxes. */
	private List<View> fieldViews = new ArrayList<View>();

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		super.initData();
		// The layout is set here so that it is in place for the view lookups of the super class's
		// initViews.
		setContentView(resource.getLayoutId("mc_forum_classified_topic_activity"));
		isClassified = true;
		uploadType = TOPIC_TYPE_CONSTANCE;
		// Read from board_id_tag, replacing the boardId that the super class read from the boardId
		// extra.
		boardId = getIntent().getLongExtra("board_id_tag", 0);
		classificationTopId = getIntent().getIntExtra("classificationTop_id", 0);
		typeList = (List<ClassficationTypeModel>) getIntent().getSerializableExtra("classificationType_list");
	}

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(getIntent().getStringExtra(
				"classificationTop_name"));
		// The cache is keyed by the sort id as a string; a hit skips the network.
		fields = ForumInitializeHelper.getInstance().getClassifiedModelMap().get(classificationTopId + "");
		if (fields != null) {
			showFields();
			return;
		}
		new AsyncTask<Void, Void, List<ClassifiedModel>>() {
			@Override
			protected List<ClassifiedModel> doInBackground(Void... params) {
				return new PostsServiceImpl(ClassifiedModleShowActivity.this).getClassifiedModelList(boardId,
						classificationTopId);
			}

			@Override
			protected void onPostExecute(List<ClassifiedModel> result) {
				// A null result is a network failure; a non-empty list whose first entry has an rs
				// other than 1 carries the errcode there. An empty list passes and gives a form
				// with no fields.
				if (result == null || (!result.isEmpty() && result.get(0).getRs() != 1)) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(ClassifiedModleShowActivity.this,
							result == null ? "network_fail" : result.get(0).getErrorCode()));
					return;
				}
				fields = result;
				// Caching here lets the next open of the same sort build the form at once.
				ForumInitializeHelper.getInstance().getClassifiedModelMap().put(classificationTopId + "", fields);
				showFields();
			}
		}.execute();
	}

	/** A label and an input a field: text, one choice of several, or several. */
	private void showFields() {
		LinearLayout box = (LinearLayout) findViewById(resource.getViewId("mc_forum_classified_box"));
		for (ClassifiedModel field : fields) {
			TextView label = new TextView(this);
			// Required fields get a trailing star in their label.
			label.setText(field.getClassifiedName() + (field.getClassifiedRequired() == MUSTREQUIRED ? " *" : ""));
			box.addView(label);
			View input;
			int type = field.getClassifiedType();
			// RADIO and SELECT both become a RadioGroup, allowing one choice; CHECKBOX and
			// MULTIPLE_CHOICE become a row of CheckBoxes; every other type becomes an EditText,
			// multi-line only for TEXTAREA.
			if (type == RADIO || type == SELECT) {
				RadioGroup group = new RadioGroup(this);
				group.setOrientation(LinearLayout.HORIZONTAL);
				for (String choice : field.getClassifiedChoices()) {
					RadioButton button = new RadioButton(this);
					button.setText(choice);
					group.addView(button);
				}
				input = group;
			} else if (type == CHECKBOX || type == MULTIPLE_CHOICE) {
				LinearLayout checks = new LinearLayout(this);
				for (String choice : field.getClassifiedChoices()) {
					CheckBox check = new CheckBox(this);
					check.setText(choice);
					checks.addView(check);
				}
				input = checks;
			} else {
				EditText edit = new EditText(this);
				edit.setSingleLine(type != TEXTAREA);
				input = edit;
			}
			box.addView(input);
			// Index i of fieldViews matches index i of fields, which getValue and the submit check
			// rely on.
			fieldViews.add(input);
		}
	}

	/** What the field at index holds: its text, its chosen choice, or its checked ones. */
	private String getValue(int index) {
		View input = fieldViews.get(index);
		if (input instanceof EditText) {
			return ((EditText) input).getText().toString().trim();
		}
		StringBuilder value = new StringBuilder();
		ViewGroup group = (ViewGroup) input;
		// The RadioGroup and the check row hold only the CompoundButtons added in showFields, so
		// the cast holds. Checked texts are joined by commas; for example, checking choices A and
		// C gives "A,C".
		for (int i = 0; i < group.getChildCount(); i++) {
			CompoundButton choice = (CompoundButton) group.getChildAt(i);
			if (choice.isChecked()) {
				value.append(value.length() > 0 ? "," : "").append(choice.getText());
			}
		}
		return value.toString();
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backEventClickListener();
			}
		});
		findViewById(resource.getViewId("mc_forum_publish_submit_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first required field with an empty value stops the submit and is named in
				// the warning.
				for (int i = 0; i < fieldViews.size(); i++) {
					if (fields.get(i).getClassifiedRequired() == MUSTREQUIRED && getValue(i).length() == 0) {
						warnMessageByStr(MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_classified_required"),
								fields.get(i).getClassifiedName(), ClassifiedModleShowActivity.this));
						return;
					}
				}
				if (publicTopic()) {
					new SendAsyncTask("mc_forum_publish_succ").execute();
				}
			}
		});
	}

	@Override
	protected Map<String, String> readForm() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("title", titleEdit.getText().toString());
		form.put("content", contentEdit.getText().toString());
		form.put("mentionIds", joinIds(mentionedFriends));
		form.put("classificationTopId", classificationTopId + "");
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < fieldViews.size(); i++) {
			// Values are joined with newlines in field order, and an empty field still takes its
			// line; for example, the values x, empty and y give "x\n\ny".
			values.append(i > 0 ? "\n" : "").append(getValue(i));
		}
		form.put("classifiedValues", values.toString());
		return form;
	}

	@Override
	protected String send(Map<String, String> form, String pictures) {
		// publishTopic returns null on success and otherwise the errcode, which is what send must
		// return.
		String error = new PostsServiceImpl(this).publishTopic(boardId, pictures, form);
		if (error == null) {
			// the board's topic list reloads when it shows again
			ForumInitializeHelper.getInstance().setSelectClasssificetion(true);
		}
		return error;
	}
}
