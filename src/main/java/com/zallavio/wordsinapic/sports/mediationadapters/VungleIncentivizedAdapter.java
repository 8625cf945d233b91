/*
 * An incentivized Vungle video offered through mediation. Users who have purchased are reported as
 * having no ad. For the rest, a dialog asks whether to watch, and only a yes reports an ad.
 * showInterstitial plays the video if one is still available, with sound following the game
 * setting and this adapter as the event listener. Vungle callbacks then report the start, track
 * how much was watched and report dismissal when the ad ends.
 */
package com.zallavio.wordsinapic.sports.mediationadapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.activities.GameActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.vungle.sdk.VunglePub;
import com.vungle.sdk.VunglePub.EventListener;

public class VungleIncentivizedAdapter implements CustomEventInterstitial, EventListener {

	private CustomEventInterstitialListener interstitialListener;
	private Activity activity;
		
	private boolean watchedFull;

	private WordsInAPic wordsInAPic;
	
	
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, 
			final Activity activity, String label, String serverParameter, 
			MediationAdRequest mediationAdRequest, Object extra) {
		
		interstitialListener = listener;
		this.activity = activity;
		wordsInAPic = (WordsInAPic) activity.getApplicationContext();
		
		// A purchase skips the prompt entirely and reports failure at once.
		if(wordsInAPic.hasPurchased()) {
			interstitialListener.onFailedToReceiveAd();
		} else {
		    // Waits 1000 ms in the background, then asks on the UI thread whether to watch a video.
		    // Yes reports the ad received; no, or no video available, reports failure.
		    new Thread(new Runnable(){
		    	public void run() {
		        	try {
		        	    Thread.sleep(1000);            	
		        	    activity.runOnUiThread(new Runnable() {
		        	    public void run() {
		        	    if(VunglePub.isVideoAvailable()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							// The dialog cannot be cancelled, so the user must press yes or no and
							// the listener gets exactly one answer from it.
							builder.setMessage(activity.getResources().getString(R.string.WATCH_VIDEO_AD_TEXT))
									.setTitle(activity.getResources().getString(R.string.WATCH_VIDEO_AD_TITLE))
									.setCancelable(false)
									.setPositiveButton(activity.getResources().getText(R.string.WATCH_VIDEO_AD_YES), 
											new DialogInterface.OnClickListener() {		
			
												@Override
												public void onClick(DialogInterface dialog, int id) {
													interstitialListener.onReceivedAd();
												}
					
												})
									.setNegativeButton(activity.getResources().getText(R.string.WATCH_VIDEO_AD_NO),
							                new DialogInterface.OnClickListener() {
												   public void onClick(DialogInterface dialog, int id) {
													   interstitialListener.onFailedToReceiveAd();
												   }
						               });
							
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							interstitialListener.onFailedToReceiveAd();
						}
		        	    }
		        	    });
		        	} 
		        	catch(InterruptedException e) {}
		    	}
		    }).start();
		}	    	
	}

    @Override
    public void destroy() {
    	// Pauses the Vungle SDK when mediation destroys the adapter.
    	VunglePub.onPause();
    }

    @Override
    public void showInterstitial() {
    	// If no video is available any more, nothing is shown and no listener event fires.
    	if(VunglePub.isVideoAvailable()) {
    		VunglePub.setSoundEnabled(wordsInAPic.getGameSounds(wordsInAPic));
    		VunglePub.setEventListener(this);
    		VunglePub.displayIncentivizedAdvert(false);
    	}
    }

	@Override
	public void onVungleAdEnd() {
		// An ad watched past 80% grants a fixed 25 coins. The counter refreshes only when the
		// activity is exactly GameActivity.
		if(watchedFull)
			wordsInAPic.increaseCoins(25);
		
		if(activity.getClass() == GameActivity.class)
			((GameActivity) activity).updateCoins();
		
    	interstitialListener.onDismissScreen();
	}

	@Override
	public void onVungleAdStart() {
		interstitialListener.onPresentScreen();
	}

	@Override
	public void onVungleView(double watched, double length) {
		// The watched fraction must exceed 0.8. For example, 12 of 15 seconds is exactly 0.8 and
		// does not count, while 13 of 15 is about 0.87 and does.
		if(watched / length > 0.8) {
			watchedFull = true;
		}
	}
}
