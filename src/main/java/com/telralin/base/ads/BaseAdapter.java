/*
 * Base for the ad network wrappers. Each subclass sets initialized in its constructor, and Ads
 * checks isInitialized before installing the show and close listeners. The lifecycle and
 * back-press hooks do nothing by default, and subclasses override only those their SDK needs.
 */
package com.telralin.base.ads;

import android.app.Activity;

public abstract class BaseAdapter {
	boolean initialized					= false;
	OnShowListener onShowListener			= null;
	OnCloseListener onCloseListener		= null;
	
	public abstract void show();
	public abstract boolean isAvailable();
	boolean isInitialized() {
		return initialized;
	}
	
	public void onResume(Activity activity) {}
	public void onPause(Activity activity) {}
	public void onStart(Activity activity) {}
	public void onStop(Activity activity) {}
	public void onDestroy(Activity activity) {}
	public boolean onBackPressed() { return false; }
	
	void setOnShowListener(OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
	}
	void setOnCloseListener(OnCloseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}
	public interface OnShowListener {
		void onShow();
	}
	public interface OnCloseListener {
		/**
		 * Subclasses pass true here when the view finished and should count as completed.
		 */
		void onClose(boolean completedView);
	}
}
