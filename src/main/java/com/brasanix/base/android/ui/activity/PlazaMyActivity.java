/*
 * Lists the plaza entries passed in the intent and hands every tap to the delegate held by
 * PlazaConfig's singleton: a list item, the personal, settings and about buttons, and the back
 * press. The list read in initData is both the adapter's data and what the item click looks up by
 * position, so the two stay in step.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The plaza: the entries the forum hands in (extra plazaIntentModel), and the user's own page,
 * settings and about; taps go to the plaza's delegate.
 */
public class PlazaMyActivity extends BaseActivity {

	/**
	 * Never null after initData: an empty list takes its place when the extra is missing.
	 */
	private List<PlazaAppModel> plazaAppModels;

	@Override
	protected void initData() {
		IntentPlazaModel intentModel = (IntentPlazaModel) getIntent().getSerializableExtra("plazaIntentModel");
		// The list from getPlazaAppModels is used as returned. The empty list keeps the adapter
		// from getting null when the extra is absent.
		plazaAppModels = intentModel == null ? new ArrayList<PlazaAppModel>() : intentModel.getPlazaAppModels();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_plaza_activity"));
		ListView listView = (ListView) findViewById(resource.getViewId("mc_forum_plaza_list"));
		// Resource id 0 is passed because getView below inflates each row itself.
		listView.setAdapter(new ArrayAdapter<PlazaAppModel>(this, 0, plazaAppModels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused. Both the image and the text are set on every call, so
				// nothing from the row's earlier item remains.
				View view = convertView != null ? convertView : getLayoutInflater().inflate(
						resource.getLayoutId("mc_forum_plaza_item"), null);
				((ImageView) view.findViewById(resource.getViewId("mc_forum_plaza_item_img"))).setImageResource(resource
						.getDrawableId(getItem(position).getModelDrawable()));
				((TextView) view.findViewById(resource.getViewId("mc_forum_plaza_item_text"))).setText(getItem(position)
						.getModelName());
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes plazaAppModels directly; the list adds no header views, so
				// the positions match.
				PlazaConfig.getInstance().getPlazaDelegate().onAppItemClick(PlazaMyActivity.this,
						plazaAppModels.get(position));
			}
		});
	}

	/** The delegate may take the back press; otherwise the plaza closes. */
	@Override
	public void onBackPressed() {
		// The delegate returns true when it has handled the back press itself.
		if (!PlazaConfig.getInstance().getPlazaDelegate().onPlazaBackPressed(this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_plaza_personal_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlazaConfig.getInstance().getPlazaDelegate().onPersonalClick(PlazaMyActivity.this);
			}
		});
		findViewById(resource.getViewId("mc_forum_plaza_setting_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlazaConfig.getInstance().getPlazaDelegate().onSetClick(PlazaMyActivity.this);
			}
		});
		findViewById(resource.getViewId("mc_forum_plaza_about_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlazaConfig.getInstance().getPlazaDelegate().onAboutClick(PlazaMyActivity.this);
			}
		});
	}
}
