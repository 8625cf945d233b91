/*
 * Plays level 1 (BALL) of the game screen under Robolectric. openGame builds the activity and
 * waits for the downloaded level's four letter targets. Tests then place letters either by
 * dragging, with touch events sent through the window's decor view, or by tapping letter buttons.
 * They check the app's coins and level, the targets' states and text colors, and which activity or
 * overlay opens. The main looper is idled after every touch so that posted UI work has run before
 * the next assertion.
 */
package com.zallavio.wordsinapic.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallavio.wordsinapic.sports.activities.FacebookFriendsStatusActivity;
import com.zallavio.wordsinapic.sports.activities.GameActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.drag.LetterTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private final WordsInAPic app = (WordsInAPic) RuntimeEnvironment.getApplication();
	private GameActivity game;

	/** Opens the game on level 1 (BALL) once the level has been downloaded. */
	private void openGame() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The level loads off the main thread; one target per letter of BALL marks it ready.
		Wait.until(() -> targets().getChildCount() == 4);
		assertEquals("1", ((TextView) game.getSupportActionBar().getCustomView()
				.findViewById(R.id.actionBar_currentLevel_level)).getText().toString());
	}

	private ViewGroup targets() {
		return (ViewGroup) game.findViewById(R.id.game_targets);
	}

	private LetterTarget target(int i) {
		return (LetterTarget) targets().getChildAt(i);
	}

	/** A shown letter button with that letter. */
	private Button letter(char letter) {
		for (int row : new int[] { R.id.game_letters1, R.id.game_letters2 }) {
			ViewGroup letters = (ViewGroup) game.findViewById(row);
			for (int i = 0; i < letters.getChildCount(); i++) {
				Button button = (Button) letters.getChildAt(i);
				if (button.getVisibility() == View.VISIBLE && button.getText().equals(String.valueOf(letter))) {
					return button;
				}
			}
		}
		return null;
	}

	private void touch(int action, View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f, 0);
		game.getWindow().getDecorView().dispatchTouchEvent(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Down on the source, then move and up on the destination, is read as a drag and drop.
	 */
	private void drag(View from, View to) {
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	@Test
	public void levelSolvedByDraggingAndTappingMovesOn() throws Exception {
		openGame();
		// B and A fill slots 0 and 1; the two L taps then fill the free slots 2 and 3, which
		// completes BALL.
		drag(letter('B'), target(0));
		drag(letter('A'), target(1));
		assertTrue(target(0).isCorrect());
		assertTrue(target(1).isCorrect());
		letter('L').performClick();
		letter('L').performClick();

		// Solving pays 10 coins and saves level 2; a first target of G shows that the next level's
		// word has loaded.
		assertEquals(10, app.getCoins());
		assertEquals(2, app.getLevel());
		Wait.until(() -> targets().getChildCount() == 4 && target(0).letter == 'G');
		assertEquals("10", ((TextView) game.getSupportActionBar().getCustomView()
				.findViewById(R.id.actionBar_coinsText)).getText().toString());
	}

	@Test
	public void wrongAnswerFlashesTheWrongSlots() throws Exception {
		openGame();
		// Tapping L, B, A, L in turn fills slots 0 to 3 and spells a wrong word, so the level
		// stays at 1. Slot 0's text view shows B in a different colour from slot 3, which holds
		// its right letter.
		for (char c : "LBAL".toCharArray()) {
			letter(c).performClick();
		}
		assertEquals(1, app.getLevel());
		TextView wrong = (TextView) target(0).getChildAt(0);
		assertEquals("B", wrong.getText().toString());
		assertEquals(0xffffde00, wrong.getCurrentTextColor());
		assertEquals(0xffffffff, ((TextView) target(3).getChildAt(0)).getCurrentTextColor());

		// A hint during the flash reveals the slot, and the flash's end leaves it revealed.
		app.increaseCoins(10);
		game.findViewById(R.id.game_hintButton).performClick();
		// The real sleep lets the flash's timed end fall due, and idling runs it; slot 0 still
		// shows B in the same colour afterwards.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("B", wrong.getText().toString());
		assertEquals(0xffffde00, wrong.getCurrentTextColor());
	}

	@Test
	public void lettersLeaveLockedSlotsAndDropsOutside() throws Exception {
		openGame();
		// The hint spends all 10 coins, leaving 0, and locks slot 0.
		app.increaseCoins(10);
		game.findViewById(R.id.game_hintButton).performClick();
		assertTrue(target(0).isLocked());
		assertEquals(0, app.getCoins());

		Button a = letter('A');
		// Dropping onto the locked slot, or onto the picture outside every target, puts the letter
		// back in its row, and slot 1 stays empty.
		drag(a, target(0));
		assertEquals(View.VISIBLE, a.getVisibility());
		drag(a, game.findViewById(R.id.game_imageView));
		assertEquals(View.VISIBLE, a.getVisibility());
		assertFalse(target(1).isSet());

		// A tapped letter goes to the first free slot, and touching the slot gives it back.
		a.performClick();
		assertTrue(target(1).isSet());
		// A down and up on the same slot with no move counts as a tap, which empties that slot.
		touch(MotionEvent.ACTION_DOWN, target(1));
		touch(MotionEvent.ACTION_UP, target(1));
		assertFalse(target(1).isSet());
		assertEquals(View.VISIBLE, a.getVisibility());

		// Without coins the hint opens the store.
		game.findViewById(R.id.game_hintButton).performClick();
		// With 0 coins the hint locks nothing and shows the store overlay, found through its close
		// button.
		assertFalse(target(1).isLocked());
		assertNotNull(game.findViewById(R.id.overlay_closeButton));
	}

	@Test
	public void friendsButtonOpensFriends() throws Exception {
		openGame();
		game.findViewById(R.id.game_friendsButton).performClick();
		// Robolectric records the intent instead of starting the friends screen, so the test reads
		// its target class.
		assertEquals(FacebookFriendsStatusActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		game.getSupportActionBar().getCustomView().findViewById(R.id.actionBar_iconButton).performClick();
		assertTrue(game.isFinishing());
	}
}
