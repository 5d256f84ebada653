/*
 * Defines the contract shared by the ad network adapters. Subclasses set initialized once their
 * SDK starts, report readiness through isAvailable and play through show, then notify the show
 * listener and the close listener with a completed flag. Lifecycle hooks do nothing by default and
 * onBackPressed returns false, so adapters override only what their SDK needs.
 */
package com.telralin.crossme.ads;

import android.app.Activity;

public abstract class BaseAdapter {
    protected boolean initialized = false;
    protected OnCloseListener onCloseListener;
    protected OnShowListener onShowListener;

    public abstract boolean isAvailable();

    public boolean isInitialized() { return initialized; }
    public boolean onBackPressed() { return false; }
    public void onDestroy(Activity context) {}
    public void onPause(Activity context) {}
    public void onResume(Activity context) {}
    public void onStart(Activity context) {}
    public void onStop(Activity context) {}

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    public abstract void show();

    public interface OnCloseListener {
        void onClose(boolean completed);
    }

    public interface OnShowListener {
        void onShow();
    }
}
