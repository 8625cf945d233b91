/*
 * Runs one game screen. It builds a board from the current level's word, which the application
 * holds, and first downloads the word and picture through LevelDownloader when either is missing.
 * Letter buttons are dragged through the DragController or tapped into LetterTarget slots. Each
 * change to a slot ends in checkCorrect, which pays the reward, advances the level and rebuilds
 * the board by calling loadLevel again. Hints and the store change the coins kept by the
 * application, and updateCoins then refreshes the action bar count.
 */
package com.zallavio.wordsinapic.sports.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.controls.SquareImage;
import com.zallavio.wordsinapic.sports.controls.StoreControl;
import com.zallavio.wordsinapic.sports.dataaccess.LevelDownloader;
import com.zallavio.wordsinapic.sports.drag.DragController;
import com.zallavio.wordsinapic.sports.drag.DragLayer;
import com.zallavio.wordsinapic.sports.drag.LetterTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Plays the current level: the word's letters, plus random ones, are dragged or tapped into the
 * answer slots under the level picture.
 */
public class GameActivity extends SherlockActivity implements LetterTarget.LetterTargetListener,
		StoreControl.StoreControlEventListener {
	/**
	 * Number of letter buttons on the board, split into two rows of six; a shorter word is padded
	 * with random alphabet letters up to this count.
	 */
	private static final int LETTER_BUTTONS = 12;
	/**
	 * Coins added for each solved level, in the same step that stores the next level number.
	 */
	private static final int LEVEL_REWARD = 10;
	/**
	 * Coins taken for one hint; it is also the smallest balance that lets a hint go ahead without
	 * opening the store.
	 */
	private static final int HINT_COST = 10;

	/**
	 * Set only when the store is opened; handlePurchaseResponse returns false while it is still
	 * null.
	 */
	private StoreControl store;
	private DragLayer dragLayer;
	/**
	 * Replaced for each board built; the letter buttons read this field when a touch starts, so
	 * they always use the current board's controller.
	 */
	private DragController dragController;
	/**
	 * Slots in word order; taps fill them left to right, and the list is cleared whenever a board
	 * is rebuilt.
	 */
	private ArrayList<LetterTarget> letterTargets = new ArrayList<LetterTarget>();
	/**
	 * Font for the letter buttons, loaded here before loadLevel creates any button.
	 */
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/LilitaOne-Regular.ttf");
		dragLayer = (DragLayer) findViewById(R.id.game_dragLayer);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		View view = getLayoutInflater().inflate(R.layout.action_bar_layout_back, null);
		getSupportActionBar().setCustomView(view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		view.findViewById(R.id.actionBar_iconButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view.findViewById(R.id.actionBar_coinsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStore();
			}
		});
		((TextView) view.findViewById(R.id.actionBar_currentLevel_level))
				.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/framd.ttf"));

		findViewById(R.id.game_hintButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hint();
			}
		});
		findViewById(R.id.game_friendsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GameActivity.this, FacebookFriendsStatusActivity.class));
			}
		});

		// This must come after the custom action bar view is set, because both updateCoins and
		// loadLevel write into that view.
		updateCoins();
		loadLevel();
	}

	/**
	 * Shows the current level, downloading it first when its word or picture is missing.
	 */
	private void loadLevel() {
		WordsInAPic app = (WordsInAPic) getApplicationContext();
		// The level comes from preferences and starts at 1 for a new player.
		int level = app.getLevel();
		String word = app.getWord(level, getResources().getString(R.string.LANGUAGE_CODE));
		// Same cache file name that LevelDownloader writes the picture to.
		File picture = new File(getCacheDir(), "level_" + level + ".jpg");
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionBar_currentLevel_level))
				.setText(String.valueOf(level));

		// The last board goes first, so a solved one can't be played again while the next downloads.
		LinearLayout targetsLayout = (LinearLayout) findViewById(R.id.game_targets);
		// Slots and letter buttons are both cleared before the missing-data check, so a board is
		// never left half built.
		targetsLayout.removeAllViews();
		letterTargets.clear();
		LinearLayout row1 = (LinearLayout) findViewById(R.id.game_letters1);
		LinearLayout row2 = (LinearLayout) findViewById(R.id.game_letters2);
		row1.removeAllViews();
		row2.removeAllViews();

		// After a download the listener runs loadLevel again, which now finds the word and picture
		// and builds the board; a failed download never calls back, so the board stays empty.
		if (word == null || !picture.exists()) {
			new LevelDownloader(app, new LevelDownloader.LevelDownloaderCompleteListener() {
				@Override
				public void levelDownloadCompleted() {
					loadLevel();
				}

				@Override
				public void levelDownloaded() {
				}
			}, level);
			return;
		}

		((SquareImage) findViewById(R.id.game_imageView)).setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));

		// A new controller for each level, so the old slots are no longer drop targets.
		dragController = new DragController(dragLayer);
		// The layer passes its touches to this controller, so drags now reach only the slots added
		// below.
		dragLayer.setDragController(dragController);

		// Holds the word's letters, then the padding: a 5-letter word gets 7 random letters, and
		// 12 shuffled letters fill six buttons per row.
		ArrayList<Character> letters = new ArrayList<Character>();
		for (char letter : word.toCharArray()) {
			LetterTarget target = new LetterTarget(this, dragController, dragLayer);
			target.setLetter(letter);
			target.setEventListener(this);
			dragController.addDropTarget(target);
			targetsLayout.addView(target);
			letterTargets.add(target);
			letters.add(letter);
		}

		String alphabet = getResources().getString(R.string.ALPHABET);
		Random random = new Random();
		while (letters.size() < LETTER_BUTTONS) {
			letters.add(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		// Shuffled so the word's letters don't sit in order at the front.
		Collections.shuffle(letters);

		// The first six letters go to the top row and the rest to the bottom; zero width with
		// weight 1 makes the buttons share a row's width equally.
		for (int i = 0; i < letters.size(); i++) {
			(i < LETTER_BUTTONS / 2 ? row1 : row2).addView(createLetterButton(letters.get(i)),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * Makes a letter button that starts a drag on touch down and, when tapped, moves into the
	 * first slot that is neither revealed nor filled, then checks the answer.
	 */
	private Button createLetterButton(char letter) {
		final Button button = new Button(this);
		button.setText(String.valueOf(letter));
		button.setTypeface(typeface);
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					// The button is both the dragged view and the drag info, and the DragLayer is
					// the drag source.
					dragController.startDrag(v, dragLayer, v, DragController.DRAG_ACTION_MOVE);
				}
				// The button still takes the touch, so a tap clicks it.
				return false;
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (LetterTarget target : letterTargets) {
					if (!target.isLocked() && !target.isSet()) {
						target.setButton(button);
						checkCorrect();
						// One tap fills only one slot; with every slot taken, the tap does
						// nothing.
						break;
					}
				}
			}
		});
		return button;
	}

	/**
	 * When every slot is filled, a right answer earns coins and moves on to the next level, and a
	 * wrong one flashes the wrong slots. Revealed slots count as filled and right.
	 */
	@Override
	public void checkCorrect() {
		ArrayList<LetterTarget> wrongTargets = new ArrayList<LetterTarget>();
		for (LetterTarget target : letterTargets) {
			if (target.isLocked()) {
				continue;
			}
			if (!target.isSet()) {
				// Any open slot means the word isn't complete yet, so nothing is judged.
				return;
			}
			if (!target.isCorrect()) {
				wrongTargets.add(target);
			}
		}

		if (wrongTargets.isEmpty()) {
			WordsInAPic app = (WordsInAPic) getApplicationContext();
			app.increaseCoins(LEVEL_REWARD);
			// The new level is stored before loadLevel, which reads it back to build the next
			// board.
			app.setLevel(app.getLevel() + 1);
			updateCoins();
			loadLevel();
		} else {
			for (LetterTarget target : wrongTargets) {
				target.flash();
			}
		}
	}

	/**
	 * Spends coins to reveal the first unlocked slot that is not right yet; opens the store when the
	 * coins are short.
	 */
	private void hint() {
		WordsInAPic app = (WordsInAPic) getApplicationContext();
		// A balance below HINT_COST sends the player to the store instead.
		if (app.getCoins() < HINT_COST) {
			showStore();
			return;
		}
		for (LetterTarget target : letterTargets) {
			// A slot already holding the right letter is skipped, so the coins go to a slot that
			// still needs help.
			if (!target.isLocked() && !target.isCorrect()) {
				// A wrong letter held by the slot goes back to the letter buttons first.
				target.setButton(null);
				target.reveal();
				// Coins are taken by adding a negative amount.
				app.increaseCoins(-HINT_COST);
				updateCoins();
				// The revealed slot may be the last one missing, so the answer is checked at once.
				checkCorrect();
				return;
			}
		}
	}

	/**
	 * Writes the stored coin count into the action bar; any exception leaves the old text in
	 * place.
	 */
	public void updateCoins() {
		try {
			final WordsInAPic app = (WordsInAPic) getApplicationContext();
			TextView tv = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionBar_coinsText);
			tv.setText(String.valueOf(app.getCoins()));
		} catch (Exception e) {
			// ignore, just unable to update coins Text box
		}
	}

	private void showStore() {
		// A new StoreControl, with its own billing helper, is made each time the store opens and
		// replaces the one that handlePurchaseResponse reads.
		store = new StoreControl(this, (RelativeLayout) findViewById(R.id.rootLayout));
		store.setEventListener(this);
		store.showDialog();
	}

	@Override
	public void coinsPurchased() {
		updateCoins();
	}

	@Override
	public void coinPurchaseCancelled() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the store's billing helper first; only those it doesn't handle reach the
		// superclass.
		if (handlePurchaseResponse(requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean handlePurchaseResponse(int requestCode, int resultCode, Intent data) {
		if (store != null && store.mHelper != null)
			return store.mHelper.handleActivityResult(requestCode, resultCode, data);
		else return false;
	}
}
