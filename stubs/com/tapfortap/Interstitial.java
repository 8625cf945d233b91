// Stand-in for the Tap for Tap SDK's Interstitial: serves a blank ad and reports through its listener.
package com.tapfortap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Interstitial {
	public interface InterstitialListener {
		void interstitialOnReceive(Interstitial interstitial);

		void interstitialOnFail(Interstitial interstitial, String reason, Throwable throwable);

		void interstitialOnShow(Interstitial interstitial);

		void interstitialOnTap(Interstitial interstitial);

		void interstitialOnDismiss(Interstitial interstitial);
	}

	private final InterstitialListener listener;

	private Interstitial(InterstitialListener listener) {
		this.listener = listener;
	}

	public static Interstitial create(Context context, InterstitialListener listener) {
		return new Interstitial(listener);
	}

	/**
	 * Always succeeds; interstitialOnFail is never called here.
	 */
	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.interstitialOnReceive(Interstitial.this);
			}
		});
	}

	/**
	 * Nothing is displayed: show and dismiss are reported back to back, and interstitialOnTap is
	 * never called.
	 */
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.interstitialOnShow(Interstitial.this);
				listener.interstitialOnDismiss(Interstitial.this);
			}
		});
	}
}
