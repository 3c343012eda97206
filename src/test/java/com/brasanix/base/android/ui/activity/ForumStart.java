package com.brasanix.base.android.ui.activity;

import static com.brasanix.base.android.ui.activity.ForumTestSupport.idleFor;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.startNext;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.texts;
import static com.brasanix.base.android.ui.activity.ForumTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.brasanix.base.android.ui.activity.demo.MainActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test; README: mvn -B test -Dtest=ForumStart): starts the forum server
 * stand-in, opens the launcher, taps its button and follows the screens to the home screen,
 * printing what each screen shows and saving its picture in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ForumStart extends ForumTestSupport {

	@Test
	public void start() throws Exception {
		ForumTestSupport.server();
		// The native graphics set up their Java classes on their first picture read; two threads
		// reading the first pictures at once set them up with each other's thread and abort the JVM.
		BitmapFactory.decodeFile("src/main/res/drawable/share_img.png");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		show("1-launcher", main);
		main.findViewById(MCResource.getInstance(main).getViewId("btn")).performClick();
		final SplashScreen splash = startNext(main, SplashScreen.class);
		show("2-splash", splash);
		waitFor(() -> {
			idleFor(100);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		final HomeTopicFragmentActivity home = startNext(splash, HomeTopicFragmentActivity.class);
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("News"));
		waitForBackground();
		show("3-home", home);
	}

	private static void show(String name, Activity activity) throws Exception {
		idleFor(100);
		View screen = activity.getWindow().getDecorView();
		// Robolectric's TabHost stand-in lays the tab labels over the tab pages; a device shows
		// them in the tab strip.
		TabHost tabHost = (TabHost) screen.findViewById(android.R.id.tabhost);
		for (int i = 1; tabHost != null && i < tabHost.getChildCount(); i++) {
			tabHost.getChildAt(i).setVisibility(View.GONE);
		}
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(screen));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   saved " + file);
	}
}
