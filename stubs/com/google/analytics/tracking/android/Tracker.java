// Stand-in for the Google Analytics SDK's Tracker: logs screen views.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void sendView(String screenName) {
		Log.d("Tracker", "sendView " + screenName);
	}
}
