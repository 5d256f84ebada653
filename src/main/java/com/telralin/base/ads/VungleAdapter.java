/*
 * Wraps the VunglePub singleton as an ad source. initialized takes the value returned by init, and
 * the adapter registers itself as the event listener only when init does not throw. Ad start and
 * end events map to the show and close listeners, and the successful-view flag becomes the
 * completion result. Only resume and pause are forwarded to the SDK.
 */
package com.telralin.base.ads;

import android.app.Activity;
import android.content.Context;

import com.telralin.crossme.R;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends BaseAdapter implements EventListener {
	private final VunglePub vunglePub = VunglePub.getInstance();
	
	VungleAdapter(Context context) {
		final String appId = context.getString(R.string.vungle_app_id);
		
		if(!appId.isEmpty()) {
			try {
				// If init throws, initialized stays false and no event listener is registered.
				initialized = vunglePub.init(context, appId);
			} catch(Throwable e) {
				e.printStackTrace();
				return;
			}
			
			vunglePub.setEventListeners(this);
		}
	}
	
	@Override public void show() {
		if(initialized) {
			vunglePub.playAd();
		}
	}
	
	@Override public boolean isAvailable() {
		// Unlike the other adapters, this does not request an ad when none is playable.
		return initialized && vunglePub.isAdPlayable();
	}
	
	@Override public void onResume(Activity activity) {
		if(initialized) {
			vunglePub.onResume();
		}
	}
	
	@Override public void onPause(Activity activity) {
		if(initialized) {
			vunglePub.onPause();
		}
	}
	
	@Override public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
		// Only the successful-view flag counts; whether the call to action was clicked is ignored.
		onCloseListener.onClose(wasSuccessfulView);
	}
	
	@Override public void onAdStart() {
		onShowListener.onShow();
	}
	
	@Override public void onAdUnavailable(String reason) {}
	
	@Override public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {}
	
	@Override public void onAdPlayableChanged(boolean isAdPlayable) {}
}
