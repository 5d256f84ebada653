/*
 * Static entry points through which native code asks for product ids, prices, restores and
 * purchases, plus native methods through which results go back. Each request first checks
 * canMakePayments. If no Purchases instance exists or it cannot pay, the matching native callback
 * is invoked at once with PAYMENTS_UNAVAILABLE; otherwise the request is queued on the shared
 * Purchases instance. setContext must be called before hasFreePremium, which reads preferences
 * through the stored activity.
 */
package com.telralin.base.purchases;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasesNativeBridge {
    /**
     * Activity used for preference lookups; cleared by onDestroy.
     */
    private static android.app.Activity context;

    public static void setContext(android.app.Activity activity) {
        context = activity;
    }

    public static void onDestroy() {
        context = null;
    }

    /**
     * Sends native code a JSON object mapping fixed keys (premium, level_2 to level_8, and five
     * hint pack keys) to the ids of the current Purchases instance. That instance must already
     * exist, since getInstance is used here without a null check.
     */
    public static void setPurchases() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("premium", Purchases.getInstance().getPremiumKeyId());
            obj.put("level_2", Purchases.getInstance().getLevelKeyId(2));
            obj.put("level_3", Purchases.getInstance().getLevelKeyId(3));
            obj.put("level_4", Purchases.getInstance().getLevelKeyId(4));
            obj.put("level_5", Purchases.getInstance().getLevelKeyId(5));
            obj.put("level_6", Purchases.getInstance().getLevelKeyId(6));
            obj.put("level_7", Purchases.getInstance().getLevelKeyId(7));
            obj.put("level_8", Purchases.getInstance().getLevelKeyId(8));
            obj.put("small_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.SMALL_PACK));
            obj.put("normal_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.NORMAL_PACK));
            obj.put("large_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.LARGE_PACK));
            obj.put("huge_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.HUGE_PACK));
            obj.put("unlimited_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.UNLIMITED_PACK));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPurchases(obj.toString());
    }
    /**
     * True only when an instance exists and it reports payments available; the base Purchases
     * class reports false.
     */
    private static boolean canMakePayments() {
        Purchases p = Purchases.getInstance();
        return !(p == null || !p.canMakePayments());
    }
	public static void restore() {
        if (!canMakePayments()) {
            restoreComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[] {});
        }
        else {
            Purchases.getInstance().restore();
        }
    }
    /**
     * Like restore, but the instance restores only while its PurchasesRestored preference is
     * unset.
     */
    public static void restoreOnInit() {
        if (!canMakePayments()) {
            restoreComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[] {});
        }
        else {
            Purchases.getInstance().restoreOnInit();
        }
    }
	public static void purchase(String productId) {
        if (!canMakePayments()) {
            purchaseComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), productId);
        }
        else {
            Purchases.getInstance().purchase(productId);
        }
    }
    /**
     * Free premium when the premium preference is true, or when IsFirstLaunch has been stored as
     * false. With neither key present the result is false, because IsFirstLaunch defaults to true.
     */
    public static boolean hasFreePremium() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("premium", false) || !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsFirstLaunch", true);
    }

    public static void getPrices() {
        if (!canMakePayments()) {
            getPricesComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
        }
        else {
            Purchases.getInstance().getPrices();
        }
    }


    /**
     * Two-argument form that passes an empty receipt.
     */
    public static void purchaseComplete(int resultCode, String productId) {
        purchaseComplete(resultCode, productId, "");
    }
    public static native void purchaseComplete(int resultCode, String productId, String receipt);
    public static native void restoreComplete(int resultCode, String[] purchases);
    public static native void getPricesComplete(int resultCode, String prices);
    private static native void setPurchases(String products);
}
