/*
 * Wraps the AdColony SDK as an ad adapter that configures the SDK from two string resources and
 * routes reward callbacks to the close listener. isAvailable and show both use the cached
 * interstitial, or request a new one when none is loaded or it has expired. The request callback
 * fills the ad field, so a check made before that callback runs returns false.
 */
package com.telralin.crossme.ads;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.telralin.crossme.R;

class AdColonyAdapter extends BaseAdapter {
    private String zoneId;
    private AdColonyInterstitial ad = null;

    AdColonyAdapter(Activity context) {
        String appId = context.getString(R.string.adcolony_app_id);
        zoneId = context.getString(R.string.adcolony_zone_id);

        // With an empty app or zone id the adapter stays uninitialized, so isAvailable returns
        // false and show does nothing.
        if (appId.isEmpty() || zoneId.isEmpty())
            return;

        try {
            AdColony.configure(context, appId, zoneId);
            AdColony.setRewardListener(new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                    // The reward's success flag becomes the completed argument, so onCloseListener
                    // must be set before any reward arrives.
                    onCloseListener.onClose(adColonyReward.success());
                }
            });
        } catch (Throwable e) {
            // Any Throwable during SDK setup leaves initialized false.
            e.printStackTrace();
            return;
        }

        initialized = true;
    }

    private void request() {
        AdColony.requestInterstitial(zoneId,new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                // Replaces any earlier ad; the next isAvailable or show call picks it up.
                ad = adColonyInterstitial;
            }
        });
    }

    @Override
    public boolean isAvailable() {
        if (initialized) {
            if (ad != null && !ad.isExpired()) {
                return true;
            }
            else {
                // Each miss issues a fresh request, so polling isAvailable also preloads.
                request();
            }
        }

        return false;
    }

    @Override
    public void show() {
        if (initialized) {
            if (ad != null && !ad.isExpired()) {
                ad.show();
                // onShow fires right after show is called, not from an SDK display callback.
                onShowListener.onShow();
            }
            else {
                request();
            }
        }
    }
}
