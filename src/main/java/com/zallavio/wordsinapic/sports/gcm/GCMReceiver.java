package com.zallavio.wordsinapic.sports.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

// Receives GCM push messages and hands them to GCMIntentService
public class GCMReceiver extends GCMBroadcastReceiver {
    /**
     * Must equal GCMIntentService's full class name, or messages never reach it.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.zallavio.wordsinapic.sports.gcm.GCMIntentService";
    }
}
