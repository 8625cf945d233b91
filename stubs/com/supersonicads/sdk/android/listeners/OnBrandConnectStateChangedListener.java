// Stand-in for the Supersonic Ads SDK's OnBrandConnectStateChangedListener interface.
package com.supersonicads.sdk.android.listeners;

import com.supersonicads.sdk.android.BrandConnectParameters;

public interface OnBrandConnectStateChangedListener {
	void onInitSuccess(BrandConnectParameters campaign);

	void onInitFail(int errorId, String description);

	void onAdFinished(String campaignName, int value);

	void noMoreOffers();
}
