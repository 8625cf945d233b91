/*
 * A mediation custom-event interstitial backed by Supersonic BrandConnect. The request initializes
 * the shared agent with the server parameter, using the installation id as the user id, and the
 * init callbacks report whether an ad is available. showInterstitial shows the campaign and
 * reports presentation. When an ad finishes, the reported value is added to the coins, the game
 * screen's counter is refreshed and dismissal is reported. destroy releases the agent.
 */
package com.zallavio.wordsinapic.sports.mediationadapters;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zallavio.qiiwidb.ZallavioInstallation;
import com.zallavio.wordsinapic.sports.activities.GameActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.supersonicads.sdk.android.BrandConnectParameters;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

public class SupersonicMediationAdapter implements CustomEventInterstitial, OnBrandConnectStateChangedListener {

	private CustomEventInterstitialListener interstitialListener;
	private Activity activity;
		
    private SupersonicAdsPublisherAgent mSupersonicAdsAgent;
    private WordsInAPic wordsInAPic;

	
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, 
			Activity activity, String label, String serverParameter, 
			MediationAdRequest mediationAdRequest, Object extra) {
		
		this.activity = activity;
		this.interstitialListener = listener;
				
		mSupersonicAdsAgent = SupersonicAdsPublisherAgent.getInstance();
		wordsInAPic = (WordsInAPic) activity.getApplicationContext();
		
		// Stays null when there is no current installation.
		String userId = null;
		if(ZallavioInstallation.getCurrentInstallation() != null)
			userId = ZallavioInstallation.getCurrentInstallation().getInstallationId();
		
        mSupersonicAdsAgent.initializeBrandConnnect(wordsInAPic, serverParameter, userId, this, false, null);
	}

    @Override
    public void destroy() {
    	mSupersonicAdsAgent.release(wordsInAPic);
    }

    @Override
    public void showInterstitial() {
        mSupersonicAdsAgent.showBrandConnect(wordsInAPic);
    	interstitialListener.onPresentScreen();
    }

	@Override
	public void onInitSuccess(BrandConnectParameters campaign) {
    	// Success is reported only when the campaign has at least one available ad. Zero is
    	// reported as failure.
    	if(campaign.getAvailableAds() > 0) {
    		interstitialListener.onReceivedAd();
    	} else {
        	interstitialListener.onFailedToReceiveAd();
    	}
	}

	@Override
	public void onInitFail(int errorId, String description) {
		interstitialListener.onFailedToReceiveAd();
	}

	@Override
	public void onAdFinished(String campaignName, int value) {
		wordsInAPic.increaseCoins(value);

		// Exact class comparison, so a subclass of GameActivity is not refreshed.
		if(activity.getClass() == GameActivity.class)
			((GameActivity) activity).updateCoins();
		
    	interstitialListener.onDismissScreen();		
	}

	@Override
	public void noMoreOffers() {
		interstitialListener.onFailedToReceiveAd();			
	}
}
