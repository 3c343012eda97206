package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.HeartMsgDBUtil;
import com.brasanix.forum.android.db.HeartMsgUpdateDBUtil;
import com.brasanix.forum.android.db.HeartUserListMsgDBUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import forumstub.ForumServer;

/**
 * Helpers for the tests: the forum server stand-in on the port of mc_discuz_base_request_url,
 * waiting for background work, and reading what a screen shows. Test classes extend it so that
 * each test ends with its background work done.
 */
public class ForumTestSupport {

	/**
	 * The stand-in, started if needed and back at its seed content. The device's message stores,
	 * which keep the first context they are given, are bound to this test's application.
	 */
	public static ForumServer server() throws Exception {
		HeartMsgDBUtil.getNewInstance(RuntimeEnvironment.getApplication());
		HeartUserListMsgDBUtil.getNewInstance(RuntimeEnvironment.getApplication());
		HeartMsgUpdateDBUtil.getNewInstance(RuntimeEnvironment.getApplication());
		ForumServer server = ForumServer.start(port());
		server.reset();
		return server;
	}

	private static int port() {
		String url = MCResource.getInstance(RuntimeEnvironment.getApplication()).getString("mc_discuz_base_request_url");
		return Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
	}

	/**
	 * Stops the stand-in and holds its port with a server that takes requests and never answers;
	 * closing it fails the requests that wait.
	 */
	public static ServerSocket silentServer() throws Exception {
		ForumServer.stop();
		return new ServerSocket(port());
	}

	/** Runs the main looper until condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the main looper until no AsyncTask runs or waits (after each test, and before the start
	 * command's last picture). A picture that is still being decoded when the JVM exits can be the
	 * first use of the native graphics, whose set-up then finds no classes and aborts the JVM.
	 */
	public static void waitForBackground() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	@After
	public void settleBackground() throws Exception {
		waitForBackground();
	}

	/** Lets delayed main-thread work run, as time passes. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that from started next, set up and resumed. */
	public static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity's view of that name. */
	public static View view(Activity activity, String name) {
		return activity.findViewById(MCResource.getInstance(activity).getViewId(name));
	}

	/**
	 * The row of the list's item at first, then reused for the item at then, as a fast scroll
	 * reuses it, once every load that they started has ended.
	 */
	public static View recycled(AdapterView<?> list, int first, int then) throws Exception {
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		View row = list.getAdapter().getView(headers + first, null, list);
		row = list.getAdapter().getView(headers + then, row, list);
		waitForBackground();
		return row;
	}

	/**
	 * The row of the list's item at position, bound once its picture is held, and that picture
	 * then let go, as memory runs short, so that the next row to show it loads it again.
	 */
	public static View letGo(AdapterView<?> list, int position, String image) throws Exception {
		waitForBackground();
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		View row = list.getAdapter().getView(headers + position, null, list);
		waitForBackground();
		((BitmapDrawable) ((ImageView) row.findViewById(MCResource.getInstance(row.getContext()).getViewId(image)))
				.getDrawable()).getBitmap().recycle();
		return row;
	}

	/** The width of the picture that the image view of that name in row shows. */
	public static int shownWidth(View row, String image) {
		return ((ImageView) row.findViewById(MCResource.getInstance(row.getContext()).getViewId(image))).getDrawable()
				.getIntrinsicWidth();
	}

	/** The texts of the shown text views under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The shown view under root whose text is text, or null. */
	public static View findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
