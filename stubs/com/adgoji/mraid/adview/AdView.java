// Stand-in for the adgoji MRAID SDK's AdView: serves a blank ad and reports through its listener.
package com.adgoji.mraid.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdView extends AdViewCore {
	private OnAdDownload onAdDownload;

	public AdView(Context context) {
		super(context);
	}

	public void setOnAdDownload(OnAdDownload onAdDownload) {
		this.onAdDownload = onAdDownload;
	}

	public void update() {
		final OnAdDownload listener = onAdDownload;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.begin(AdView.this);
				listener.end(AdView.this);
			}
		});
	}
}
