// Stand-in for the Chartboost ad SDK: a network that always has an ad to show. A cached rewarded
// video plays at once; the delegate hears display, completion and close on the main thread.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        cached.clear();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}

    /** No ad is on screen, so Back is left to the app. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        cached.add(location);
    }

    public static void showRewardedVideo(final String location) {
        if (cached.remove(location)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    delegate.didDisplayRewardedVideo(location);
                    delegate.didCompleteRewardedVideo(location, 1);
                    delegate.didCloseRewardedVideo(location);
                }
            });
        }
    }
}
