// Stand-in for the Mads SDK's MadsAdView: a blank adgoji ad view; its settings change nothing.
package com.MadsAdView;

import android.content.Context;
import android.util.Log;

import com.adgoji.mraid.adview.AdView;

public class MadsAdView extends AdView {
	public static void init(Context context) {
		Log.d("MadsAdView", "init");
	}

	public MadsAdView(Context context, String secret, String zoneId) {
		super(context);
	}

	public void setInternalBrowser(boolean internalBrowser) {
	}

	public void setEnableExpandInActivity(boolean enableExpandInActivity) {
	}

	public void setContentAlignment(boolean contentAlignment) {
	}

	public void setMadsAdType(String madsAdType) {
	}
}
