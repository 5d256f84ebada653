/*
 * Queues store requests (price lookup, restore, purchase) and runs them one at a time. It also
 * picks a store-specific subclass from a platform string and keeps it in a static instance. The
 * package-level request methods wrap a PurchaseAction and pass it to addAction, which drops
 * duplicates by type and schedules runPurchaseAction on the UI thread. That method starts the next
 * queued action only while none is in progress, and onCurrentActionComplete clears the current
 * action and starts the next. The run methods here answer at once through PurchasesNativeBridge
 * with PAYMENTS_UNAVAILABLE, canMakePayments returns false, and the product id getters return
 * empty strings.
 */
package com.telralin.base.purchases;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.telralin.crossme.purchases.AmazonPurchases;
import com.telralin.crossme.purchases.PlayPurchases;

import java.util.ArrayList;
import java.util.List;

public class Purchases {
    public enum HintsPack {
        SMALL_PACK(0),
        NORMAL_PACK(1),
        LARGE_PACK(2),
        HUGE_PACK(3),
        UNLIMITED_PACK(4);

        private final int value;
        HintsPack(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum PurchaseResponse {
        SUCCESS(0),
        CANCELLED(1),
        FAILED(2),
        PAYMENTS_UNAVAILABLE(3),
        ITEM_UNAVAILABLE(4);

        private final int value;
        PurchaseResponse(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    protected final static int REQUEST_CODE_PURCHASES = 1000;

    protected Activity context;

    /**
     * Pending actions in arrival order; addAction keeps at most one per action type here.
     */
    private List<PurchaseAction> actions = new ArrayList<>();
    /**
     * Action being run; null means idle, and runPurchaseAction only starts a new one while this is
     * null.
     */
    private PurchaseAction currentAction;

    private static Purchases instance;

    public Purchases(Activity context) {
        this.context = context;
    }
    public String getPremiumKeyId() {
        return "";
    }
    public String getLevelKeyId(int level) {
        return "";
    }
    public String getHintsPackId(HintsPack pack) {
        return "";
    }

    public void onResume() {
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /**
     * This is the only place that clears currentAction, so it must be called when the running
     * action finishes; otherwise later actions stay queued.
     */
    protected void onCurrentActionComplete() {
        currentAction = null;
        runPurchaseAction();
    }
    private void runPurchaseAction() {
        if (currentAction == null && !actions.isEmpty()) {
            currentAction = actions.remove(0);
            switch (currentAction.getType()) {
                case GET_PRICES:
                    runGetPrices();
                    break;
                case RESTORE:
                    runRestore();
                    break;
                case PURCHASE:
                    runPurchase(currentAction.getData());
                    break;
            }
        }
    }
    /**
     * A new action is dropped if one of the same type is running or queued. For PURCHASE the
     * product id is not compared, so purchase("a") followed by purchase("b") before "a" finishes
     * keeps only "a". Scheduling through runOnUiThread starts the action on the UI thread
     * whichever thread asked for it.
     */
    private void addAction(PurchaseAction action) {
        if (currentAction == null || currentAction.getType() != action.getType()) {
            for (PurchaseAction purchaseAction : actions) {
                if (purchaseAction.getType() == action.getType()) {
                    return;
                }
            }
            actions.add(action);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runPurchaseAction();
                }
            });
        }
    }

    static Purchases getInstance() {
        return instance;
    }

    /**
     * Picks the implementation by substring, checking "play" first, so "googleplay" gives
     * PlayPurchases and any other string without "play" or "amazon" falls back to this class. Each
     * call replaces the shared instance returned by getInstance.
     */
    public static Purchases makePurchases(Activity context, String platform) {
        if (platform.contains("play")) {
            instance = new PlayPurchases(context);
        }
        else if (platform.contains("amazon")) {
            instance = new AmazonPurchases(context);
        }
        else {
            instance = new Purchases(context);
        }

        return instance;
    }
    /**
     * Restores only while the PurchasesRestored preference is missing or false. It becomes true
     * only in onRestoreComplete, so a restore that never completes is tried again on the next
     * call.
     */
    void restoreOnInit() {
        // On Android: call restore once on first application start
        boolean purchasesRestored = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PurchasesRestored", false);
        if (!purchasesRestored) {
            restore();
        }
    }

    public void onRestoreComplete() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PurchasesRestored", true).apply();
    }

    /**
     * Releases the activity reference and discards queued actions.
     */
    public void onDestroy() {
        context = null;
        actions.clear();
    }

    public boolean canMakePayments() {
        return false;
    }

	void restore() {
        addAction(new PurchaseAction(PurchaseAction.Type.RESTORE));
	}
	/**
	 * Reports PAYMENTS_UNAVAILABLE with an empty purchase list straight to native code;
	 * runPurchase and runGetPrices follow the same pattern.
	 */
	protected void runRestore() {
        PurchasesNativeBridge.restoreComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[] {});
    }

	void purchase(String productId) {
        addAction(new PurchaseAction(PurchaseAction.Type.PURCHASE, productId));
    }
	protected void runPurchase(String productId) {
        PurchasesNativeBridge.purchaseComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
    }
	public boolean isPurchased(String productId) {
        return false;
    }

	void getPrices() {
        addAction(new PurchaseAction(PurchaseAction.Type.GET_PRICES));
    }
	protected void runGetPrices() {
        PurchasesNativeBridge.getPricesComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
    }
}
