/*
 * A mediation custom-event interstitial built on a MadsAdView. The request splits the server
 * parameter into zone and secret, then builds a full-screen black container holding the ad view
 * and starts the download. When the download ends it reports a received ad. After 500 ms it hides
 * the action bar, adds the container to the activity's rootLayout, and then adds a close button.
 * The close button reports dismissal, removes the container and shows the action bar again.
 * showInterstitial only reports presentation, because the ad is placed on screen when the download
 * ends.
 */
package com.zallavio.wordsinapic.sports.mediationadapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.MadsAdView.MadsAdView;
import com.actionbarsherlock.app.SherlockActivity;
import com.adgoji.mraid.adview.AdView;
import com.adgoji.mraid.adview.AdViewCore.OnAdDownload;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zallavio.wordsinapic.sports.R;

public class MadsInterstitialAdapter implements CustomEventInterstitial {

	private CustomEventInterstitialListener interstitialListener;
	private Activity activity;
		
	private MadsAdView adView;
	private RelativeLayout container;


	/**
	 * Created on the thread that builds the adapter and used to post work to that thread's message
	 * queue.
	 */
	private Handler mHandler = new Handler();
	
	
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, 
			Activity _activity, String label, String serverParameter, 
			MediationAdRequest mediationAdRequest, Object extra) {
		
		interstitialListener = listener;
		activity = _activity;

		// Expects "zone,secret". For example, "123,abc" gives zone "123" and secret "abc". Fewer
		// than two parts throws ArrayIndexOutOfBoundsException.
		String[] params = serverParameter.split(",");
		String zoneId = params[0];
		String secret = params[1];
	
		// The constructor takes the secret before the zone id.
		adView = new MadsAdView(activity, secret, zoneId);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setInternalBrowser(false);
		adView.setEnableExpandInActivity(false);
		adView.setContentAlignment(true);
		adView.setMadsAdType("interstitial");
		
		// Requires the activity to contain a RelativeLayout with id rootLayout. The later casts
		// require it to be a SherlockActivity.
		final RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
		
		container = new RelativeLayout(activity);
		container.setBackgroundColor(Color.BLACK);
		container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(adView);
		
		final Button closeButton = new Button(activity);
		closeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ad_button_close));
		RelativeLayout.LayoutParams closeButtonLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeButtonLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(closeButtonLp);
		closeButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	interstitialListener.onDismissScreen();
            	layout.removeView(container);
            	
        		((SherlockActivity) activity).getSupportActionBar().show();
            }
        }); 
		
		adView.setOnAdDownload(new OnAdDownload(){
            @Override
            public void begin(AdView sender) {}
            @Override
            public void end(AdView sender) {
            	interstitialListener.onReceivedAd();
            	
            	// Waits 500 ms off the UI thread, then attaches the ad on the UI thread.
            	new Thread(new Runnable(){
            	    public void run() {
                    	try {
                    	    Thread.sleep(500);
                    	} 
                    	catch (InterruptedException e) {}
            	    	
                    	activity.runOnUiThread(new Runnable() {
				            public void run() {
				        		((SherlockActivity) activity).getSupportActionBar().hide();
				        		layout.addView(container);
				        		
				        		// The close button is added in a later pass of the handler queue,
				        		// after the container is attached. As the container's last child,
				        		// it is drawn above the ad view.
				        		mHandler.post(new Runnable() {
				        			public void run(){
				                		container.addView(closeButton);
				        			}
				        		});
				        	}
				        });
            	    }
            	}).start();
            }
            // A download error and an empty response are both reported as failure.
            @Override
            public void error(AdView sender, String error) {
            	interstitialListener.onFailedToReceiveAd();
            }
            @Override
            public void noad(AdView sender) {
            	interstitialListener.onFailedToReceiveAd();
            } 
		});
		
		// Starts the download that drives the callbacks above.
		adView.update();
	}

    @Override
    public void showInterstitial() {
    	interstitialListener.onPresentScreen();
    }

    @Override
    public void destroy() {}
}
