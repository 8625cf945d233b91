// Stand-in for the Supersonic Ads SDK's BrandConnectParameters: holds the number of available ads.
package com.supersonicads.sdk.android;

public class BrandConnectParameters {
	private final int availableAds;

	public BrandConnectParameters(int availableAds) {
		this.availableAds = availableAds;
	}

	public int getAvailableAds() {
		return availableAds;
	}
}
