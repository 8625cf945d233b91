// Stand-in for the GCM client library's GCMRegistrar: hands a new registration id to the app's receiver.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// The stand-in device supports push.
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		String id = UUID.randomUUID().toString();
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setPackage(context.getPackageName())
				.addCategory(context.getPackageName())
				.putExtra("registration_id", id));
	}
}
