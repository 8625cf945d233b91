/*
 * Starts the main menu the way the launcher does: it builds the splash screen, checks that it
 * finished and started the menu, and builds the menu from that intent. Tests cover the saved level
 * and its picture download, the store and purchase results, locale restarts, the sounds setting,
 * the introduction overlay and the sign-in sync. State is read back from the application object
 * and its shared preferences. Work done off the main thread is awaited with Wait.until, or with a
 * sleep followed by idling the main looper.
 */
package com.zallavio.wordsinapic.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.PurchaseActivity;
import com.facebook.Session;
import com.zallavio.qiiwidb.ZallavioUser;
import com.zallavio.wordsinapic.sports.activities.GameActivity;
import com.zallavio.wordsinapic.sports.activities.MainMenuActivity;
import com.zallavio.wordsinapic.sports.activities.SplashActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.controls.StoreControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private final WordsInAPic app = (WordsInAPic) RuntimeEnvironment.getApplication();

	private MainMenuActivity startFromLauncher() {
		// setup() takes the splash through its whole start; it must finish at once and hand over
		// to the menu.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		Intent menu = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		// Building from the recorded intent keeps whatever extras the splash set.
		return Robolectric.buildActivity(MainMenuActivity.class, menu).setup().get();
	}

	private static View actionBarView(MainMenuActivity menu, int id) {
		return menu.getSupportActionBar().getCustomView().findViewById(id);
	}

	@Test
	public void startShowsSavedLevelAndDownloadsItsPicture() throws Exception {
		// The level is saved before launch, so the menu reads 2 when it is created.
		app.setLevel(2);
		final MainMenuActivity menu = startFromLauncher();
		assertEquals("2", ((TextView) menu.findViewById(R.id.mainMenu_currentLevel)).getText().toString());

		final File picture = new File(app.getCacheDir(), "level_2.jpg");
		// The download is finished once the image view holds a bitmap. After that, level_2.jpg is
		// cached, level 2's "en" word is GOAL, and the max level for en is 2 while sv, never
		// fetched, stays 0.
		Wait.until(() -> ((ImageView) menu.findViewById(R.id.mainMenu_imageView)).getDrawable() instanceof BitmapDrawable);
		assertTrue(picture.exists());
		assertEquals("GOAL", app.getWord(2, "en"));
		assertEquals(2, app.getMaxLevel("en"));
		assertEquals(0, app.getMaxLevel("sv"));
	}

	@Test
	public void levelMissingOnServerIsNotDownloaded() throws Exception {
		app.setLevel(99);
		MainMenuActivity menu = startFromLauncher();
		// When nothing will arrive there is no condition to wait on, so a fixed sleep and an idle
		// give any download time to finish before the test checks that none was saved.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(new File(app.getCacheDir(), "level_99.jpg").exists());
		assertEquals(0, app.getMaxLevel("en"));
		assertEquals(View.GONE, menu.findViewById(R.id.mainMenu_currentLevel).getVisibility());
		// Comparing the resource ids that the drawables were created from shows the image view
		// still holds R.drawable.zallavio.
		assertEquals(shadowOf(app.getResources().getDrawable(R.drawable.zallavio)).getCreatedFromResId(),
				shadowOf(((ImageView) menu.findViewById(R.id.mainMenu_imageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void playOpensGame() {
		MainMenuActivity menu = startFromLauncher();
		menu.findViewById(R.id.mainMenu_playButton).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storePurchaseIsAnsweredUnpaid() {
		MainMenuActivity menu = startFromLauncher();
		RelativeLayout root = (RelativeLayout) menu.findViewById(R.id.rootLayout);
		// Counting the children first means the store overlay, which is appended, sits at index
		// overlays.
		int overlays = root.getChildCount();
		actionBarView(menu, R.id.actionBar_coinsButton).performClick();
		assertEquals(overlays + 1, root.getChildCount());

		View store = root.getChildAt(overlays);
		((android.view.ViewGroup) store).getChildAt(1).performClick();
		ShadowActivity.IntentForResult purchase = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());

		// Building the purchase screen runs its onCreate, which sets RESULT_CANCELED and finishes;
		// that code is handed back to the menu.
		PurchaseActivity purchaseScreen = Robolectric.buildActivity(PurchaseActivity.class, purchase.intent).setup().get();
		shadowOf(menu).receiveResult(purchase.intent, shadowOf(purchaseScreen).getResultCode(), null);
		// The helper reports the purchase as unpaid, so the coins, the purchase flag and the
		// action bar text all stay at 0.
		assertEquals(0, app.getCoins());
		assertFalse(app.hasPurchased());
		assertEquals("0", ((TextView) actionBarView(menu, R.id.actionBar_coinsText)).getText().toString());
	}

	@Test
	public void paidPurchaseAddsPackCoins() {
		final MainMenuActivity menu = startFromLauncher();
		// Building the store directly lets the test swap its billing helper. The listener only
		// records coinsPurchased.
		StoreControl store = new StoreControl(menu, (RelativeLayout) menu.findViewById(R.id.rootLayout));
		final boolean[] purchased = new boolean[1];
		store.setEventListener(new StoreControl.StoreControlEventListener() {
			public void coinsPurchased() { purchased[0] = true; }
			public void coinPurchaseCancelled() { }
			public boolean handlePurchaseResponse(int requestCode, int resultCode, Intent data) { return false; }
		});
		// The test plays a store that took the payment.
		store.mHelper = new IabHelper(menu) {
			@Override
			protected boolean isPaid(int resultCode, Intent data) {
				return true;
			}
		};
		store.showDialog();
		RelativeLayout root = (RelativeLayout) menu.findViewById(R.id.rootLayout);
		((android.view.ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(2).performClick();
		int requestCode = shadowOf(menu).getNextStartedActivityForResult().requestCode;

		// A request code other than the launched one is left to the caller and returns false. The
		// matching code is then consumed and reported as paid, through the overridden isPaid.
		assertFalse(store.mHelper.handleActivityResult(requestCode + 1, 0, null));
		assertTrue(store.mHelper.handleActivityResult(requestCode, 0, null));
		assertEquals(250, app.getCoins());
		assertTrue(app.hasPurchased());
		assertTrue(purchased[0]);
	}

	@Test
	public void choosingSvenskaRestartsTheMenuInSwedish() {
		MainMenuActivity menu = startFromLauncher();
		((Spinner) menu.findViewById(R.id.mainMenu_spinnerLocales)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());

		MainMenuActivity swedish = Robolectric.buildActivity(MainMenuActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("sv", swedish.getString(R.string.LANGUAGE_CODE));
		assertEquals("Spela", ((TextView) swedish.findViewById(R.id.mainMenu_playButton)).getText().toString());
		// The new menu's spinner already shows Swedish, so idling afterwards triggers no further
		// restart.
		assertEquals(1, ((Spinner) swedish.findViewById(R.id.mainMenu_spinnerLocales)).getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(swedish.isFinishing());
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void britishDeviceSwitchesOnceToEnglish() {
		MainMenuActivity menu = startFromLauncher();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
		assertEquals("en", app.getSharedPreferences("WordsInAPic", 0).getString("locale", null));

		MainMenuActivity english = Robolectric.buildActivity(MainMenuActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(english.isFinishing());
	}

	@Test
	public void soundsCheckboxSavesTheSetting() {
		MainMenuActivity menu = startFromLauncher();
		CheckBox sounds = (CheckBox) menu.findViewById(R.id.mainMenu_soundsCheckBox);
		// Sounds start on, and one click saves them as off in the app's setting.
		assertTrue(sounds.isChecked());
		sounds.performClick();
		assertFalse(app.getGameSounds(app));
	}

	@Test
	public void introductionShowsUntilClosed() {
		MainMenuActivity menu = startFromLauncher();
		View closeButton = menu.findViewById(R.id.overlay_closeButton);
		assertEquals(menu.getString(R.string.INTRODUCTION_CLOSE), ((TextView) closeButton).getText().toString());
		closeButton.performClick();
		// Closing removes the overlay and records that it was seen, so a second launch shows no
		// introduction.
		assertNull(menu.findViewById(R.id.overlay_closeButton));
		assertTrue(app.isIntroductionSeen());

		assertNull(startFromLauncher().findViewById(R.id.overlay_closeButton));
	}

	@Test
	public void levelTapSignsInAndSyncsWithTheZallavioDB() throws Exception {
		final MainMenuActivity menu = startFromLauncher();
		app.increaseCoins(50);
		// Opens a session to get its token, then seeds the db preferences under that token's keys
		// with a stored user at level 3 with 40 coins.
		String token = Session.openActiveSession(menu, true, (session, state, exception) -> { }).getAccessToken();
		menu.getSharedPreferences("zallavio_db", 0).edit().putInt("user." + token + ".level", 3)
				.putInt("user." + token + ".coins", 40).commit();

		final View level = menu.findViewById(R.id.mainMenu_currentLevel);
		level.performClick();
		// The level label animates while the sync runs; removal of the animation marks the end of
		// the sync.
		assertNotNull(level.getAnimation());
		Wait.until(() -> level.getAnimation() == null);

		// The sync takes level 3 from the stored user but keeps the local 50 coins over the stored
		// 40, writes 50 back, and asks for the friends_games_activity permission.
		assertEquals(3, app.getLevel());
		assertEquals(50, app.getCoins());
		ZallavioUser user = ZallavioUser.getCurrentUser();
		assertEquals(3, user.getLevel());
		assertEquals(50, user.getCoins());
		assertTrue(Session.getActiveSession().getPermissions().contains("friends_games_activity"));
		assertEquals("3", ((TextView) level).getText().toString());
	}

	@Test
	public void syncWithoutUserEndsWithoutSigningIn() {
		MainMenuActivity menu = startFromLauncher();
		final boolean[] completed = new boolean[1];
		// With false as the last argument, the callback has already run by the time the call
		// returns, and no current user has been set.
		app.syncZallavioDBUser(menu, () -> completed[0] = true, false);
		assertTrue(completed[0]);
		assertNull(ZallavioUser.getCurrentUser());
	}
}
