// Stand-in for the Tapstream SDK: logs the install and open events it would send.
package com.tapstream.sdk;

import android.content.Context;
import android.util.Log;

public class Tapstream {
	public static void create(Context context, String accountName, String developerSecret, Config config) {
		Log.d("Tapstream", "create " + accountName + ": " + config.installEventName + ", " + config.openEventName);
	}
}
