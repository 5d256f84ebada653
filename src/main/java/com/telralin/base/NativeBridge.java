/*
 * Static bridge between the Java side and native game code, backed by one Activity held in a
 * shared field. setContext stores that Activity and onDestroy clears it. Most methods that read it
 * check for null and then fall back to a default or do nothing; getRateLink, getShareLink and
 * copyDb use it directly. Results return to native code either as return values or through the
 * native callbacks setParameters and setTextFromDialog. setParameters(Activity) gathers build,
 * device, installed-package, asset and screen data into one JSON string for the native side.
 */
package com.telralin.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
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

import com.telralin.base.facebook.FacebookActivity;
import com.telralin.crossme.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeBridge {

    // Key codes passed to the native onKeyDown
    static final int MENU_KEY = 1;
    static final int BACK_KEY = 0;
    static final int VOLUME_UP_KEY = 2;
    static final int VOLUME_DOWN_KEY = 3;

    /**
     * Shared by every instance-free call below; isTablet and getInstalledApps read this field, not
     * any Activity passed as a parameter.
     */
    private static Activity context;

    public static void setContext(Activity activity) {
        context = activity;
    }

    public static void onDestroy() {
        context = null;
    }

    /**
     * Parses space-separated integers, for example "3 7 9" into [3, 7, 9]. A null or empty string
     * yields null rather than an empty list. On the first token that is not a number, such as the
     * x in "3 7 x 9", parsing stops and the list parsed so far, [3, 7], is returned. A double
     * space yields an empty token, which stops parsing the same way.
     */
    public static ArrayList<Integer> getArrayList(String allIdsStr) {
        ArrayList<Integer> dataList = new ArrayList<Integer>();
        if (allIdsStr != null && allIdsStr.length() != 0) {
            String[] data = allIdsStr.split(" ");
            try {
                for (String s : data) {
                    dataList.add(Integer.valueOf(s));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            dataList = null;
        }
        return dataList;
    }

    /**
     * Starts FacebookActivity with a boolean "start" extra; any result is handled by that
     * activity, not returned here.
     */
    public static void getEmailFromFacebook() {
        if (context != null) {
            Intent i = new Intent(context, FacebookActivity.class);
            i.putExtra("start", true);
            context.startActivity(i);
        }
    }

    /**
     * Same activity as above, but flagged with a "close" extra instead.
     */
    public static void closeFacebookSession() {
        if (context != null) {
            Intent i = new Intent(context, FacebookActivity.class);
            i.putExtra("close", true);
            context.startActivity(i);
        }
    }

    /**
     * Falls back to "1.0.0" in three cases: no context, a null versionName, or any exception from
     * the package lookup.
     */
    public static String getAppVersion() {
        if (context == null) {
            return "1.0.0";
        }
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName == null ? "1.0.0" : pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }

    /**
     * Returns the entry names under the given assets folder. Arrays.asList gives a fixed-size
     * list, and an IOException gives an empty one instead.
     */
    private static List<String> getFileList(Context c, String assetsPath) {
        AssetManager assetManager = c.getAssets();
        List<String> files;
        try {
            String[] filesName = assetManager.list(assetsPath);
            files = Arrays.asList(filesName);
        } catch (IOException e1) {
            e1.printStackTrace();
            files = new ArrayList<String>();
        }
        return files;
    }

    /**
     * The parameter shadows the static field: strings and assets come from the argument, while
     * isTablet and getInstalledApps read the field. If setContext has not been called yet,
     * is_tablet is false and installed is empty. A JSONException stops the remaining puts, but
     * whatever was added is still sent.
     */
    public static void setParameters(Activity context) {
        final boolean isTablet = isTablet();
        final String name = context.getString(R.string.app_name);
        final String store = context.getString(R.string.app_store);
        final int appType = Integer.valueOf(context.getString(R.string.app_type));
        JSONObject data = new JSONObject();
        try {
            data.put("is_tablet", isTablet);
            data.put("app_type", appType);
            data.put("app_name", name);
            data.put("app_store", store);
            data.put("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE.toLowerCase());
            data.put("brand", Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase());
            data.put("model", Build.MODEL == null ? "" : Build.MODEL.toLowerCase());
            data.put("abi", Build.CPU_ABI == null ? "" : Build.CPU_ABI.toLowerCase());
            data.put("hardware", Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase());
            data.put("language", Locale.getDefault().toString());

            JSONArray installedJson = new JSONArray();
            List<String> installedList = getInstalledApps();
            for (String installed : installedList) {
                installedJson.put(installed);
            }
            data.put("installed", installedJson);

            JSONArray imgResourcesJson = new JSONArray();
            List<String> imgResourcesList = getFileList(context, "imgs");
            for (String imgResource : imgResourcesList) {
                imgResourcesJson.put(imgResource);
            }
            data.put("img_resources", imgResourcesJson);
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                // From API 17 getRealSize gives the full screen size. Older versions call the
                // getRawWidth and getRawHeight methods by reflection instead. Any failure in
                // either path sends 0 for both dimensions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(size);
                } else {
                    size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                }
                data.put("full_width", size.x);
                data.put("full_height", size.y);
            } catch (Exception e) {
                e.printStackTrace();
                data.put("full_width", 0);
                data.put("full_height", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParameters(data.toString());
    }

    /**
     * Keeps only installed packages whose name contains the fixed prefix. Any exception, or a null
     * context, yields an empty or partial list rather than an error.
     */
    private static List<String> getInstalledApps() {
        List<String> apps = new ArrayList<String>();
        if (context != null) {
            try {
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                for (PackageInfo packageInfo : packages) {
                    String name = packageInfo.packageName;
                    if (name.contains("com.telralin.")) {
                        apps.add(name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return apps;
    }

    /**
     * Masks the screen-size bits of screenLayout so the comparison ignores the other layout flags
     * packed into that field.
     */
    private static boolean isTablet() {
        // Large and extra-large screens count as tablets. Without a context the result is false.
        return context != null && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Opens the system chooser with the app name as both subject and chooser title and the given
     * text as the body.
     */
    public static void share(String data) {
        if (context != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, data);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.app_name)));
        }
    }

    /**
     * A URL that no installed app can open is logged and ignored.
     */
    public static void openUrl(String url) {
        if (context != null) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Vibrates for 40 ms, and does nothing when there is no context or no vibrator service.
     */
    public static void vibrate() {
        if (context != null) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(40);
            }
        }
    }

    /**
     * If getting the service or calling hasVibrator throws, the device is assumed to have a
     * vibrator unless it counts as a tablet. Without a context the answer is false.
     */
    public static boolean hasVibrator() {
        boolean result = false;
        if (context != null) {
            try {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                result = vibrator.hasVibrator();
            } catch (Throwable e) {
                e.printStackTrace();
                result = !isTablet();
            }
        }
        return result;
    }

    /**
     * Reports connected-or-connecting as true. Any throwable during the check also yields true, so
     * only a missing context or a definite absence of an active network gives false.
     */
    public static boolean hasInternetConnection() {
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            return !(activeNetwork == null || !activeNetwork.isConnectedOrConnecting());
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Reads the sticky battery broadcast without keeping a receiver. The value is a percentage:
     * level 3 with scale 4 gives 75.0. If either extra is missing the result stays -1.
     */
    public static float getBatteryLevel() {
        float battery = -1f;
        if (context != null) {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level != -1 && scale != -1) {
                    battery = ((float) level / scale) * 100.0f;
                }
            }
        }
        return battery;
    }

    /**
     * The dialog must be built on the UI thread, so the work is posted there. The answer comes
     * back asynchronously through setTextFromDialog, not as a return value.
     */
    public static void getTextFromDialog(final String title, final String message) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);

                    alert.setTitle(title);
                    alert.setMessage(message);
                    alert.setCancelable(true);

                    final EditText input = new EditText(context);
                    input.setFilters(new InputFilter[]{
                            new InputFilter() {
                                // An empty source is a deletion and always passes. Any other
                                // inserted chunk is accepted only if every character is a letter,
                                // digit or underscore; otherwise the whole chunk is dropped, so
                                // pasting "ab-c" inserts nothing.
                                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                    if (source.equals("")) {
                                        return source;
                                    }
                                    if (source.toString().matches("[a-zA-Z_0-9]+")) {
                                        return source;
                                    }
                                    return "";
                                }
                            }
                    });
                    alert.setView(input);

                    // Sends the typed text to native code when the user confirms.
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Editable value = input.getText();
                            if (value != null) {
                                setTextFromDialog(value.toString());
                            }
                        }
                    });

                    // Cancelling by back key or outside touch still reports to native code, with
                    // an empty string, so the native side always gets one answer.
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            setTextFromDialog("");
                        }
                    });

                    alert.show();
                }
            });
        }
    }

    public static String getRateLink() {
        return context.getString(R.string.rate_link);
    }

    public static String getShareLink() {
        return context.getString(R.string.share_link);
    }

    public static String copyDb(String dbName, boolean force) {
        return DbHelper.copyDb(context, dbName, force);
    }

    /**
     * Receives the JSON string built by setParameters(Activity).
     */
    private static native void setParameters(String data);

    /**
     * Receives the dialog text, or an empty string when the dialog is cancelled.
     */
    private static native void setTextFromDialog(String data);

    /**
     * Returns true when the native side consumed the key, which stops default handling in
     * ExtendedGLSurfaceView.
     */
    public static native boolean onKeyDown(int keyCode);

    public static native void onConfigurationChanged();
}
