/*
 * Checks that the launcher's text field starts with the configured request URL and that its button
 * starts the splash screen.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.demo.MainActivity;
import com.brasanix.base.forum.android.util.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher shows the forum's address and its button opens the forum.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ForumTestSupport {

	@Test
	public void launcherShowsTheForumAddressAndOpensTheForum() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MCResource resource = MCResource.getInstance(activity);
		EditText url = (EditText) activity.findViewById(resource.getViewId("editText1"));
		// The expected value is the mc_discuz_base_request_url string resource, fetched by name
		// through MCResource.
		assertEquals(resource.getString("mc_discuz_base_request_url"), url.getText().toString());
		((Button) activity.findViewById(resource.getViewId("btn"))).performClick();
		// The click only records the start, so the started intent is read back from the shadow.
		assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
