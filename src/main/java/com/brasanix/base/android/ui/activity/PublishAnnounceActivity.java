package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.Button;

import com.brasanix.base.android.constant.MCConstant;

public class PublishAnnounceActivity extends PublishTopicActivity implements MCConstant  {

	private Button backBtn; 
 
	@Override
	protected void initData() {
 		super.initData();
 	} 
	
	@Override
	protected void initViews() { 
		super.initViews();
		// Replaces the layout set by super.initViews; backBtn is looked up in this new layout.
		setContentView(resource.getLayoutId("mc_forum_publish_announce_activity")); 
		
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
	}

	@Override
	protected void initWidgetActions() { 
		super.initWidgetActions();
		 
 		 backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 			   back();
			}
		});
		
	}
	 
	/**
	 * Left empty, so nothing is saved on exit.
	 */
	@Override
	protected void exitSaveEvent() {

	}

	@Override
	protected boolean exitCheckChanged() {
		 
		// Always false, so leaving never counts as having unsaved changes.
		return false;
	}
	
	
}
