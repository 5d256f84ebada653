// Stand-in for the pay.me in-app billing helper: a store account that owns nothing and pays
// nothing. Only a test's own calls list products with prices (listProduct), give owned purchases
// (own), let the next purchase be paid (payNextPurchase) or turn billing off. Answers arrive on
// the main thread.
package com.github.fenvedex.pay.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.github.fenvedex.pay.me.listener.OnConsumeFinishedListener;
import com.github.fenvedex.pay.me.listener.OnConsumeMultiFinishedListener;
import com.github.fenvedex.pay.me.listener.OnIabPurchaseFinishedListener;
import com.github.fenvedex.pay.me.listener.OnIabSetupFinishedListener;
import com.github.fenvedex.pay.me.listener.QueryInventoryFinishedListener;
import com.github.fenvedex.pay.me.model.Inventory;
import com.github.fenvedex.pay.me.model.ItemType;
import com.github.fenvedex.pay.me.model.Purchase;
import com.github.fenvedex.pay.me.model.SkuDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    private static final Map<String, String> prices = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPurchasePaid = false;
    private static boolean billingAvailable = true;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Back to a fresh account: nothing listed, nothing owned, billing on. */
    public static void reset() {
        prices.clear();
        owned.clear();
        nextPurchasePaid = false;
        billingAvailable = true;
    }

    public static void listProduct(String sku, String price) {
        prices.put(sku, price);
    }

    public static void own(String sku) {
        owned.add(new Purchase(sku));
    }

    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public static void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    private static IabResult answer(Response response) {
        return new IabResult(billingAvailable ? response : Response.BILLING_UNAVAILABLE);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = answer(Response.OK);
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                    final QueryInventoryFinishedListener listener) {
        final IabResult result = answer(Response.OK);
        final Inventory inventory = new Inventory(new ArrayList<>(owned));
        for (String sku : itemSkus) {
            if (querySkuDetails && prices.containsKey(sku)) {
                inventory.getSkuDetails().add(new SkuDetails(sku, prices.get(sku)));
            }
        }
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, ItemType itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String payload) {
        Purchase purchase = null;
        IabResult result;
        if (find(sku) != null) {
            result = answer(Response.ITEM_ALREADY_OWNED);
        } else if (!nextPurchasePaid) {
            result = answer(Response.USER_CANCELED);
        } else if (!prices.containsKey(sku)) {
            result = answer(Response.ITEM_UNAVAILABLE);
        } else {
            result = answer(Response.OK);
            if (result.isSuccess()) {
                nextPurchasePaid = false;
                purchase = new Purchase(sku);
                owned.add(purchase);
            }
        }
        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onIabPurchaseFinished(finalResult, finalPurchase);
            }
        });
    }

    private static Purchase find(String sku) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    private static IabResult consume(Purchase purchase) {
        return answer(billingAvailable && owned.remove(purchase) ? Response.OK : Response.ITEM_NOT_OWNED);
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = consume(purchase);
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            results.add(consume(purchase));
        }
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    /** No purchase screen is shown here, so no activity result belongs to the helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
