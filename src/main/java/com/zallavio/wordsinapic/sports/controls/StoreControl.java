/*
 * Shows a coin store overlay with one button per entry in COIN_PACKS, each starting a purchase
 * through the IabHelper made with the control. When the billing flow finishes, a paid purchase
 * adds the pack's coins and marks the player as a purchaser before coinsPurchased is called; any
 * other outcome calls coinPurchaseCancelled. The listener must be set before a pack is bought, and
 * the activity must pass its activity results to mHelper.
 */
package com.zallavio.wordsinapic.sports.controls;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;

/**
 * An overlay offering coin packs. A purchase goes through the billing helper, whose result the
 * activity hands back through handlePurchaseResponse.
 */
public class StoreControl {
	/**
	 * Request code for the purchase flow; results with it come back through the activity's
	 * onActivityResult.
	 */
	private static final int PURCHASE_REQUEST_CODE = 10001;
	/**
	 * Coins in each pack; each number also forms the product id, so 250 becomes "coins_250".
	 */
	private static final int[] COIN_PACKS = { 100, 250, 600 };

	/**
	 * Public so that the activity can pass activity results to it.
	 */
	public IabHelper mHelper;
	private final Activity activity;
	private final RelativeLayout layout;
	private StoreControlEventListener eventListener;

	public StoreControl(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
		mHelper = new IabHelper(activity);
	}

	public void setEventListener(StoreControlEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void showDialog() {
		final LinearLayout overlay = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.overlay_dialog, layout, false);
		((TextView) overlay.findViewById(R.id.overlay_text)).setText(R.string.STORE_TITLE);

		// Each iteration's coins value is final, so every button's listener buys its own pack.
		for (final int coins : COIN_PACKS) {
			Button packButton = new Button(activity);
			packButton.setText(activity.getString(R.string.STORE_PACK, coins));
			packButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					purchase(coins);
				}
			});
			// The packs go above the close button.
			overlay.addView(packButton, overlay.getChildCount() - 1, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		overlay.findViewById(R.id.overlay_closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only removes the overlay and calls no listener method.
				layout.removeView(overlay);
			}
		});
		layout.addView(overlay);
	}

	private void purchase(final int coins) {
		mHelper.launchPurchaseFlow(activity, "coins_" + coins, PURCHASE_REQUEST_CODE,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(boolean paid, String sku) {
						if (paid) {
							WordsInAPic app = (WordsInAPic) activity.getApplicationContext();
							app.increaseCoins(coins);
							app.setPurchased();
							eventListener.coinsPurchased();
						} else {
							eventListener.coinPurchaseCancelled();
						}
					}
				});
	}

	public interface StoreControlEventListener {
		public void coinsPurchased();

		public void coinPurchaseCancelled();

		public boolean handlePurchaseResponse(int requestCode, int resultCode, Intent data);
	}
}
