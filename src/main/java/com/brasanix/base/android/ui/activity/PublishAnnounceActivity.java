/*
 * Publishes a topic as an announcement by reusing the PublishTopicActivity flow with its own
 * layout and back button. It adds announce=1 to the publish parameters and turns off the exit-save
 * step and the change check.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.Button;

import com.brasanix.base.android.constant.MCConstant;

import java.util.Map;

public class PublishAnnounceActivity extends PublishTopicActivity implements MCConstant  {

	private Button backBtn; 
 
	@Override
	protected void initData() {
 		super.initData();
 	} 
	
	@Override
	protected void initViews() { 
		// Set before super.initViews, so that the publish chain finds its views in this layout.
		setContentView(resource.getLayoutId("mc_forum_publish_announce_activity")); 
		super.initViews();
		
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
	 
	/** The topic goes out as the board's announcement. */
	@Override
	protected Map<String, String> getPublishParams() {
		Map<String, String> params = super.getPublishParams();
		params.put("announce", "1");
		return params;
	}

	/**
	 * Empty, so no save step runs when the screen is left.
	 */
	@Override
	protected void exitSaveEvent() {

	}

	/**
	 * Always reports no change, so the exit check never finds unsaved edits.
	 */
	@Override
	protected boolean exitCheckChanged() {
		 
		return false;
	}
	
	
}
