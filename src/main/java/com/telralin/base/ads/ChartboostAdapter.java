/*
 * Wraps Chartboost rewarded video at the "Default" location. The constructor starts the SDK with
 * the app id and signature from string resources and installs a delegate. It then runs the SDK's
 * create, start and resume steps at once. The delegate tracks completion across one viewing:
 * display fires the show listener and resets the flag, a completed video sets it, and close
 * reports it. show plays a cached video or else only caches one. Lifecycle calls reach the SDK
 * only once initialized.
 */
package com.telralin.base.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.telralin.crossme.R;

class ChartboostAdapter extends BaseAdapter {
	/**
	 * This flag is valid only between a display event and the following close event.
	 */
	private boolean completedView = false;
	
	ChartboostAdapter(Activity activity) {
		final String appId = activity.getString(R.string.chartboost_app_id);
		final String appSignature = activity.getString(R.string.chartboost_app_signature);
		
		if(!appId.isEmpty() && !appSignature.isEmpty()) {
			try {
				Chartboost.startWithAppId(activity, appId, appSignature);
				
				Chartboost.setDelegate(new ChartboostDelegate() {
					@Override public void didCloseRewardedVideo(final String location) {
						onCloseListener.onClose(completedView);
					}
					@Override public void didCompleteRewardedVideo(final String location, final int reward) {
						completedView = true;
					}
					@Override public void didDisplayRewardedVideo(final String location) {
						onShowListener.onShow();
						completedView = false;
					}
				});
				
				Chartboost.onCreate(activity);
				Chartboost.onStart(activity);
				// Running these steps here brings the SDK to the resumed state, so the later pause
				// and stop forwarded by Ads match it.
				Chartboost.onResume(activity);
			} catch(Throwable e) {
				e.printStackTrace();
				return;
			}
			
			initialized = true;
		}
	}
	
	@Override public void show() {
		if(initialized) {
			if(Chartboost.hasRewardedVideo("Default")) {
				Chartboost.showRewardedVideo("Default");
			} else {
				// When nothing is cached, this call only starts caching and shows nothing, so the
				// caller has to call show again later.
				Chartboost.cacheRewardedVideo("Default");
			}
		}
	}
	
	@Override public boolean isAvailable() {
		boolean available = false;
		
		if(initialized) {
			if(Chartboost.hasRewardedVideo("Default")) {
				available = true;
			} else {
				Chartboost.cacheRewardedVideo("Default");
			}
		}
		
		return available;
	}
	
	@Override public void onResume(Activity activity) {
		if(initialized) {
			Chartboost.onResume(activity);
		}
	}
	
	@Override public void onPause(Activity activity) {
		if(initialized) {
			Chartboost.onPause(activity);
		}
	}
	
	@Override public void onStart(Activity activity) {
		if(initialized) {
			Chartboost.onStart(activity);
		}
	}
	
	@Override public void onStop(Activity activity) {
		if(initialized) {
			Chartboost.onStop(activity);
		}
	}
	
	@Override public void onDestroy(Activity activity) {
		if(initialized) {
			Chartboost.onDestroy(activity);
		}
	}
	
	@Override public boolean onBackPressed() {
		// The SDK is never asked while the adapter is uninitialized.
		return initialized && Chartboost.onBackPressed();
	}
}
