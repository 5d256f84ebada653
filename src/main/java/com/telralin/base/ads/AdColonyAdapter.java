/*
 * Wraps the AdColony SDK as an interstitial ad source. The constructor configures the SDK with the
 * app and zone ids from string resources, and marks the adapter initialized only when both ids are
 * non-empty and configuration does not throw. Both show and isAvailable start a request when no
 * unexpired ad is held. The request callback stores the filled ad, which show plays once and then
 * drops. The reward listener reports the reward's success flag as the close result.
 */
package com.telralin.base.ads;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.telralin.crossme.R;

class AdColonyAdapter extends BaseAdapter {
	private String zoneId			= null;
	private AdColonyInterstitial ad	= null;
	
	AdColonyAdapter(Activity activity) {
		final String appId = activity.getString(R.string.adcolony_app_id);
		zoneId = activity.getString(R.string.adcolony_zone_id);
		
		if(!appId.isEmpty() && !zoneId.isEmpty()) {
			try {
				AdColony.configure(activity, appId, zoneId);
				
				AdColony.setRewardListener(new AdColonyRewardListener() {
					@Override public void onReward(AdColonyReward adColonyReward) {
						// Completion is reported through the reward callback, so the close
						// listener learns whether the reward succeeded.
						onCloseListener.onClose(adColonyReward.success());
					}
				});
			} catch(Throwable e) {
				e.printStackTrace();
				return;
			}
			
			initialized = true;
		}
	}
	
	@Override public void show() {
		if(initialized) {
			if(ad == null || ad.isExpired()) {
				request();
			} else {
				ad.show();
				// Dropping the shown ad makes the next show or isAvailable call request a fresh
				// one.
				ad = null;
				onShowListener.onShow();
			}
		}
	}
	
	@Override public boolean isAvailable() {
		boolean available = false;
		
		if(initialized) {
			if(ad == null || ad.isExpired()) {
				request();
			} else {
				available = true;
			}
		}
		
		return available;
	}
	
	private void request() {
		AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
			@Override public void onRequestFilled(final AdColonyInterstitial adColonyInterstitial) {
				ad = adColonyInterstitial;
			}
		});
	}
}
