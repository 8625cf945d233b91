/*
 * Exercises the friends status screen with its Facebook Graph answers read from a temporary
 * folder. Each test writes me/friends.json (or nothing), points facebook.graph.dir at the folder,
 * builds the activity and idles the main looper so that the posted Graph callback has filled the
 * list. Assertions then read adapter items and rows inflated through the adapter.
 */
package com.zallavio.wordsinapic.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zallavio.wordsinapic.sports.activities.FacebookFriendsStatusActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.models.FacebookUser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * A fresh root for each test, so one test's friends file never answers another test's request.
	 */
	@Rule
	public TemporaryFolder graph = new TemporaryFolder();
	private final WordsInAPic app = (WordsInAPic) RuntimeEnvironment.getApplication();
	private FacebookFriendsStatusActivity friends;

	/**
	 * System properties are JVM-wide, so clearing this one lets later tests fall back to the
	 * Graph's default folder.
	 */
	@After
	public void forgetGraph() {
		System.clearProperty("facebook.graph.dir");
	}

	/** Opens the screen with the Graph answering from the given friends JSON, or not at all. */
	private ListAdapter open(String friendsJson) throws Exception {
		// This must be set before the activity is built, because the Graph file is read when the
		// posted request runs.
		System.setProperty("facebook.graph.dir", graph.getRoot().getPath());
		// A null argument writes no file, so me/friends has no answer and the screen receives no
		// graph object.
		if (friendsJson != null) {
			new File(graph.getRoot(), "me").mkdir();
			Files.write(new File(graph.getRoot(), "me/friends.json").toPath(), friendsJson.getBytes("UTF-8"));
		}
		friends = Robolectric.buildActivity(FacebookFriendsStatusActivity.class).setup().get();
		// Runs the Graph callback that was posted to the main looper, so the adapter holds the
		// friends before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) friends.findViewById(R.id.facebookFriends_listView)).getAdapter();
	}

	private View row(int position) {
		ListView list = (ListView) friends.findViewById(R.id.facebookFriends_listView);
		// Passing a null convertView builds a fresh row, so it reflects the adapter's current
		// state, such as an invite that was just sent.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void playingFriendsComeFirstUnderHeaders() throws Exception {
		ListAdapter list = open("{\"data\":[{\"id\":\"1\",\"name\":\"Zoe\",\"installed\":true},"
				+ "{\"id\":\"2\",\"name\":\"Adam\"},{\"id\":\"3\",\"name\":\"Bea\",\"installed\":true}]}");
		// Zoe and Bea are installed and Adam is not, so the playing friends come first, sorted by
		// name (Bea before Zoe), under their header and Adam follows. That gives five items for
		// three friends.
		String[] expected = { "Playing", "Bea", "Zoe", "Not playing", "Adam" };
		assertEquals(expected.length, list.getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((FacebookUser) list.getItem(i)).Name);
		}
		// Headers are FacebookUser items with UserId "-1"; index 3 is "Not playing".
		assertEquals("-1", ((FacebookUser) list.getItem(3)).UserId);
		assertEquals(View.GONE, row(0).findViewById(R.id.facebookUser_inviteButton).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.facebookUser_inviteButton).getVisibility());
	}

	@Test
	public void sentInviteAddsACoinAndCancelledOneNothing() throws Exception {
		// Adam's row is at 2 and Cid's at 3, so both headers are present even though no friend is
		// playing.
		open("{\"data\":[{\"id\":\"2\",\"name\":\"Adam\"},{\"id\":\"4\",\"name\":\"Cid\"}]}");
		row(2).findViewById(R.id.facebookUser_inviteButton).performClick();
		// button1 is the dialog's positive button: confirming adds one coin, records Adam's id "2"
		// as invited and hides his invite button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(1, app.getCoins());
		assertTrue(app.isInvited("2"));
		assertEquals(View.GONE, row(2).findViewById(R.id.facebookUser_inviteButton).getVisibility());

		row(3).findViewById(R.id.facebookUser_inviteButton).performClick();
		// button2 is the negative button: no coin is added, and the toast appears once the looper
		// runs.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.getCoins());
		assertEquals("Invite cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.facebookUser_inviteButton).getVisibility());
	}

	@Test
	public void noGraphObjectGivesAnEmptyList() throws Exception {
		assertEquals(0, open(null).getCount());
		// The action bar icon closes the screen.
		friends.getSupportActionBar().getCustomView().findViewById(R.id.actionBar_iconButton).performClick();
		assertTrue(friends.isFinishing());
	}
}
