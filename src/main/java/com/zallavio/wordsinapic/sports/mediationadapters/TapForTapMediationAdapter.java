/*
 * Adapts a Tap for Tap interstitial to the mediation listener. The request creates and loads the
 * interstitial, forwarding receive, fail and show events, and reports a tap as leaving the
 * application. showInterstitial displays the interstitial created by the last request, so it must
 * follow requestInterstitialAd.
 */
package com.zallavio.wordsinapic.sports.mediationadapters;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tapfortap.Interstitial;
import com.tapfortap.Interstitial.InterstitialListener;

public class TapForTapMediationAdapter implements CustomEventInterstitial {
	
	private CustomEventInterstitialListener interstitialListener;
	private Interstitial interstitial;
	
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, 
			Activity activity, String label, String serverParameter, 
			MediationAdRequest mediationAdRequest, Object extra) {
		
		interstitialListener = listener;

		interstitial = Interstitial.create(activity, new InterstitialListener() {
			public void interstitialOnReceive(Interstitial interstitial) {
				interstitialListener.onReceivedAd();
			}
			
			public void interstitialOnFail(Interstitial interstitial, String reason, Throwable throwable) {
				interstitialListener.onFailedToReceiveAd();
			}
							
			public void interstitialOnShow(Interstitial interstitial) {
				interstitialListener.onPresentScreen();
			}
			
			public void interstitialOnTap(Interstitial interstitial) {
				interstitialListener.onLeaveApplication();
			}
			
			// Dismissal is not forwarded to the mediation listener.
			public void interstitialOnDismiss(Interstitial interstitial) {}
		});
		
		interstitial.load();
	}

	public void showInterstitial() {
		interstitial.show();
	}

    @Override
    public void destroy() {}
}
