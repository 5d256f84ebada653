/*
 * Wraps the Chartboost SDK as a rewarded-video adapter that uses the "Default" location. The
 * constructor starts the SDK from two string resources and installs a delegate whose display,
 * complete and close callbacks drive the listeners. completedView carries whether the video
 * finished from the complete callback to the close callback. Activity lifecycle hooks are
 * forwarded to the SDK only after initialization succeeded.
 */
package com.telralin.crossme.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.telralin.crossme.R;

class ChartboostAdapter extends BaseAdapter {
    /**
     * Reset on each display and set on completion, so a video closed early reports false to
     * onClose.
     */
    private boolean completedView = false;

    ChartboostAdapter(Activity context) {
        String appId = context.getString(R.string.chartboost_app_id);
        String appSignature = context.getString(R.string.chartboost_app_signature);

        // Missing credentials leave the adapter uninitialized and every override a no-op.
        if (appId.isEmpty() || appSignature.isEmpty())
            return;

        try {
            Chartboost.startWithAppId(context, appId, appSignature);
            Chartboost.setDelegate(new ChartboostDelegate() {
                @Override
                public void didCloseRewardedVideo(String location) {
                    // Passes whether didCompleteRewardedVideo ran since the last display.
                    onCloseListener.onClose(completedView);
                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward) {
                    completedView = true;
                }

                @Override
                public void didDisplayRewardedVideo(String location) {
                    onShowListener.onShow();
                    completedView = false;
                }
            });
            // Drives the SDK through create, start and resume at construction; later transitions
            // arrive through the overridden lifecycle hooks.
            Chartboost.onCreate(context);
            Chartboost.onStart(context);
            Chartboost.onResume(context);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        initialized = true;
    }

    @Override
    public boolean isAvailable() {
        if (initialized) {
            // A miss starts caching the video and returns false; a later check can then succeed.
            if (Chartboost.hasRewardedVideo("Default")) {
                return true;
            }
            else {
                Chartboost.cacheRewardedVideo("Default");
            }
        }

        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when initialized and the SDK reports that it consumed the back press.
        return initialized && Chartboost.onBackPressed();
    }

    @Override
    public void onDestroy(Activity context) {
        if (initialized)
            Chartboost.onDestroy(context);
    }

    @Override
    public void onPause(Activity context) {
        if (initialized)
            Chartboost.onPause(context);
    }

    @Override
    public void onResume(Activity context) {
        if (initialized)
            Chartboost.onResume(context);
    }

    @Override
    public void onStart(Activity context) {
        if (initialized)
            Chartboost.onStart(context);
    }

    @Override
    public void onStop(Activity context) {
        if (initialized)
            Chartboost.onStop(context);
    }

    @Override
    public void show() {
        if (initialized) {
            if (Chartboost.hasRewardedVideo("Default")) {
                // onShow is not called here; it comes from didDisplayRewardedVideo.
                Chartboost.showRewardedVideo("Default");
            }
            else {
                Chartboost.cacheRewardedVideo("Default");
            }
        }
    }
}
