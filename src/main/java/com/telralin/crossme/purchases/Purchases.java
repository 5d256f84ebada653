/*
 * Serves as the base store-billing class and as the fallback when no store matches, answering
 * every operation with PAYMENTS_UNAVAILABLE to native code. Requests go through addAction into a
 * FIFO queue that runs one action at a time on the UI thread. Subclasses override runGetPrices,
 * runPurchase and runRestore and call onCurrentActionComplete when finished, so the next action
 * can start. makePurchases picks the subclass from a store string and keeps it as the shared
 * instance.
 */
package com.telralin.crossme.purchases;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Purchases {
    public static final int REQUEST_CODE_PURCHASES = 1000;

    enum HintsPack {
        SMALL_PACK(0),
        NORMAL_PACK(1),
        LARGE_PACK(2),
        HUGE_PACK(3),
        UNLIMITED_PACK(4);

        private final int value;

        HintsPack(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getValue is the integer code passed to the native completion callbacks, so these numbers
     * must match what native code expects.
     */
    public enum PurchaseResponse {
        SUCCESS(0),
        CANCELLED(1),
        FAILED(2),
        PAYMENTS_UNAVAILABLE(3),
        ITEM_UNAVAILABLE(4);

        private final int value;

        PurchaseResponse(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    protected Activity context;
    private static Purchases instance;
    private List<PurchaseAction> actions = new ArrayList<PurchaseAction>();
    /**
     * The action now running; while it is non-null, runPurchaseAction starts nothing else.
     */
    private PurchaseAction currentAction;

    @SuppressWarnings("WeakerAccess")
    Purchases(Activity context) {
        this.context = context;
    }

    public static Purchases getInstance() { return instance; }

    public static Purchases makePurchases(Activity context, String store) {
        // Matches by substring with "play" tested first, so a string holding both "play" and
        // "amazon" gives PlayPurchases; each call replaces the shared instance.
        if (store.contains("play")) {
            instance = new PlayPurchases(context);
        }
        else if (store.contains("amazon")) {
            instance = new AmazonPurchases(context);
        }
        else {
            instance = new Purchases(context);
        }

        return instance;
    }

    /**
     * Deduplicates by type only, so with one PURCHASE queued, a purchase of a different product is
     * dropped too.
     */
    protected void addAction(PurchaseAction action) {
        // Skip if an action of the same type is running or already queued.
        if (currentAction != null && currentAction.getType() == action.getType()) {
            return;
        }

        for (PurchaseAction a : actions) {
            if (a.getType() == action.getType()) {
                return;
            }
        }

        actions.add(action);
        // Drained on the UI thread; runPurchaseAction returns at once if another action is still
        // active.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runPurchaseAction();
            }
        });
    }

    public boolean canMakePayments() {
        return false;
    }

    public String getHintsPackId(HintsPack pack) { return ""; }

    public String getLevelKeyId(int level) { return ""; }

    public String getPremiumKeyId() { return ""; }

    public void getPrices() {
        addAction(new PurchaseAction(PurchaseAction.Type.GET_PRICES));
    }

    public boolean isPurchased(String productId) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Clearing currentAction before running lets the next queued action start.
     */
    protected void onCurrentActionComplete() {
        currentAction = null;
        runPurchaseAction();
    }

    public void onDestroy() {
        // Clears the queue but not currentAction; afterwards context is null, so methods that use
        // it must not be called.
        context = null;
        actions.clear();
    }

    public void onRestoreComplete() {
        // Stores the flag with synchronous commit, so restoreOnInit skips restoring once this has
        // run.
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("PurchasesRestored", true)
            .commit();
    }

    public void onResume() {}

    public void purchase(String productId) {
        addAction(new PurchaseAction(PurchaseAction.Type.PURCHASE, productId));
    }

    public void restore() {
        addAction(new PurchaseAction(PurchaseAction.Type.RESTORE));
    }

    public void restoreOnInit() {
        // The flag defaults to false, so calls keep restoring until onRestoreComplete has recorded
        // it.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PurchasesRestored", false)) {
            restore();
        }
    }

    protected void runGetPrices() {
        PurchasesNativeBridge.getPricesComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
    }

    protected void runPurchase(String productId) {
        PurchasesNativeBridge.purchaseComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
    }

    protected void runPurchaseAction() {
        if (currentAction != null || actions.isEmpty()) {
            return;
        }

        // Takes the oldest queued action first.
        currentAction = actions.remove(0);

        switch (currentAction.getType()) {
            case GET_PRICES:
                runGetPrices();
                break;
            case PURCHASE:
                runPurchase(currentAction.getData());
                break;
            case RESTORE:
                runRestore();
                break;
        }
    }

    protected void runRestore() {
        PurchasesNativeBridge.restoreComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[0]);
    }
}
