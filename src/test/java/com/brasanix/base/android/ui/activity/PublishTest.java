package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import forumstub.ForumServer;
import forumstub.ForumStore;

/**
 * Publishing (B7, B8): the board's publish menu, a topic with its type, an @friend and a picture,
 * a board chosen from the bar's menu, and a poll, on the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends ForumTestSupport {

	/**
	 * The server's store, taken afresh before each test; tests mint login tokens from it and read
	 * published topics back out of it.
	 */
	private ForumStore store;

	/** The device's pictures, as the media provider answers them. */
	public static class Media extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric builds and the test helpers that add
		 * files see one list; startServer clears it so pictures from one test never reach the
		 * next.
		 */
		static List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, projection, selection and order, and returns one DATA row per listed
		 * path in the order the paths were added. Two files under DCIM/Camera therefore yield two
		 * rows, which the album list in topicWithTypeFriendAndPictureIsListedAndShown shows as
		 * "Camera(2)".
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		/**
		 * This and the remaining overrides answer nothing; queries are the only calls these tests
		 * rely on.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void startServer() throws Exception {
		store = server().store();
		// The list is cleared before the provider is registered, so the first query of each test
		// sees only that test's pictures.
		Media.paths.clear();
		// Registers Media under the "media" authority used by MediaStore, so the app's image
		// queries land on it.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	static void logIn(Activity activity, ForumStore store, long userId) {
		// Stores the user id with a token from the store in the app's shared preferences for the
		// activity's context. Tests that start from the home bar pass a LoginActivity that is
		// built but never started, just for that context.
		SharedPreferencesDB.getInstance(activity).setLoginUser(userId, store.login(userId));
	}

	/** A board's topic list, its topics loaded. */
	static Activity openBoard(long boardId, String boardName) throws Exception {
		// Waits until the list has an adapter and at least one item, so later clicks and refreshes
		// act on loaded rows.
		final Activity board = ReadForumTest.openBoard(boardId, boardName);
		final ListView list = (ListView) view(board, "mc_forum_lv");
		waitFor(() -> list.getAdapter() != null && ReadForumTest.items(list).size() > 0);
		return board;
	}

	/** The entries of the board's publish menu, once it shows. */
	static List<String> openMenu(final Activity board) throws Exception {
		view(board, "mc_forum_publish_btn").performClick();
		// The classification box turning visible marks the menu as shown; reading the entries
		// before then could return an empty list.
		waitFor(() -> view(board, "mc_forum_publish_classfication_top_scrollView_box").getVisibility() == View.VISIBLE);
		return texts(view(board, "mc_forum_publish_item"));
	}

	static View menuEntry(Activity board, String text) {
		// findText gives the label; its parent is the row that takes the click.
		return (View) findText(view(board, "mc_forum_publish_item"), text).getParent();
	}

	@Test
	public void publishMenuOffersWhatTheBoardTakes() throws Exception {
		Activity board = openBoard(4, "Android");
		view(board, "mc_forum_publish_btn").performClick();
		// Before logIn, the same tap opens the login screen instead of the menu.
		assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		logIn(board, store, 2);
		assertEquals(Arrays.asList("Publish topic", "Publish poll", "Phone review"), openMenu(board));
		menuEntry(board, "Publish poll").performClick();
		// The board id goes to the poll screen as a long extra; a missing extra would read back as
		// 0 and fail.
		assertEquals(4, startNext(board, PublishPollTopicActivity.class).getIntent().getLongExtra("boardId", 0));
		openMenu(board);
		menuEntry(board, "Phone review").performClick();
		Intent classified = shadowOf(board).getNextStartedActivity();
		assertEquals(ClassifiedModleShowActivity.class.getName(), classified.getComponent().getClassName());
		// The classified screen receives the classification id as an int extra, 1 for this board's
		// "Phone review".
		assertEquals(1, classified.getIntExtra("classificationTop_id", 0));
		Activity news = openBoard(1, "News");
		// The News board takes no polls and has no classification, so only the plain entry
		// remains.
		assertEquals(Arrays.asList("Publish topic"), openMenu(news));
	}

	/** Writes a PNG under the device's pictures and lists it in the media provider. */
	static File devicePicture(String name) throws Exception {
		// The folder name becomes the album name, and width 48 marks these pictures among the
		// others.
		return devicePicture("DCIM/Camera/" + name, 48);
	}

	static File devicePicture(String path, int width) throws Exception {
		// The width lets tests tell pictures apart later by the bitmap width of an image view,
		// such as 48, 72 and 96 in reusedAlbumAndSelectedRowsShowTheirOwnPicture.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(ForumServer.solidPng(0x2F855A, width, 64));
		out.close();
		// Listing the path is what makes the file visible to the app's album query.
		Media.paths.add(file.getPath());
		return file;
	}

	/** Taps @ at the end of the content and picks the friend at position of the picker. */
	static void mention(Activity publish, int position) throws Exception {
		// Using the text length as the cursor makes the mention append at the end of the content.
		mention(publish, position, ((EditText) view(publish, "mc_forum_content_edit")).length());
	}

	/** Taps @ with the cursor at cursor and picks the friend at position of the picker. */
	static void mention(Activity publish, int position, int cursor) throws Exception {
		((EditText) view(publish, "mc_forum_content_edit")).setSelection(cursor);
		view(publish, "mc_forum_take_user").performClick();
		final ListView friends = (ListView) view(publish, "mc_forum_mention_friend_list");
		// The friend list loads from the server, so the click waits until the adapter holds more
		// than position rows.
		waitFor(() -> friends.getAdapter().getCount() > position);
		friends.performItemClick(null, position, 0);
	}

	@Test
	public void topicWithTypeFriendAndPictureIsListedAndShown() throws Exception {
		File picture = devicePicture("lake.png");
		// A second Camera picture makes the album count 2 while only the first one gets sent.
		devicePicture("hill.png");
		Activity board = openBoard(4, "Android");
		logIn(board, store, 2);
		openMenu(board);
		menuEntry(board, "Publish topic").performClick();
		final Activity publish = startNext(board, PublishTopicActivity.class);
		view(publish, "mc_forum_select_type_text").performClick();
		// Item 1 shows "Question", and the store records it as type id 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Question", ((TextView) view(publish, "mc_forum_select_type_text")).getText().toString());
		((EditText) view(publish, "mc_forum_title_edit")).setText("My new phone");
		((EditText) view(publish, "mc_forum_content_edit")).setText("Ask ");
		// The first friend is leo, so "Ask " becomes "Ask @leo".
		mention(publish, 0);
		view(publish, "mc_forum_picture_text").performClick();
		ListView albums = (ListView) view(publish, "mc_forum_photo_list");
		assertEquals(View.VISIBLE, albums.getVisibility());
		View album = albums.getAdapter().getView(0, null, albums);
		assertTrue(texts(album).contains("Camera(2)"));
		album.performClick();
		Activity photos = startNext(publish, BasePhotoDetailsActivity.class);
		GridView grid = (GridView) view(photos, "mc_forum_photo_grid");
		grid.performItemClick(null, 0, 0);
		// Clicking position 1 twice selects hill.png and then deselects it, leaving lake.png as
		// the only picture sent.
		grid.performItemClick(null, 1, 0);
		grid.performItemClick(null, 1, 0);
		view(photos, "mc_forum_photo_done_btn").performClick();
		// The done button closes the photo grid and returns the selection to the publish screen.
		assertTrue(photos.isFinishing());
		view(publish, "mc_forum_publish_submit_btn").performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals("Published", ShadowToast.getTextOfLatestToast());

		ForumStore.Topic topic = store.topicByTitle("My new phone");
		assertEquals("Ask @leo", topic.content);
		assertEquals(1, topic.typeId);
		assertEquals(1, topic.pictures.size());
		// Stored picture paths begin with "/uploads/", and the rest is the key store.picture
		// takes; the uploaded bytes must equal the file written for lake.png.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), store.picture(topic.pictures.get(0).substring("/uploads/".length())));
		final ListView list = (ListView) view(board, "mc_forum_lv");
		((PullToRefreshListView) list).onRefresh();
		waitFor(() -> ReadForumTest.titles(list).get(0).equals("My new phone"));
		ReadForumTest.row(list, 0).performClick();
		Activity posts = startNext(board, PostsActivity.class);
		final ViewGroup content = (ViewGroup) view(posts, "mc_forum_topic_content_view");
		// the placeholder, then the picture
		waitFor(() -> content.getChildCount() == 2
				&& ((BitmapDrawable) ((ImageView) content.getChildAt(1)).getDrawable()).getBitmap().getWidth() == 48);
	}

	@Test
	public void boardWithTypesAndNoSortsOffersItsTypes() throws Exception {
		// The type string pairs ids with names, "1:Question,2:Tip".
		store.addBoard(6, 2, 0, "Kotlin", "", "", "1:Question,2:Tip");
		// One topic lets openBoard's wait for loaded items end.
		store.addTopic(6, 1, "Welcome", "Hello", false, false, false, -1);
		Activity board = openBoard(6, "Kotlin");
		logIn(board, store, 2);
		assertEquals(Arrays.asList("Publish topic"), openMenu(board));
		menuEntry(board, "Publish topic").performClick();
		final Activity publish = startNext(board, PublishTopicActivity.class);
		view(publish, "mc_forum_select_type_text").performClick();
		// Item 2 is Tip, which the store records as type id 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((EditText) view(publish, "mc_forum_title_edit")).setText("Null safety");
		((EditText) view(publish, "mc_forum_content_edit")).setText("Use ?.");
		view(publish, "mc_forum_publish_submit_btn").performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals(2, store.topicByTitle("Null safety").typeId);
	}

	/** Picks the first picture of the first album on the publish screen. */
	static void pickPicture(Activity publish) throws Exception {
		view(publish, "mc_forum_picture_text").performClick();
		ListView albums = (ListView) view(publish, "mc_forum_photo_list");
		albums.getAdapter().getView(0, null, albums).performClick();
		Activity photos = startNext(publish, BasePhotoDetailsActivity.class);
		((GridView) view(photos, "mc_forum_photo_grid")).performItemClick(null, 0, 0);
		view(photos, "mc_forum_photo_done_btn").performClick();
	}

	@Test
	public void reusedAlbumAndSelectedRowsShowTheirOwnPicture() throws Exception {
		// The three widths identify the files: lake 48, hill 72, and the Screens album's only
		// picture 96.
		devicePicture("DCIM/Camera/lake.png", 48);
		devicePicture("DCIM/Camera/hill.png", 72);
		devicePicture("DCIM/Screens/shot.png", 96);
		logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 3);
		Activity publish = publishFromBar("mc_forum_publish_topic_btn", PublishTopicActivity.class);
		view(publish, "mc_forum_picture_text").performClick();
		ListView albums = (ListView) view(publish, "mc_forum_photo_list");
		// the first album's cover loads again, late, for its row reused for the second album
		View camera = letGo(albums, 0, "mc_forum_photo_img");
		// The reused row must end up showing the Screens cover, width 96, even though the Camera
		// cover's load finishes after the row is rebound.
		assertEquals(96, shownWidth(recycled(albums, 0, 1), "mc_forum_photo_img"));
		camera.performClick();
		Activity photos = startNext(publish, BasePhotoDetailsActivity.class);
		GridView grid = (GridView) view(photos, "mc_forum_photo_grid");
		grid.performItemClick(null, 0, 0);
		// Selecting lake and hill gives the gallery of selected pictures two entries.
		grid.performItemClick(null, 1, 0);
		Gallery gallery = (Gallery) view(photos, "mc_forum_photo_gallery");
		letGo(gallery, 0, "mc_forum_photo_selected_img");
		// As with the album rows, the gallery row rebound to position 1 must show hill.png, width
		// 72.
		assertEquals(72, shownWidth(recycled(gallery, 0, 1), "mc_forum_photo_selected_img"));
		// a reused view shows no earlier picture while its own loads
		letGo(gallery, 1, "mc_forum_photo_selected_img");
		View row = gallery.getAdapter().getView(0, null, gallery);
		final ImageView image = (ImageView) row.findViewById(MCResource.getInstance(photos).getViewId("mc_forum_photo_selected_img"));
		// The row first shows lake.png, width 48, for position 0.
		waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 48);
		gallery.getAdapter().getView(1, row, gallery);
		// Right after rebinding to position 1, the image reports -1, the width of a drawable with
		// no intrinsic size, rather than still showing the 48-wide lake picture.
		assertEquals(-1, image.getDrawable().getIntrinsicWidth());
		waitFor(() -> image.getDrawable().getIntrinsicWidth() == 72);
	}

	@Test
	public void picturesOfAScreenLeftUnsentAreNotSentNextTime() throws Exception {
		devicePicture("lake.png");
		logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 3);
		Activity left = publishFromBar("mc_forum_publish_topic_btn", PublishTopicActivity.class);
		pickPicture(left);
		// With no text typed, back closes the screen at once, without the confirm dialog seen in
		// leaveDialogsCancelKeepsTheTypedTopic.
		view(left, "mc_forum_back_btn").performClick();
		assertTrue(left.isFinishing());
		final Activity publish = publishFromBar("mc_forum_publish_topic_btn", PublishTopicActivity.class);
		// A screen opened from the bar has no board yet, so one must be chosen before submitting.
		chooseBoard(publish, "Java");
		((EditText) view(publish, "mc_forum_title_edit")).setText("No picture");
		((EditText) view(publish, "mc_forum_content_edit")).setText("Text only");
		view(publish, "mc_forum_publish_submit_btn").performClick();
		waitFor(() -> publish.isFinishing());
		// The picture chosen on the closed screen must not carry over to the new one.
		assertTrue(store.topicByTitle("No picture").pictures.isEmpty());
	}

	@Test
	public void leaveDialogsCancelKeepsTheTypedTopic() throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 3);
		Activity publish = publishFromBar("mc_forum_publish_topic_btn", PublishTopicActivity.class);
		((EditText) view(publish, "mc_forum_title_edit")).setText("Half typed");
		view(publish, "mc_forum_back_btn").performClick();
		// The negative button keeps the screen open with its typed title; the positive button
		// below closes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(publish.isFinishing());
		assertEquals("Half typed", ((EditText) view(publish, "mc_forum_title_edit")).getText().toString());
		view(publish, "mc_forum_back_btn").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(publish.isFinishing());
	}

	/** Opens the bar's publish menu on the home screen and taps the entry of that id. */
	static Activity publishFromBar(String entry, Class<? extends Activity> type) throws Exception {
		// The home screen is built and set up so its views exist; its publish icon opens a dialog
		// holding the entries.
		Activity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		view(home, "mc_forum_nav_publish_img").performClick();
		// The entry is looked up by resource name inside the dialog, not in the home screen's own
		// views.
		ShadowDialog.getLatestDialog().findViewById(com.brasanix.base.forum.android.util.MCResource.getInstance(home)
				.getViewId(entry)).performClick();
		return startNext(home, type);
	}

	/** Chooses the board of that name from the publish screen's board list. */
	static void chooseBoard(Activity publish, String name) throws Exception {
		final ListView boards = (ListView) view(publish, "mc_forum_publish_board_list");
		// The list opens only when the board field is tapped, so that tap is skipped if the list
		// already shows.
		if (boards.getVisibility() != View.VISIBLE) {
			view(publish, "mc_forum_publish_board_edit").performClick();
			waitFor(() -> boards.getVisibility() == View.VISIBLE);
		}
		// Each position gets a fresh row view, and every row whose texts contain the name is
		// clicked, so board names need to be unique. No match leaves the list open and fails the
		// checks below.
		for (int i = 0; i < boards.getAdapter().getCount(); i++) {
			View row = boards.getAdapter().getView(i, null, boards);
			if (texts(row).contains(name)) {
				row.performClick();
			}
		}
		// Choosing a board hides the list and shows the chosen name in the board field.
		assertEquals(View.GONE, boards.getVisibility());
		assertEquals(name, ((TextView) view(publish, "mc_forum_publish_board_edit")).getText().toString());
	}

	@Test
	public void topicFromTheBarNeedsABoardAndATitle() throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 3);
		final Activity publish = publishFromBar("mc_forum_publish_topic_btn", PublishTopicActivity.class);
		((EditText) view(publish, "mc_forum_content_edit")).setText("Which IDE?");
		view(publish, "mc_forum_publish_submit_btn").performClick();
		// Without a board, submitting only raises this toast.
		waitFor(() -> "Choose a board first".equals(ShadowToast.getTextOfLatestToast()));
		chooseBoard(publish, "Java");
		view(publish, "mc_forum_publish_submit_btn").performClick();
		// A board alone is not enough; an empty title is refused next, and the screen stays open.
		waitFor(() -> "Enter a title".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(publish.isFinishing());
		((EditText) view(publish, "mc_forum_title_edit")).setText("IDEs");
		view(publish, "mc_forum_publish_submit_btn").performClick();
		waitFor(() -> publish.isFinishing());
		// Java is board 5 in the store.
		assertEquals(5, store.topicByTitle("IDEs").boardId);
	}

	@Test
	public void pollIsRefusedWhereTheBoardTakesNoneAndListedUnderVotes() throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 3);
		final Activity publish = publishFromBar("mc_forum_publish_poll_btn", PublishPollTopicActivity.class);
		// The poll screen shows its options box from the start.
		assertEquals(View.VISIBLE, view(publish, "mc_forum_poll_box").getVisibility());
		((EditText) view(publish, "mc_forum_title_edit")).setText("Best build tool");
		((EditText) view(publish, "mc_forum_content_edit")).setText("Vote!");
		((EditText) view(publish, "mc_forum_poll_items_edit")).setText("Maven\nGradle");
		chooseBoard(publish, "News");
		view(publish, "mc_forum_publish_submit_btn").performClick();
		waitFor(() -> "This board takes no polls".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal happens before anything reaches the store.
		assertNull(store.topicByTitle("Best build tool"));
		chooseBoard(publish, "Java");
		view(publish, "mc_forum_publish_submit_btn").performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals(Arrays.asList("Maven", "Gradle"), store.topicByTitle("Best build tool").pollOptions);
		final Activity board = openBoard(5, "Java");
		final ListView list = (ListView) view(board, "mc_forum_lv");
		// The board name opens the filter choices, and the vote entry lists only poll topics.
		view(board, "mc_forum_board_name_layout").performClick();
		view(board, "mc_forum_vote_posts_text").performClick();
		waitFor(() -> ReadForumTest.titles(list).equals(Arrays.asList("Best build tool")));
	}

	@Test
	public void mentionsCountFromTheFirstAtAndStopAtTwenty() throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
		Activity publish = publishFromBar("mc_forum_publish_topic_btn", PublishTopicActivity.class);
		EditText content = (EditText) view(publish, "mc_forum_content_edit");
		StringBuilder text = new StringBuilder("Hi ");
		// Nineteen mentions are typed by hand, so the first picked friend makes twenty.
		for (int i = 1; i <= 19; i++) {
			text.append("@user").append(i).append(' ');
		}
		content.setText(text);
		mention(publish, 0);
		// The twentieth mention is added with a trailing space.
		assertTrue(content.getText().toString().endsWith("@leo "));
		mention(publish, 0);
		assertEquals("At most 20 mentions", ShadowToast.getTextOfLatestToast());
		// The refused mention leaves the tapped @ in the text without a name after it.
		assertTrue(content.getText().toString().endsWith("@leo @"));
	}

	@Test
	public void mentionGoesWhereTheCursorIs() throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 2);
		Activity publish = publishFromBar("mc_forum_publish_topic_btn", PublishTopicActivity.class);
		EditText content = (EditText) view(publish, "mc_forum_content_edit");
		content.setText("Ask please");
		mention(publish, 0, 4);
		assertEquals("Ask @leo please", content.getText().toString());
	}

	@Test
	public void classifiedTopicNeedsItsRequiredFieldsAndShowsThem() throws Exception {
		Activity board = openBoard(4, "Android");
		logIn(board, store, 2);
		openMenu(board);
		menuEntry(board, "Phone review").performClick();
		final Activity classified = startNext(board, ClassifiedModleShowActivity.class);
		final ViewGroup fields = (ViewGroup) view(classified, "mc_forum_classified_box");
		// Six children: the Model label and its edit, the Rating label and its choices, the Uses
		// label and its choices.
		waitFor(() -> fields.getChildCount() == 6);
		// An asterisk marks a required field.
		assertEquals(Arrays.asList("Model *", "Rating *", "Good", "Fair", "Poor", "Uses", "Calls", "Photos", "Games"), texts(fields));
		((EditText) view(classified, "mc_forum_title_edit")).setText("Pixel review");
		((EditText) view(classified, "mc_forum_content_edit")).setText("Great camera.");
		((EditText) fields.getChildAt(1)).setText("Pixel 9");
		view(classified, "mc_forum_publish_submit_btn").performClick();
		// Model is filled but no rating is chosen, so submitting stops at this toast.
		assertEquals("Rating is required", ShadowToast.getTextOfLatestToast());
		((CompoundButton) ((ViewGroup) fields.getChildAt(3)).getChildAt(0)).setChecked(true);
		((CompoundButton) ((ViewGroup) fields.getChildAt(5)).getChildAt(1)).setChecked(true);
		view(classified, "mc_forum_publish_submit_btn").performClick();
		waitFor(() -> classified.isFinishing());
		ForumStore.Topic topic = store.topicByTitle("Pixel review");
		// Each field is stored as "label: value" without the asterisk.
		assertEquals(Arrays.asList("Model: Pixel 9", "Rating: Good", "Uses: Photos"), topic.fields);
		Intent intent = new Intent().putExtra("boardId", 4L).putExtra("topicId", topic.id);
		// The posts screen is opened directly with a long board id and the new topic's id.
		final Activity posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		// The fields are shown after the content and a blank line, one per line.
		waitFor(() -> texts(posts.getWindow().getDecorView()).contains("Great camera.\n\nModel: Pixel 9\nRating: Good\nUses: Photos"));
	}

	@Test
	public void announcementComesFirstInItsBoard() throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).get(), store, 1);
		// The announce screen takes its board as a long id and a name.
		Intent intent = new Intent().putExtra("boardId", 5L).putExtra("boardName", "Java");
		final Activity announce = Robolectric.buildActivity(PublishAnnounceActivity.class, intent).setup().get();
		((EditText) view(announce, "mc_forum_title_edit")).setText("Meetup on Friday");
		((EditText) view(announce, "mc_forum_content_edit")).setText("At the library, 6 pm.");
		view(announce, "mc_forum_publish_submit_btn").performClick();
		waitFor(() -> announce.isFinishing());
		Activity board = openBoard(5, "Java");
		// The first item of the board list is the announcement model, ahead of the topics.
		assertEquals("Meetup on Friday", ((AnnoModel) ReadForumTest.items((ListView) view(board, "mc_forum_lv")).get(0)).getTitle());
	}

	@Test
	public void boardChooserShowsChildBoardsInPlaceOfTheirParent() throws Exception {
		// Forum info is fetched from the server before the chooser opens.
		new BoardServiceImpl(Robolectric.buildActivity(LoginActivity.class).get()).getForumInfoByNet();
		Activity chooser = Robolectric.buildActivity(ChooseBoardSortActivity.class).setup().get();
		final ListView list = (ListView) view(chooser, "mc_forum_board_list_view");
		// Two rows, one for each parent board.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Each row holds its parent's name followed by its child boards, which are offered in
		// place of the parent.
		assertEquals(Arrays.asList("Community", "News", "Off topic"), texts(list.getAdapter().getView(0, null, list)));
		assertEquals(Arrays.asList("Technology", "Android", "Java"), texts(list.getAdapter().getView(1, null, list)));
	}
}
