/*
 * Exposes store operations to native code through static methods and reports results through
 * native callbacks. Each request checks canMakePayments first and, with no Purchases instance or
 * payments off, replies at once with PAYMENTS_UNAVAILABLE. Otherwise it forwards to the shared
 * Purchases, whose action queue runs the operation and reports through the matching completion.
 * setContext must precede hasFreePremium, which reads shared preferences through the stored
 * activity. setPurchases sends native code a JSON map of product ids.
 */
package com.telralin.crossme.purchases;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PurchasesNativeBridge {
    private static Activity context;

    public static boolean canMakePayments() {
        Purchases purchases = Purchases.getInstance();
        // Before makePurchases runs there is no instance and this returns false.
        return purchases != null && purchases.canMakePayments();
    }

    public static void getPrices() {
        if (!canMakePayments()) {
            getPricesComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
        }
        else {
            Purchases.getInstance().getPrices();
        }
    }

    public native static void getPricesComplete(int response, String jsonPrices);

    /**
     * True if "premium" is set, or if IsFirstLaunch is stored as false; when IsFirstLaunch is
     * absent it defaults to true and adds nothing.
     */
    public static boolean hasFreePremium() {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean("premium", false)
                || !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsFirstLaunch", true);
    }

    public static void onDestroy() {
        context = null;
    }

    public static void purchase(String productId) {
        if (!canMakePayments()) {
            // The requested product id is echoed back with the unavailable code.
            purchaseComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), productId);
        }
        else {
            Purchases.getInstance().purchase(productId);
        }
    }

    /**
     * Sends an empty receipt verification string.
     */
    public static void purchaseComplete(int response, String productId) { purchaseComplete(response, productId, ""); }
    public native static void purchaseComplete(int response, String productId, String receiptVerificationString);

    public static void restore() {
        if (!canMakePayments()) {
            restoreComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[0]);
        }
        else {
            Purchases.getInstance().restore();
        }
    }

    public native static void restoreComplete(int response, String[] productIds);

    public static void restoreOnInit() {
        // Same reply as restore, so native code gets a restoreComplete callback either way.
        if (!canMakePayments()) {
            restoreComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[0]);
        }
        else {
            Purchases.getInstance().restoreOnInit();
        }
    }

    public static void setContext(Activity context) {
        PurchasesNativeBridge.context = context;
    }

    /**
     * Needs makePurchases to have run first, since every value comes from getInstance(); the base
     * class gives empty ids.
     */
    public static void setPurchases() {
        JSONObject json = new JSONObject();

        try {
            // Keys are premium, level_2 through level_8 and five hint pack names, thirteen entries
            // in all.
            json.put("premium", Purchases.getInstance().getPremiumKeyId());
            json.put("level_2", Purchases.getInstance().getLevelKeyId(2));
            json.put("level_3", Purchases.getInstance().getLevelKeyId(3));
            json.put("level_4", Purchases.getInstance().getLevelKeyId(4));
            json.put("level_5", Purchases.getInstance().getLevelKeyId(5));
            json.put("level_6", Purchases.getInstance().getLevelKeyId(6));
            json.put("level_7", Purchases.getInstance().getLevelKeyId(7));
            json.put("level_8", Purchases.getInstance().getLevelKeyId(8));
            json.put("small_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.SMALL_PACK));
            json.put("normal_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.NORMAL_PACK));
            json.put("large_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.LARGE_PACK));
            json.put("huge_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.HUGE_PACK));
            json.put("unlimited_hints", Purchases.getInstance().getHintsPackId(Purchases.HintsPack.UNLIMITED_PACK));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setPurchases(json.toString());
    }

    private native static void setPurchases(String json);
}
