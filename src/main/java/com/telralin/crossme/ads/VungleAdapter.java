/*
 * Wraps the Vungle publisher SDK as an ad adapter that is also the SDK's event listener. The
 * constructor initializes the shared VunglePub instance from a string resource and takes
 * initialized from the SDK's own result. onAdStart and onAdEnd then drive the show and close
 * listeners. Pause and resume are forwarded, and availability is asked of the SDK directly with no
 * manual caching.
 */
package com.telralin.crossme.ads;

import android.app.Activity;
import android.content.Context;

import com.telralin.crossme.R;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends BaseAdapter implements EventListener {
    final VunglePub vunglePub = VunglePub.getInstance();

    public VungleAdapter(Context context) {
        String appId = context.getString(R.string.vungle_app_id);

        if (appId.isEmpty())
            return;

        try {
            // Throwing leaves initialized false; returning false also leaves it false, yet the
            // listener below is still registered.
            initialized = vunglePub.init(context, appId);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        vunglePub.setEventListeners(this);
    }

    @Override
    public boolean isAvailable() {
        return initialized && vunglePub.isAdPlayable();
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        // wasSuccessfulView becomes the completed flag; the call-to-action flag is ignored.
        onCloseListener.onClose(wasSuccessfulView);
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {

    }

    @Override
    public void onAdStart() {
        onShowListener.onShow();
    }

    @Override
    public void onAdUnavailable(String s) {

    }

    @Override
    public void onPause(Activity context) {
        if (initialized)
            vunglePub.onPause();
    }

    @Override
    public void onResume(Activity context) {
        if (initialized)
            vunglePub.onResume();
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

    }

    @Override
    public void show() {
        if (initialized)
            vunglePub.playAd();
    }
}
