// Stand-in for the store's in-app billing helper: a purchase opens the stand-in purchase screen, and
// the answer it hands back is always unpaid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	private int requestCode = -1;
	private String sku;
	private OnIabPurchaseFinishedListener listener;

	public IabHelper(Context context) {
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		this.requestCode = requestCode;
		this.sku = sku;
		this.listener = listener;
		activity.startActivityForResult(new Intent(activity, PurchaseActivity.class).putExtra("sku", sku), requestCode);
	}

	/**
	 * Takes the result of the purchase flow's request code and reports it; other results are left to
	 * the caller.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null || requestCode != this.requestCode) {
			return false;
		}
		this.requestCode = -1;
		listener.onIabPurchaseFinished(isPaid(resultCode, data), sku);
		return true;
	}

	// The stand-in store takes no payment.
	protected boolean isPaid(int resultCode, Intent data) {
		return false;
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(boolean paid, String sku);
	}
}
