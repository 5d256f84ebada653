// Stand-in for the Vungle ad SDK: a network that always has an ad to show once started. A played
// ad tells the listeners start, then end with a successful view, on the main thread.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private boolean initialized = false;
    private EventListener[] listeners = new EventListener[0];

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean init(Context context, String appId) {
        initialized = true;
        return true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
    }

    public boolean isAdPlayable() {
        return initialized;
    }

    public void playAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                for (EventListener listener : listeners) {
                    listener.onAdStart();
                    listener.onAdEnd(true, false);
                }
            }
        });
    }

    public void onResume() {}
    public void onPause() {}
}
