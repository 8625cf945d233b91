// Stand-in for the Supersonic Ads SDK: serves a blank rewarded ad and reports through its listener.
package com.supersonicads.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

import java.util.Map;

public class SupersonicAdsPublisherAgent {
	public static final int REWARD = 5;

	private static SupersonicAdsPublisherAgent instance;

	private OnBrandConnectStateChangedListener listener;

	public static synchronized SupersonicAdsPublisherAgent getInstance() {
		if (instance == null) {
			instance = new SupersonicAdsPublisherAgent();
		}
		return instance;
	}

	/**
	 * Always reports success with one available ad and ignores the key, user id, test mode and
	 * extra parameters; onInitFail is never called.
	 */
	public void initializeBrandConnnect(Context context, String applicationKey, String applicationUserId,
			final OnBrandConnectStateChangedListener listener, boolean isTestMode, Map<String, String> extraParameters) {
		this.listener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitSuccess(new BrandConnectParameters(1));
			}
		});
	}

	public void showBrandConnect(Context context) {
		final OnBrandConnectStateChangedListener current = listener;
		if (current == null) {
			return;
		}
		// A blank ad watched to the end.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onAdFinished("blank", REWARD);
			}
		});
	}

	public void release(Context context) {
		listener = null;
	}
}
