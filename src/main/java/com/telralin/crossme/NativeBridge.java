/*
 * Connects Java and native game code in both directions. Static helpers query device state
 * (battery, network, vibrator, screen size class, installed packages, app version) and trigger
 * platform actions (URLs, the share chooser, a text dialog, the Facebook activity, vibration).
 * Native methods carry key presses, configuration changes, startup parameters and dialog text to
 * the native side. Almost every helper works through the single Activity stored by setContext and
 * cleared by onDestroy; most of them return a fallback or do nothing while it is null.
 * setParameters sends one JSON string of device and app details, and getTextFromDialog answers
 * later through setTextFromDialog.
 */
package com.telralin.crossme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

import com.telralin.crossme.facebook.FacebookActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeBridge {

	/**
	 * Set by setContext and cleared by onDestroy. It is read both by callers on their own thread
	 * and by the dialog runnable on the UI thread.
	 */
	private static Activity context;
	
	public static void closeFacebookSession() {
		if (context != null) {
			// Only the boolean 'close' extra distinguishes this launch from the one in
			// getEmailFromFacebook, which sets 'start' instead.
			Intent intent = new Intent(context, FacebookActivity.class);
			intent.putExtra("close", true);
			context.startActivity(intent);
		}
	}
	
	public static void copyDb(String dbName, boolean restore) {
		// The stored Activity is passed without a null check, so setContext must have run first.
		DbHelper.copyDb(context, dbName, restore);
	}
	
	public static String getAppVersion() {
		// This default is returned when there is no context, the lookup throws, or versionName is
		// null.
		String appVersion = "1.0.0";
		if (context != null) {
			PackageInfo packageInfo;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if (packageInfo.versionName != null) {
					appVersion = packageInfo.versionName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appVersion;
	}
	
	public static ArrayList<Integer> getArrayList(String values) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Null or empty input yields null rather than an empty list. Input is space-separated
		// integers, so '3 14 15' gives [3, 14, 15].
		if (values == null || values.length() == 0) {
			list = null;
		} else {
			String[] values_array = values.split(" ");
			try {
				for (String value : values_array) {
					list.add(Integer.valueOf(value));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static float getBatteryLevel() {
		float batteryLevel = -1;
		if (context != null) {
			// Registering a null receiver for the sticky battery broadcast returns its last Intent
			// without subscribing to updates.
			Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (intent != null) {
	            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	            if (level != -1 && scale != -1) {
	            	// Converts to a percentage: level 45 on scale 50 gives 90.0. The value stays
	            	// -1 when either extra is missing.
	            	batteryLevel = (float) level / (float) scale * 100.0f;
	            }
			}
		}
		return batteryLevel;
	}
	
	public static void getEmailFromFacebook() {
		if (context != null) {
			Intent intent = new Intent(context, FacebookActivity.class);
			intent.putExtra("start", true);
			context.startActivity(intent);
		}
	}
	
	public static List<String> getInstalledApps() {
		List<String> installedApps = new ArrayList<String>();
		if (context != null) {
			try {
				PackageManager packageManager = context.getPackageManager();
				List<PackageInfo> packages = packageManager.getInstalledPackages(0);
				for (PackageInfo packageInfo : packages) {
					String packageName = packageInfo.packageName;
					// Keeps names containing 'com.telralin.' anywhere in them, not only at the
					// start.
					if (packageName.contains("com.telralin.")) {
						installedApps.add(packageName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return installedApps;
	}
	
	public native static boolean onKeyDown(int keyValue);
	
	public native static void onConfigurationChanged();
	
	public static void onDestroy() {
		context = null;
	}
	
	public static void openUrl(String url) {
		if (context != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static void getTextFromDialog(final String title, final String message) {
		if (context != null) {
	        // The dialog has to be built on the UI thread, so this method returns before the user
	        // answers.
	        context.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                AlertDialog.Builder alert = new AlertDialog.Builder(context);
	                alert.setTitle(title);
	                alert.setMessage(message);
	                alert.setCancelable(true);
	                final EditText editText = new EditText(context);
	                InputFilter filter = new InputFilter() { 
	                    @Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
	                        // Each inserted chunk is kept only if it consists entirely of letters,
	                        // digits and underscores; otherwise it is replaced by nothing. Pasting
	                        // 'ab-c' therefore inserts nothing at all.
	                        if (!source.equals("") && !source.toString().matches("[a-zA-Z_0-9]+"))
	                            return "";
	                        return source;
	                    }
	                };
	                editText.setFilters(new InputFilter[]{filter});
	                alert.setView(editText);
	                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    @Override
						public void onClick(DialogInterface dialog, int whichButton) {
	                        Editable editable = editText.getText();
	                        if (editable != null) {
	                            // Pressing OK reports the entered text, and cancelling reports an
	                            // empty string, so native code gets a reply either way.
	                            setTextFromDialog(editable.toString());
	                        }
	                    }
	                });
	                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							setTextFromDialog("");						
						}
					});
	                alert.show();
	            }
	        });
		}
    }
	
	public static String getRateLink() {
		// Reads a string resource through the stored context without a null check; the same
		// applies to getShareLink.
		return context.getString(R.string.rate_link);
	}
	
	public static String getShareLink() {
		return context.getString(R.string.share_link);
	}
	
	public static boolean hasInternetConnection() {
		// Defaults to connected, so an error swallowed below reports true. Only a missing context
		// or the lack of an active, connecting network gives false.
		boolean hasInternetConnection = true;
		if (context == null) {
			hasInternetConnection = false;
		} else {
			try {
		        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
		        	hasInternetConnection = false; 
		        }
			} catch (Throwable t) {}
		}
		return hasInternetConnection;
	}

	public static boolean hasVibrator() {
		boolean hasVibrator = false;
		if (context != null) {
			try {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	            hasVibrator = vibrator.hasVibrator();
			} catch (Throwable t) {
				if (!NativeBridge.isTablet()) {
					hasVibrator = true;
				}
			}
		}
        return hasVibrator;
	}
	
	public static boolean isTablet() {
		if (context != null) {
		    int screenLayout = context.getResources().getConfiguration().screenLayout;
		    // Keeps only the size bits. Because the size constants are ordered, both LARGE and
		    // XLARGE count as a tablet.
		    screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		    if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    	return true;
		    }
		}
	    return false;
	}
	
	public static void setContext(Activity context) {
		NativeBridge.context = context;
	}
	
	public static void setParameters(Activity context) {
		// Resources come from the passed Activity, but isTablet and getInstalledApps read the
		// stored context. If setContext has not run, those report false and an empty list.
		boolean isTablet = isTablet();
		String app_name = context.getString(R.string.app_name);
		String app_store = context.getString(R.string.app_store);
		// The app_type resource must parse as an integer, or NumberFormatException is thrown
		// before any JSON is sent.
		int app_type = Integer.valueOf(context.getString(R.string.app_type));
		JSONObject json = new JSONObject();
		try {
			json.put("is_tablet", isTablet);
			json.put("app_type", app_type);
			json.put("app_name", app_name);
			json.put("app_store", app_store);
			
			String version = Build.VERSION.RELEASE;
			// Build strings are lower-cased and nulls become empty strings, so each of these keys
			// carries a string.
			version = version == null ? "" : version.toLowerCase();
			json.put("os_version", version);

			String brand = Build.MANUFACTURER;
			brand = brand == null ? "" : brand.toLowerCase();
			json.put("brand", brand);

			String model = Build.MODEL;
			model = model == null ? "" : model.toLowerCase();
			json.put("model", model);

			String abi = Build.CPU_ABI;
			abi = abi == null ? "" : abi.toLowerCase();
			json.put("abi", abi);

			String hardware = Build.HARDWARE;
			hardware = hardware == null ? "" : hardware.toLowerCase();
			json.put("hardware", hardware);
			
			String locale = Locale.getDefault().toString();
			json.put("language", locale);
			
			JSONArray array = new JSONArray();
			List<String> installedApps = NativeBridge.getInstalledApps();
			for (String packageName : installedApps) {
				array.put(packageName);
			}
			json.put("installed", array);
			
			array = new JSONArray();
			// Lists the names that Utils.getFileList returns for 'imgs' under the img_resources
			// key.
			String[] imgFiles = Utils.getFileList(context, "imgs");
			for (String fileName : imgFiles) {
				array.put(fileName);
			}
			json.put("img_resources", array);
            
			// Full physical screen size, including system decorations
			try {
				Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Point size = new Point();
				// API 17 and later provide getRealSize. Older releases are read through
				// getRawWidth and getRawHeight by reflection, and any failure lands in the catch
				// below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				    display.getRealSize(size);
				} else {
				    int rawWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				    int rawHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
				    size.x = rawWidth;
				    size.y = rawHeight;
				}
				json.put("full_width", size.x);
				json.put("full_height", size.y);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure both sizes are sent as 0 instead of leaving the keys out.
				json.put("full_width", 0);
				json.put("full_height", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is sent even if building it stopped at a JSONException, carrying whatever keys
		// had been added by then.
		NativeBridge.setParameters(json.toString());
	}
	
	private native static void setParameters(String json);
	
	private native static void setTextFromDialog(String text);
	
	public static void share(String text) {
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The same fixed title serves as the share subject and as the chooser heading.
			String title = "CrossMe";
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(Intent.createChooser(intent, title));
		}
	}

	public static void vibrate() {
		if (context != null) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        // Vibrates for 40 ms without checking hasVibrator first.
	        vibrator.vibrate(40);
		}
	}
}
