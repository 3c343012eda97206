/*
 * Tests the picture-topic waterfall and its picture-mode prompt, the portal's module tabs,
 * articles and banner, and the publish button's daily sign-in or share. cells() finds waterfall
 * cells by walking the view tree for clickable LinearLayouts, and cellImage() takes a cell's first
 * child as its image. Several tests destroy a screen while loads are still running, held by
 * silentServer() or a stopped server. They pass when nothing throws and, where checked, no toast
 * shows.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.PortalTopicFragmentActivity;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import forumstub.ForumServer;
import forumstub.ForumStore;

/**
 * Picture topics (B10), the portal's modules, articles and banner (B11), and the daily sign-in or
 * sharing (B12), on the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalAndPicturesTest extends ForumTestSupport {

	/**
	 * Kept for store access; where a test needs the server gone it calls the static
	 * ForumServer.stop().
	 */
	private ForumServer server;
	private ForumStore store;

	@Before
	public void startServer() throws Exception {
		server = server();
		store = server.store();
	}

	/** The picture cells of a waterfall, the first drawn first. */
	static List<View> cells(View view) {
		List<View> cells = new ArrayList<View>();
		// A clickable LinearLayout is a cell and is not searched further; other groups are walked
		// depth-first in child order, so cells come out in drawing order.
		if (view instanceof LinearLayout && view.hasOnClickListeners()) {
			cells.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				cells.addAll(cells(((ViewGroup) view).getChildAt(i)));
			}
		}
		return cells;
	}

	static ImageView cellImage(View cell) {
		// Assumes the image is the cell's first child.
		return (ImageView) ((ViewGroup) cell).getChildAt(0);
	}

	@Test
	public void barPicturesListThemPageByPageAndOpenOne() throws Exception {
		for (int i = 1; i <= 35; i++) {
			// 35 picture topics in board 5; with the 3 the store already has, 38 cells are
			// expected once both pages load.
			store.addTopic(5, 2, "Pic " + i, "picture " + i, false, false, false, 0x102030 * (i % 7));
		}
		Activity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		view(home, "mc_forum_nav_pic_img").performClick();
		final Activity pictures = startNext(home, PicTopicListActivity.class);
		final View waterfall = view(pictures, "mc_forum_list");
		// a page is 30; the next may follow at once when the end shows
		waitFor(() -> cells(waterfall).size() >= 30);
		// The test waits for the first bitmap, so the first page is bound before scrolling.
		waitFor(() -> cellImage(cells(waterfall).get(0)).getDrawable() instanceof BitmapDrawable);
		// The waterfall's first child is a ListView, and selecting its last row asks for the next
		// page.
		ListView list = (ListView) ((ViewGroup) waterfall).getChildAt(0);
		list.setSelection(list.getCount() - 1);
		waitFor(() -> cells(waterfall).size() == 38);
		cells(waterfall).get(0).performClick();
		Intent intent = shadowOf(pictures).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
		// The newest topic, Pic 35, is the first cell.
		assertEquals(store.topicByTitle("Pic 35").id, intent.getLongExtra("topicId", 0));
	}

	@Test
	public void picturesAskFirstWhenPictureModeIsOff() throws Exception {
		SharedPreferencesDB.getInstance(Robolectric.buildActivity(LoginActivity.class).get()).setPicModeFlag(false);
		Activity pictures = Robolectric.buildActivity(PicTopicListActivity.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// With picture mode off, the screen asks before loading any image.
		assertEquals("Show pictures? They use mobile data.", shadowOf(prompt).getMessage().toString());
		// Declining leaves every cell without a drawable, even after the background loads end.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		final View waterfall = view(pictures, "mc_forum_list");
		waitFor(() -> cells(waterfall).size() == 3);
		waitForBackground();
		for (View cell : cells(waterfall)) {
			assertNull(cellImage(cell).getDrawable());
		}
	}

	@Test
	public void picturesConfirmedAfterTheListShowsLoadTheirImages() throws Exception {
		SharedPreferencesDB.getInstance(Robolectric.buildActivity(LoginActivity.class).get()).setPicModeFlag(false);
		Activity pictures = Robolectric.buildActivity(PicTopicListActivity.class).setup().get();
		final View waterfall = view(pictures, "mc_forum_list");
		waitFor(() -> cells(waterfall).size() == 3);
		// Confirming after the list has shown must still load images for the cells already there.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> cellImage(cells(waterfall).get(0)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void picturesConfirmedWhileTheirFirstLoadRunsEndQuietlyWhenClosed() throws Exception {
		SharedPreferencesDB.getInstance(Robolectric.buildActivity(LoginActivity.class).get()).setPicModeFlag(false);
		// Opened before the screen, so its first load waits; it is closed only after the screen is
		// destroyed.
		ServerSocket silent = silentServer();
		ActivityController<PicTopicListActivity> controller = Robolectric.buildActivity(PicTopicListActivity.class).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		// Destroys the screen before the load can finish; closing the socket afterwards lets the
		// pending request end.
		controller.pause().stop().destroy();
		silent.close();
		waitForBackground();
		// its loads end without a word once it is closed
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** The portal forum's home, opened from the pictures button, with picture mode off. */
	private ActivityController<HomeTopicFragmentActivity> portalHomeWithPictureModeOff() throws Exception {
		// The portal setting makes the launch open the portal home; picture mode is switched off
		// before the pictures button is tapped, and the started intent is built by hand so the
		// test holds the controller.
		store.setSetting("portal", "1");
		Activity portal = ForumStartTest.launch();
		SharedPreferencesDB.getInstance(portal).setPicModeFlag(false);
		view(portal, "mc_forum_nav_pic_img").performClick();
		return Robolectric.buildActivity(HomeTopicFragmentActivity.class,
				shadowOf(portal).getNextStartedActivity()).setup();
	}

	@Test
	public void portalPicturesTabConfirmedLateShowsImagesAndEndsQuietly() throws Exception {
		ActivityController<HomeTopicFragmentActivity> controller = portalHomeWithPictureModeOff();
		ViewPager pager = (ViewPager) view(controller.get(), "mc_forum_pager");
		// Page 3 of the portal home's pager is the pictures tab.
		pager.setCurrentItem(3);
		final View page = pager.getChildAt(pager.getChildCount() - 1);
		waitFor(() -> cells(page).size() == 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> cellImage(cells(page).get(0)).getDrawable() instanceof BitmapDrawable);
		// a pull still loading when the screen closes
		ForumServer.stop();
		((PullToRefreshWaterFall) page.findViewById(MCResource.getInstance(controller.get()).getViewId("mc_forum_list"))).onRefresh();
		// Destroyed while the refresh is still pending against the stopped server; the test passes
		// if no callback throws.
		controller.pause().stop().destroy();
		waitForBackground();
	}

	@Test
	public void portalPicturesTabConfirmedWhileItsFirstLoadRunsEndsQuietlyWhenClosed() throws Exception {
		ActivityController<HomeTopicFragmentActivity> controller = portalHomeWithPictureModeOff();
		ServerSocket silent = silentServer();
		((ViewPager) view(controller.get(), "mc_forum_pager")).setCurrentItem(3);
		// Confirmed while the tab's first load is still held by the silent socket.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		controller.pause().stop().destroy();
		silent.close();
		waitForBackground();
	}

	@Test
	public void portalPicturesTabShowsThePictureTopics() throws Exception {
		store.setSetting("portal", "1");
		Activity portal = ForumStartTest.launch();
		view(portal, "mc_forum_nav_pic_img").performClick();
		Activity home = startNext(portal, HomeTopicFragmentActivity.class);
		ViewPager pager = (ViewPager) view(home, "mc_forum_pager");
		pager.setCurrentItem(3);
		final View page = pager.getChildAt(pager.getChildCount() - 1);
		waitFor(() -> cells(page).size() == 3);
		cells(page).get(0).performClick();
		// The first cell opens topic 5.
		assertEquals(5, shadowOf(home).getNextStartedActivity().getLongExtra("topicId", 0));
	}

	/** The portal with its modules' tabs shown. */
	static Activity portal() throws Exception {
		final Activity portal = Robolectric.buildActivity(PortalTopicFragmentActivity.class).setup().get();
		// Three module tabs show once the portal's modules have loaded.
		waitFor(() -> ((ViewGroup) view(portal, "tab_box")).getChildCount() == 3);
		return portal;
	}

	/** Taps the portal's module tab of that name. */
	static void tab(Activity portal, String name) {
		((View) findText(view(portal, "tab_box"), name).getParent()).performClick();
	}

	@Test
	public void moduleListsItsTopicsAndArticlesAndOpensAnArticle() throws Exception {
		Activity portal = portal();
		tab(portal, "Community");
		ViewPager pager = (ViewPager) view(portal, "mc_forum_pager");
		// Community is page 1 of the pager.
		final ListView list = ReadForumTest.pageList(pager, 1);
		waitFor(() -> ReadForumTest.items(list).size() == 4);
		// the picture row reused for a topic without a picture shows none
		List<String> titles = ReadForumTest.titles(list);
		assertEquals(View.GONE, recycled(list, titles.indexOf("Welcome to the forum"), titles.indexOf("What are you reading?"))
				.findViewById(MCResource.getInstance(portal).getViewId("mc_forum_thumbnail_img")).getVisibility());
		ReadForumTest.row(list, ReadForumTest.titles(list).indexOf("Our first meetup")).performClick();
		final Activity article = startNext(portal, ArticleDetailActivity.class);
		// The article row passes its aid as a long.
		assertEquals(1, article.getIntent().getLongExtra("aid", 0));
		waitFor(() -> texts(article.getWindow().getDecorView()).contains("Twenty members met in the park."));
		assertTrue(texts(article.getWindow().getDecorView()).contains("Our first meetup"));
	}

	@Test
	public void bannerOpensTopicsArticlesAndLinks() throws Exception {
		Activity portal = portal();
		final ViewPager banner = (ViewPager) view(portal, "vPager");
		// Four banner slides: index 0 opens a topic, 2 an article and 3 a link; index 1 is opened
		// but not checked.
		waitFor(() -> banner.getAdapter().getCount() == 4);
		String[] opened = new String[4];
		for (int i = 0; i < 4; i++) {
			// Each page is built straight from the adapter, so no swiping is needed.
			View page = (View) banner.getAdapter().instantiateItem(banner, i);
			page.findViewById(MCResource.getInstance(portal).getViewId("mc_forum_portal_image")).performClick();
			Intent intent = shadowOf(portal).getNextStartedActivity();
			// Screens are recorded by class name and links by action and data.
			opened[i] = intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData();
		}
		assertEquals(".PostsActivity", opened[0].substring(opened[0].lastIndexOf('.')));
		assertEquals(".ArticleDetailActivity", opened[2].substring(opened[2].lastIndexOf('.')));
		assertEquals(Intent.ACTION_VIEW + " http://www.example.com/forum", opened[3]);
	}

	@Test
	public void unknownArticleShowsTheError() throws Exception {
		// Article 99 is not in the store, and the server's error shows as a toast.
		Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("aid", 99L)).setup();
		waitFor(() -> "This article does not exist".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void portalRecreatedOnItsLastPageShowsThatPage() throws Exception {
		ActivityController<PortalTopicFragmentActivity> controller = Robolectric.buildActivity(
				PortalTopicFragmentActivity.class).setup();
		final Activity first = controller.get();
		waitFor(() -> ((ViewGroup) view(first, "tab_box")).getChildCount() == 3);
		tab(first, "Technology");
		// After Technology, tab index 2, is picked, recreation must come back on that page rather
		// than the first.
		controller.recreate();
		final Activity again = controller.get();
		waitFor(() -> ((ViewGroup) view(again, "tab_box")).getChildCount() == 3);
		assertEquals(2, ((ViewPager) view(again, "mc_forum_pager")).getCurrentItem());
	}

	@Test
	public void portalKeepsEachModulesPageThroughARotation() throws Exception {
		ActivityController<PortalTopicFragmentActivity> controller = Robolectric.buildActivity(
				PortalTopicFragmentActivity.class).setup();
		final Activity portal = controller.get();
		waitFor(() -> ((ViewGroup) view(portal, "tab_box")).getChildCount() == 3);
		Configuration rotated = new Configuration(portal.getResources().getConfiguration());
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change rebuilds the activity, and each module's page must still load
		// its own topics afterwards.
		controller.configurationChange(rotated);
		final Activity turned = controller.get();
		waitFor(() -> ((ViewGroup) view(turned, "tab_box")).getChildCount() == 3);
		final ViewPager pager = (ViewPager) view(turned, "mc_forum_pager");
		tab(turned, "Community");
		waitFor(() -> ReadForumTest.titles(ReadForumTest.pageList(pager, 1)).contains("Our first meetup"));
		tab(turned, "Technology");
		waitFor(() -> ReadForumTest.titles(ReadForumTest.pageList(pager, 2)).contains("Phones of the year"));
	}

	@Test
	public void signInOncePerDayAfterLogin() throws Exception {
		Activity home = ForumStartTest.launch();
		// Logged out, publish leads to login first.
		view(home, "mc_forum_publish_btn").performClick();
		startNext(home, LoginActivity.class);
		PublishTest.logIn(home, store, 2);
		view(home, "mc_forum_publish_btn").performClick();
		// After login the button asks the server and shows a dialog with the day count.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have signed in on 1 day", shadowOf(dialog).getMessage().toString());
		// Here the negative button completes the sign-in, as the toast that follows confirms.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertEquals("Signed in for today", ShadowToast.getTextOfLatestToast());
		view(home, "mc_forum_publish_btn").performClick();
		// A second tap on the same day is refused with a toast.
		waitFor(() -> "You have signed in today already".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void forumWithoutSignInSharesTheApp() throws Exception {
		// With signIn off, the same button shares the app through a chooser instead.
		store.setSetting("signIn", "0");
		Activity home = ForumStartTest.launch();
		view(home, "mc_forum_publish_btn").performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text ends with the forum's base address.
		assertEquals("Come and join the forum! http://localhost:38089/", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
