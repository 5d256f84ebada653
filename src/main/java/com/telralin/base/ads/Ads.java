/*
 * Static facade that owns the host activity and the list of initialized ad adapters. setContext
 * must run before init, which posts adapter creation to the UI thread. Creation tries Chartboost,
 * AdColony and Vungle in that order, keeps only the adapters that initialized, and reports their
 * Network ordinals to native code. After that, isAvailable and show take a position in the adapter
 * list, not an ordinal. Lifecycle and back-press events go to every kept adapter, and onDestroy
 * clears both the list and the activity.
 */
package com.telralin.base.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Ads {
	enum Network {
		VUNGLE,
		CHARTBOOST,
		AD_COLONY
	}
	
	private static Activity context			= null;
	private static List<BaseAdapter> adapters	= new ArrayList<>();
	
	public static void setContext(Activity context) {
		Ads.context = context;
	}
	
	public static void init(final int disabled) {
		context.runOnUiThread(new Runnable() {
			@Override public void run() {
				createAdapters(disabled);
			}
		});
	}
	
	private static void createAdapters(final int disabled) {
		List<Integer> networks = new ArrayList<>();
		
		// A value of -1 tries all three networks; any other value is a Network ordinal to skip, so
		// 1 skips only CHARTBOOST.
		if(disabled == -1 || Network.values()[disabled] != Network.CHARTBOOST) {
			BaseAdapter adapter = createAdapter(context, Network.CHARTBOOST);
			if(adapter != null) {
				adapters.add(adapter);
				networks.add(Network.CHARTBOOST.ordinal());
			}
		}
		
		if(disabled == -1 || Network.values()[disabled] != Network.AD_COLONY) {
			BaseAdapter adapter = createAdapter(context, Network.AD_COLONY);
			if(adapter != null) {
				adapters.add(adapter);
				networks.add(Network.AD_COLONY.ordinal());
			}
		}
		
		if(disabled == -1 || Network.values()[disabled] != Network.VUNGLE) {
			BaseAdapter adapter = createAdapter(context, Network.VUNGLE);
			if(adapter != null) {
				adapters.add(adapter);
				networks.add(Network.VUNGLE.ordinal());
			}
		}
		
		// The array maps list position to ordinal: if Chartboost fails and the other two succeed,
		// ns is {2, 0}, so position 0 is AdColony and position 1 is Vungle.
		int[] ns = new int[networks.size()];
		for(int i = 0; i < networks.size(); i ++) {
			ns[i] = networks.get(i);
		}
		onAdInitialized(ns);
	}
	
	private static BaseAdapter createAdapter(Activity activity, Network network) {
		BaseAdapter adapter;
		
		switch(network) {
			case CHARTBOOST:
				adapter = new ChartboostAdapter(activity);
				break;
			case AD_COLONY:
				adapter = new AdColonyAdapter(activity);
				break;
			default:
				adapter = new VungleAdapter(activity);
				break;
		}
		
		// Adapters that failed to initialize get no listeners and are returned as null, so the
		// caller does not add them.
		if(!adapter.isInitialized()) {
			adapter = null;
		} else {
			adapter.setOnShowListener(new BaseAdapter.OnShowListener() {
				@Override public void onShow() {
					onAdShow();
				}
			});
			adapter.setOnCloseListener(new BaseAdapter.OnCloseListener() {
				@Override public void onClose(final boolean completed) {
					onAdClose(completed);
				}
			});
		}
		
		return adapter;
	}
	
	public static boolean isAvailable(final int network) {
		boolean available;
		
		// The argument is a position in the adapter list; a position past its end reports false
		// and requests nothing.
		if(network >= adapters.size()) {
			available = false;
		} else {
			BaseAdapter adapter = adapters.get(network);
			available = adapter.isAvailable();
		}
		
		return available;
	}
	
	public static void show(final int network) {
		if(network < adapters.size()) {
			BaseAdapter adapter = adapters.get(network);
			adapter.show();
		}
	}
	
	public static void onResume() {
		for(BaseAdapter adapter: adapters) {
			adapter.onResume(context);
		}
	}
	
	public static void onPause() {
		for(BaseAdapter adapter: adapters) {
			adapter.onPause(context);
		}
	}
	
	public static void onStart() {
		for(BaseAdapter adapter: adapters) {
			adapter.onStart(context);
		}
	}
	
	public static void onStop() {
		for(BaseAdapter adapter: adapters) {
			adapter.onStop(context);
		}
	}
	
	public static void onDestroy() {
		for(BaseAdapter adapter: adapters) {
			adapter.onDestroy(context);
		}
		
		// After this, setContext must be called again before the next init.
		context = null;
		adapters.clear();
	}
	
	/**
	 * Every adapter is asked, even after one has already handled the press.
	 */
	public static boolean onBackPressed() {
		boolean result = false;
		
		for(BaseAdapter adapter: adapters) {
			if(adapter.onBackPressed()) {
				result = true;
			}
		}
		
		return result;
	}
	
	public static native void onAdInitialized(int[] networks);
	public static native void onAdShow();
	public static native void onAdClose(boolean completed);
}
