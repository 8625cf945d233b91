/*
 * Runs the game's main menu. On creation it registers for push messages and install tracking,
 * builds a custom action bar with a coins button, and wires up the play button, a language spinner
 * and a level label that starts a Facebook login. It then shows the current level's picture, taken
 * from a cached file, a bundled image, or a LevelDownloader that calls loadImage again once the
 * file arrives. With a signed-in account, zallavioDBSync runs the application's sync on a worker
 * thread while the label spins, then refreshes the picture and coins on the UI thread, and
 * isSyncing lets only one sync run at a time.
 */
package com.zallavio.wordsinapic.sports.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.MadsAdView.MadsAdView;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.zallavio.qiiwidb.ZallavioUser;
import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.controls.IntroductionControl;
import com.zallavio.wordsinapic.sports.controls.SquareImage;
import com.zallavio.wordsinapic.sports.controls.StoreControl;
import com.zallavio.wordsinapic.sports.dataaccess.LevelDownloader;
import com.zallavio.wordsinapic.sports.models.AppLocale;
import com.tapstream.sdk.Config;
import com.tapstream.sdk.Tapstream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends SherlockActivity implements
		StoreControl.StoreControlEventListener {

	public ArrayList<AppLocale> appLocales;
	/**
	 * Most recently opened store dialog; it stays null until the coins button is first pressed,
	 * and handlePurchaseResponse reads its billing helper.
	 */
	private StoreControl store;
	/**
	 * Set when a sync starts and cleared only in the sync-completed callback, so while one sync is
	 * running every further call to zallavioDBSync does nothing.
	 */
	private boolean isSyncing;
	/**
	 * Spinning effect shown on the level label during a sync; it is built once here and reused by
	 * every sync.
	 */
	private AnimationSet fbSyncAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		// Push registration is tried only on API 8 and up, and any exception from the device or
		// manifest checks is swallowed so the menu still opens without push support.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} catch (Exception e) {
				// ignore
			}
		}

		// The install and open event names are set on the config before Tapstream.create, so they
		// apply from this launch on.
		Config tapStreamConfig = new Config();
		tapStreamConfig.setInstallEventName("android-words-in-a-pic-sports-install");
		tapStreamConfig.setOpenEventName("android-words-in-a-pic-sports-open");
		Tapstream.create(getApplicationContext(), "YOUR_TAPSTREAM_ACCOUNT",
				"YOUR_TAPSTREAM_SECRET", tapStreamConfig);
		MadsAdView.init(getApplicationContext());
		final Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/LilitaOne-Regular.ttf");
		final Typeface typefaceLevel = Typeface.createFromAsset(getAssets(),
				"fonts/framd.ttf");
		
		//Action bar
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // With the title hidden and a transparent icon, the inflated custom layout is the only
        // visible content of the action bar.
        getSupportActionBar().setIcon(android.R.color.transparent);
		
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
        // The view is inflated without a parent, and the MATCH_PARENT params passed to
        // setCustomView size it; updateCoins later finds the coins text through getCustomView.
        final View view = getLayoutInflater().inflate(
				R.layout.action_bar_layout, null);
        
        getSupportActionBar().setCustomView(view, layout);
        
		LinearLayout coinsButton = (LinearLayout) view.findViewById(R.id.actionBar_coinsButton);
		coinsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStore();
			}
		});
		
		final TextView levelInABText = (TextView) view.findViewById(R.id.actionBar_currentLevel_level);
		// The action bar's level text is hidden on this screen because the main layout's label
		// shows the level.
		levelInABText.setVisibility(View.GONE);
		
		Button playButton = (Button) findViewById(R.id.mainMenu_playButton);
		playButton.setTypeface(typeface);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToGame();
			}
		});

		fbSyncAnimation = new AnimationSet(true);
		fbSyncAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Both fill flags keep the last rotation frame after the animation ends instead of
		// snapping back.
		fbSyncAnimation.setFillAfter(true);
		fbSyncAnimation.setFillEnabled(true);

		// Three full turns around the view's centre every 2500 ms, restarted without end until the
		// sync callback calls clearAnimation.
		RotateAnimation animRotate = new RotateAnimation(0.f, 360.f * 3,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		animRotate.setRepeatMode(Animation.RESTART);
		animRotate.setRepeatCount(Animation.INFINITE);
		animRotate.setDuration(2500);
		animRotate.setFillAfter(true);

		fbSyncAnimation.addAnimation(animRotate);

		final TextView currentLevelTextView = (TextView) findViewById(R.id.mainMenu_currentLevel);
		currentLevelTextView.setTypeface(typefaceLevel);
		currentLevelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the Facebook session, or reuses the active one, with a login UI allowed;
				// the callback can fire on several state changes, and facebookSync runs only when
				// the session reports opened.
				Session.openActiveSession((Activity) v.getContext(), true,
						new Session.StatusCallback() {
							// callback when session changes state
							@Override
							public void call(Session session,
									SessionState state, Exception exception) {

								if (session.isOpened()) {
									facebookSync();
								}
							}
						});

			}
		});

		final WordsInAPic app = (WordsInAPic) getApplicationContext();
		currentLevelTextView.setText(String.valueOf(app.getLevel()));

		Spinner spinnerLocale = (Spinner) this
				.findViewById(R.id.mainMenu_spinnerLocales);
		// The array order matters, because the loop below turns the device language into an index
		// into this array for setSelection.
		AppLocale[] locales = new AppLocale[2];
		locales[0] = new AppLocale("English (US)", "en");
		locales[1] = new AppLocale("Svenska", "sv");
		ArrayAdapter<AppLocale> adapterLocales = new ArrayAdapter<AppLocale>(
				this, R.layout.locale_item, locales);
		adapterLocales
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLocale.setAdapter(adapterLocales);
		int i = 0;
		Configuration config = getBaseContext().getResources()
				.getConfiguration();
		// Worked cases: en_US matches "en" at index 0; sv_SE skips the English branch and matches
		// "sv" at index 1; en_GB and de_DE match no entry, so i reaches 2 and is reset to 0 below.
		for (AppLocale appLoc : locales) {
			if (config.locale.getLanguage().equals("en")) {
				if ((config.locale.getCountry().equals("GB") == true && appLoc.Code
						.equals("en-rGB"))
						|| (appLoc.Code.equals("en") && config.locale
								.getCountry().equals("GB") == false))
					break;
			} else if (appLoc.Code.toLowerCase().equals(
					config.locale.getLanguage().toLowerCase())) {
				break;
			}
			i++;
		}
		if (i >= locales.length) {
			i = 0;
		}
		spinnerLocale.setSelection(i);
		// localeChanged restarts the screen only when the selected code differs from the current
		// configuration, so an initial selection that equals the device language, such as "en" on
		// en_US, causes no restart.
		spinnerLocale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				localeChanged();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The picture is shown at once from local state; the branches below may start a sync or a
		// download that loads it again.
		loadImage();

		// A signed-in account gets a non-forced sync; otherwise a level above the language's
		// maximum is downloaded first, and the picture reloads when that level arrives.
		if (ZallavioUser.getCurrentUser() != null) {
			zallavioDBSync(false);
		} else {
			int maxLevel = app.getMaxLevel(getResources().getString(R.string.LANGUAGE_CODE));

			if (app.getLevel() > maxLevel) {
				new LevelDownloader(
						app,
						new LevelDownloader.LevelDownloaderCompleteListener() {
							@Override
							public void levelDownloadCompleted() {
							}

							@Override
							public void levelDownloaded() {
								loadImage();
							}
						}, app.getLevel());
			} else {
				loadImage();
			}
		}
	}

	/**
	 * Starts one sync of the account through the application object; forceSync is passed on
	 * unchanged, and is true from facebookSync and false from onCreate and onResume.
	 */
	private void zallavioDBSync(final boolean forceSync) {
		if (isSyncing == false) {
			isSyncing = true;

			// The animation is posted to the UI thread so this method works from whichever thread
			// calls it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView currentLevelTextView = (TextView) findViewById(R.id.mainMenu_currentLevel);
					currentLevelTextView.startAnimation(fbSyncAnimation);
				}
			});

			// The sync itself runs on a new thread, and its completion listener posts all view
			// work back with runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final WordsInAPic app = (WordsInAPic) getApplicationContext();
					app.syncZallavioDBUser(MainMenuActivity.this,
							new WordsInAPic.ZallavioDBSyncCompletedListener() {
								@Override
								public void syncCompleted() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											TextView currentLevelTextView = (TextView) findViewById(R.id.mainMenu_currentLevel);
											currentLevelTextView
													.clearAnimation();

											loadImage();

											updateCoins();
											// The flag is cleared on the UI thread after the coins
											// and picture refresh, so a sync started from here on
											// is accepted again.
											isSyncing = false;

											int maxLevel = app
													.getMaxLevel(getResources()
															.getString(R.string.LANGUAGE_CODE));

											// A sync can move the level past the language's
											// maximum, so that level is fetched here; unlike in
											// onCreate, the picture reloads on
											// levelDownloadCompleted rather than on
											// levelDownloaded.
											if (app.getLevel() > maxLevel) {
												new LevelDownloader(
														app,
														new LevelDownloader.LevelDownloaderCompleteListener() {
															@Override
															public void levelDownloadCompleted() {
																loadImage();
															}

															@Override
															public void levelDownloaded() {
															}
														}, app.getLevel());
											} else {
												loadImage();
											}

										}
									});
								}
							}, forceSync);
				}
			}).start();
		}
	}

	/**
	 * Goes straight to a forced sync when an account exists; otherwise it collects the missing
	 * publish and read permissions from the application object.
	 */
	private void facebookSync() {
		if (ZallavioUser.getCurrentUser() != null) {
			zallavioDBSync(true);
		} else {
			WordsInAPic app = (WordsInAPic) getApplicationContext();
			List<String> requiresPublishPermissions = new ArrayList<String>();
			requiresPublishPermissions.add("publish_stream");
			requiresPublishPermissions.add("publish_actions");

			List<String> requiresReadPermissions = new ArrayList<String>();
			requiresReadPermissions.add("email");
			requiresReadPermissions.add("user_games_activity");
			requiresReadPermissions.add("friends_games_activity");

			List<String> missingPublishPermissions = app
					.getMissingPermissions(requiresPublishPermissions);
			List<String> missingReadPermissions = app
					.getMissingPermissions(requiresReadPermissions);

			// Do we have publish permissions?
			if (missingPublishPermissions.size() > 0) {
				Session.NewPermissionsRequest npr = new Session.NewPermissionsRequest(
						this, missingPublishPermissions);
				npr.setCallback(new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						// Call again
						facebookSync();
					}
				});

				Session.getActiveSession().requestNewPublishPermissions(npr);
			}
			// Do we have read permissions
			else if (missingReadPermissions.size() > 0) {
				Session.NewPermissionsRequest npr = new Session.NewPermissionsRequest(
						this, missingReadPermissions);
				npr.setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						// Call again
						facebookSync();
					}
				});
				Session.getActiveSession().requestNewReadPermissions(npr);
			}
			// We have permissions
			else {
				zallavioDBSync(true);
			}
		}
	}

	/**
	 * Shows the number and picture for app.getLevel(). Past the maximum it uses the bundled image;
	 * otherwise it decodes a cached file such as level_12.jpg for level 12, or starts a download
	 * that calls loadImage again when the level arrives.
	 */
	private void loadImage() {
		final WordsInAPic app = (WordsInAPic) getApplicationContext();
		TextView currentLevelTextView = (TextView) findViewById(R.id.mainMenu_currentLevel);
		final int level = app.getLevel();
		currentLevelTextView.setText(String.valueOf(level));
		getResources().getIdentifier(
				"level_" + level, "drawable",
				"com.zallavio.wordsinapic.sports");
		int maxLevel = app.getMaxLevel(getResources().getString(R.string.LANGUAGE_CODE));
		
		SquareImage imageView = (SquareImage) findViewById(R.id.mainMenu_imageView);
		if (level > maxLevel) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.zallavio));
		} else {
			final String filename = "level_" + level + ".jpg";
			File file = new File(getCacheDir(), filename);
			if (file.exists()) {
				imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				} else {
					new LevelDownloader(
							app,
							new LevelDownloader.LevelDownloaderCompleteListener() {
								@Override
								public void levelDownloadCompleted() {
								}

								@Override
								public void levelDownloaded() {
									loadImage();
								}
							}, app.getLevel());
				}
			}
	}

	/**
	 * Restarts in the chosen language when it differs from the configuration. For example, on
	 * sv_SE choosing "en" compares "sv" with "en", calls setLocale("en") and relaunches, while
	 * choosing "sv" does nothing. substring(0, 2) needs codes at least two characters long, which
	 * both spinner entries are.
	 */
	private void localeChanged() {
		Spinner spinnerLocale = (Spinner) this
				.findViewById(R.id.mainMenu_spinnerLocales);
		AppLocale locale = (AppLocale) spinnerLocale.getSelectedItem();
		Configuration config = getBaseContext().getResources()
				.getConfiguration();
		if (config.locale.getLanguage().toLowerCase()
				.equals(locale.Code.substring(0, 2).toLowerCase()) == false
				|| (config.locale.getCountry().equals("GB") == false && locale.Code
						.equals("en-rGB"))
				|| (locale.Code.equals("en") && config.locale.getCountry()
						.equals("GB") == true)) {
			final WordsInAPic app = (WordsInAPic) getApplicationContext();
			app.setLocale(locale.Code);
			// Finishing and then starting the same intent replaces this instance, so the layout
			// and strings reload under the new locale.
			finish();
			startActivity(getIntent());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Screen-view tracking is paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().sendView("Main menu");
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the menu, for example after GameActivity, so the level, picture,
		// sounds setting and coins reflect the latest state.
		final WordsInAPic app = (WordsInAPic) getApplicationContext();
		AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));

		TextView currentLevelTextView = (TextView) findViewById(R.id.mainMenu_currentLevel);
		int level = app.getLevel();
		int maxLevel = app.getMaxLevel(getResources().getString(R.string.LANGUAGE_CODE));
		// The label hides when the level is past the maximum, except at level 1; with a maximum of
		// 0, level 1 still shows "1".
		if (level > maxLevel && level != 1) {
			currentLevelTextView.setVisibility(View.GONE);
		} else {
			currentLevelTextView.setVisibility(View.VISIBLE);
			currentLevelTextView.setText(String.valueOf(level));
		}
		
		loadImage();

		CheckBox checkBoxSounds = (CheckBox) findViewById(R.id.mainMenu_soundsCheckBox);
		checkBoxSounds.setChecked(app.getGameSounds(this));
		// A new listener replaces the previous one on each resume; setChecked runs before it is
		// attached, so restoring the saved value does not write it back.
		checkBoxSounds
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						app.setGameSounds(isChecked);
					}
				});
		
		updateCoins();
		
		// The introduction dialog appears on every resume until the application reports it as
		// seen.
		if (app.isIntroductionSeen() == false) {
			IntroductionControl introduction = new IntroductionControl(this, (RelativeLayout)findViewById(R.id.rootLayout));
			introduction.showDialog();
		}

		// At start-up both onCreate and onResume ask for a non-forced sync, and isSyncing drops
		// the second request if the first is still running.
		if (ZallavioUser.getCurrentUser() != null) {
			zallavioDBSync(false);
		}
	}

	/**
	 * Any exception while finding or setting the coins text is swallowed, which leaves the old
	 * value on screen.
	 */
	private void updateCoins() {
		try {
			final WordsInAPic app = (WordsInAPic) getApplicationContext();
			TextView tv = (TextView) this.getSupportActionBar().getCustomView().findViewById(R.id.actionBar_coinsText);
			tv.setText(String.valueOf(app.getCoins()));
		} catch (Exception e) {
			// ignore, just unable to update coins Text box
		}
	}

	private void goToGame() {
		Intent gameIntent = new Intent(this, GameActivity.class);
		startActivity(gameIntent);
	}
	
	private void showStore() {
		// Each press builds a new store dialog and replaces the stored reference, so purchase
		// results go to the newest dialog's helper.
		store = new StoreControl(this, (RelativeLayout)findViewById(R.id.rootLayout));
		store.setEventListener(this);
		store.showDialog();
	}

	@Override
	public void coinsPurchased() {
		// The coin label refreshes one second after the purchase event; the wait runs on a worker
		// thread so the UI stays responsive, and an interrupted sleep only makes the refresh
		// earlier.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// ignore
				}
				runOnUiThread(new Runnable() {
					public void run() {
						updateCoins();
					}
				});
			}
		}).start();
	}

	@Override
	public void coinPurchaseCancelled() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Billing results are handled first; only results the store's helper does not claim go to
		// the superclass and to the Facebook session, which completes the login and permission
		// flows started above.
		if(handlePurchaseResponse(requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}
	}
	
	@Override
	public boolean handlePurchaseResponse(int requestCode, int resultCode, Intent data) {
		// Returns false when no store has been opened yet or its helper is null, so the result
		// falls through to the Facebook handling.
		if(store != null && store.mHelper != null)
			return store.mHelper.handleActivityResult(requestCode, resultCode, data);
		else return false;
	}
}
