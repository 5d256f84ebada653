// Stand-in for the AdColony ad SDK: a network that always has an ad to show. Requests fill at
// once; rewards arrive on the main thread after the ad was shown.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    private static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return true;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        listener.onRequestFilled(new AdColonyInterstitial());
        return true;
    }

    static void reward() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                rewardListener.onReward(new AdColonyReward(true));
            }
        });
    }
}
