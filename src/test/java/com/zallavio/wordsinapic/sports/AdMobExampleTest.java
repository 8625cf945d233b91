/*
 * Robolectric tests that build a GameActivity and pass it to each adapter. A listener records each
 * callback name in order, and each test checks the whole list and, for rewarding adapters, the
 * coins held by the application. request and show both run the main looper until idle after their
 * call, so posted work has run before the assertions. Work that finishes off the UI thread is
 * awaited with Wait.until.
 */
package com.zallavio.wordsinapic.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.zallavio.wordsinapic.sports.activities.GameActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.mediationadapters.MadsInterstitialAdapter;
import com.zallavio.wordsinapic.sports.mediationadapters.SupersonicMediationAdapter;
import com.zallavio.wordsinapic.sports.mediationadapters.TapForTapMediationAdapter;
import com.zallavio.wordsinapic.sports.mediationadapters.VungleIncentivizedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays AdMob mediation's part, which can't be had here: it loads each adapter into a game screen,
 * requests an interstitial, shows it, and records what the adapter tells it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExampleTest {
	/**
	 * The same application the activity runs in, so the coins read here are the ones the adapters
	 * credit.
	 */
	private final WordsInAPic app = (WordsInAPic) RuntimeEnvironment.getApplication();
	/**
	 * setup() runs the activity through creation and resume, so the board, root layout and action
	 * bar exist before any adapter is loaded.
	 */
	private final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
	/**
	 * Callback names in arrival order; the tests compare the whole list, so an extra or repeated
	 * callback fails them.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
		public void onReceivedAd() { calls.add("received"); }
		public void onFailedToReceiveAd() { calls.add("failed"); }
		public void onPresentScreen() { calls.add("present"); }
		public void onDismissScreen() { calls.add("dismiss"); }
		public void onLeaveApplication() { calls.add("leave"); }
	};

	private void request(CustomEventInterstitial adapter, String serverParameter) {
		// The game activity is the adapter's activity, and the last argument, the custom event
		// extra, is null.
		adapter.requestInterstitialAd(listener, game, "label", serverParameter, new MediationAdRequest(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(CustomEventInterstitial adapter) {
		adapter.showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void madsShowsItsAdOverTheGameUntilClosed() throws Exception {
		final ViewGroup root = (ViewGroup) game.findViewById(R.id.rootLayout);
		// Child count before the ad, so the ad's overlay is found as the next child.
		final int children = root.getChildCount();
		MadsInterstitialAdapter mads = new MadsInterstitialAdapter();
		request(mads, "zone,secret");
		// Waits until the overlay is added with exactly two children; the second is clicked below
		// to close it.
		Wait.until(() -> root.getChildCount() > children
				&& ((ViewGroup) root.getChildAt(children)).getChildCount() == 2);
		// The action bar is hidden while the ad is loaded and must be shown again once it is
		// closed.
		assertFalse(game.getSupportActionBar().isShowing());
		show(mads);

		((ViewGroup) root.getChildAt(children)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing removes the overlay, bringing the root back to its starting child count.
		assertEquals(children, root.getChildCount());
		assertTrue(game.getSupportActionBar().isShowing());
		assertEquals(Arrays.asList("received", "present", "dismiss"), calls);
	}

	@Test
	public void supersonicRewardsTheReportedValue() {
		SupersonicMediationAdapter supersonic = new SupersonicMediationAdapter();
		request(supersonic, "appKey");
		show(supersonic);
		assertEquals(Arrays.asList("received", "present", "dismiss"), calls);
		// Coins start at 0 in a fresh test application, so the balance must equal the reward
		// constant.
		assertEquals(SupersonicAdsPublisherAgent.REWARD, app.getCoins());
	}

	@Test
	public void tapForTapPassesItsCallbacksOn() {
		TapForTapMediationAdapter tapForTap = new TapForTapMediationAdapter();
		request(tapForTap, "");
		show(tapForTap);
		// No dismiss is expected, because this test never closes the ad.
		assertEquals(Arrays.asList("received", "present"), calls);
	}

	@Test
	public void vungleAsksThenRewardsWatchedVideosAndSkipsPurchasers() throws Exception {
		VungleIncentivizedAdapter vungle = new VungleIncentivizedAdapter();
		request(vungle, "");
		// The request waits off the UI thread before it asks.
		assertNull(ShadowDialog.getLatestDialog());
		// The dialog appears only after the off-thread wait, so the test waits for it instead of
		// idling the looper.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A video skipped early earns nothing; one watched through earns 25.
		vungle.onVungleView(5, 30);
		vungle.onVungleAdEnd();
		// The balance is checked before show, so only the first video's outcome is counted here.
		assertEquals(0, app.getCoins());
		show(vungle);
		// The list covers the whole test so far: the request, the first video and show, in call
		// order.
		assertEquals(Arrays.asList("received", "dismiss", "present", "dismiss"), calls);
		// All 25 coins come from the video played by show.
		assertEquals(25, app.getCoins());

		calls.clear();
		// Once the player has bought coins, a fresh adapter's request fails at once, and nothing
		// else is recorded.
		app.setPurchased();
		request(new VungleIncentivizedAdapter(), "");
		assertEquals(Arrays.asList("failed"), calls);
	}
}
