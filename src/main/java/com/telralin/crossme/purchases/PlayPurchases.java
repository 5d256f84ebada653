/*
 * Connects an in-app billing helper library to the native game side by implementing the base
 * Purchases contract: buying, restoring, price lookup and product-id lookup. The constructor
 * starts billing setup asynchronously, and its outcome becomes canMakePayments. Purchase, restore
 * and price queries all run asynchronously, report to native code through static
 * PurchasesNativeBridge calls, and then call onCurrentActionComplete so the base class can move
 * on. The app_type string resource picks the product-id set at runtime: 0 selects the first set, 1
 * the color set, and any other value gives empty results. Hint packs are consumable and are
 * consumed right after a purchase or when a restore finds them.
 */
package com.telralin.crossme.purchases;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.github.fenvedex.pay.me.IabHelper;
import com.github.fenvedex.pay.me.IabResult;
import com.github.fenvedex.pay.me.listener.OnConsumeFinishedListener;
import com.github.fenvedex.pay.me.listener.OnConsumeMultiFinishedListener;
import com.github.fenvedex.pay.me.listener.OnIabPurchaseFinishedListener;
import com.github.fenvedex.pay.me.listener.OnIabSetupFinishedListener;
import com.github.fenvedex.pay.me.listener.QueryInventoryFinishedListener;
import com.github.fenvedex.pay.me.model.Inventory;
import com.github.fenvedex.pay.me.model.ItemType;
import com.github.fenvedex.pay.me.model.Purchase;
import com.github.fenvedex.pay.me.model.SkuDetails;
import com.telralin.base.purchases.Purchases;
import com.telralin.base.purchases.PurchasesNativeBridge;
import com.telralin.crossme.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayPurchases extends Purchases {

    /**
     * Product ids used when app_type is 0. Of this group, only the four sized hint packs count as
     * consumable (see getConsumableSkuList), so unlimited hints and levels behave as permanent
     * purchases.
     */
    private static final String ORIGINAL_SMALL_HINTS_PACK = "crossme_small_hints_pack";
    private static final String ORIGINAL_NORMAL_HINTS_PACK = "crossme_normal_hints_pack";
    private static final String ORIGINAL_LARGE_HINTS_PACK = "crossme_large_hints_pack";
    private static final String ORIGINAL_HUGE_HINTS_PACK = "crossme_huge_hints_pack";
    private static final String ORIGINAL_UNLIMITED_HINTS = "crossme_unlimited_hints";
    private static final String ORIGINAL_LEVEL_2_ID = "level2";
    private static final String ORIGINAL_LEVEL_3_ID = "level3";
    private static final String ORIGINAL_LEVEL_4_ID = "level4";
    private static final String ORIGINAL_LEVEL_5_ID = "level5";
    private static final String ORIGINAL_LEVEL_6_ID = "level6";
    private static final String ORIGINAL_LEVEL_7_ID = "level7";
    private static final String ORIGINAL_LEVEL_8_ID = "level8";

    /**
     * Product ids used when app_type is 1, split into consumable and permanent ids the same way as
     * the group above.
     */
    private static final String COLOR_SMALL_HINTS_PACK = "crossme_color_small_hints_pack";
    private static final String COLOR_NORMAL_HINTS_PACK = "crossme_color_normal_hints_pack";
    private static final String COLOR_LARGE_HINTS_PACK = "crossme_color_large_hints_pack";
    private static final String COLOR_HUGE_HINTS_PACK = "crossme_color_huge_hints_pack";
    private static final String COLOR_UNLIMITED_HINTS = "crossme_color_unlimited_hints";
    private static final String COLOR_LEVEL_2_ID = "crossme_level_color_2";
    private static final String COLOR_LEVEL_3_ID = "crossme_level_color_3";
    private static final String COLOR_LEVEL_4_ID = "crossme_level_color_4";
    private static final String COLOR_LEVEL_5_ID = "crossme_level_color_5";
    private static final String COLOR_LEVEL_6_ID = "crossme_level_color_6";
    private static final String COLOR_LEVEL_7_ID = "crossme_level_color_7";
    private static final String COLOR_LEVEL_8_ID = "crossme_level_color_8";

    /**
     * Shared by both app types. isPurchased also uses it as the SharedPreferences key.
     */
    private static final String PREMIUM_KEY_ID = "premium";

    // The helper object
    private IabHelper inAppHelper;
    /**
     * Stays false until the setup callback reports success, so canMakePayments returns false while
     * setup is still running or after it fails.
     */
    private boolean isSetupSucceed;

    public PlayPurchases(Activity context) {
        super(context);

        // Google Play licensing public key of the app
        String base64EncodedPublicKey = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
        inAppHelper = new IabHelper(context, base64EncodedPublicKey);

        // Setup finishes asynchronously, so the constructor returns before isSetupSucceed is
        // known.
        inAppHelper.startSetup(new OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                isSetupSucceed = result.isSuccess();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results come back through the activity. If this forwarding is missing, the
        // purchase listener passed in runPurchase never fires.
        inAppHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the activity reference held by the base class. getSkuList, the id lookups and
        // isPurchased all read context, so they must not be called after this.
        context = null;
    }

    @Override
    public boolean canMakePayments() {
        return isSetupSucceed;
    }

    @Override
    public void runPurchase(final String item) {
        // 1000 is the request code the helper matches when handleActivityResult is forwarded from
        // onActivityResult.
        inAppHelper.launchPurchaseFlow(context, item, ItemType.INAPP, 1000,
                new OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result,
                                                      final Purchase purchase) {
                        PurchaseResponse response;
                        // Maps billing failures onto the native response codes. ITEM_ALREADY_OWNED
                        // is reported as SUCCESS, so the native side unlocks an item the user
                        // already has.
                        if (result.isFailure()) {
                            switch (result.getResponse()) {
                                case BILLING_UNAVAILABLE:
                                    response = PurchaseResponse.PAYMENTS_UNAVAILABLE;
                                    break;
                                case USER_CANCELED:
                                    response = PurchaseResponse.CANCELLED;
                                    break;
                                case ITEM_ALREADY_OWNED:
                                    response = PurchaseResponse.SUCCESS;
                                    break;
                                case ITEM_UNAVAILABLE:
                                    response = PurchaseResponse.ITEM_UNAVAILABLE;
                                    break;
                                default:
                                    response = PurchaseResponse.FAILED;
                            }
                            // The failure path completes the action here, then falls through to
                            // the single report below.
                            onCurrentActionComplete();
                        } else {

                            // For consumables the report is sent from the consume callback
                            // instead. The return prevents a second report at the shared call
                            // below. A failed consume is reported as ITEM_UNAVAILABLE even though
                            // the payment went through.
                            if (isConsumable(purchase.getSku())) {
                                inAppHelper.consumeAsync(purchase, new OnConsumeFinishedListener() {
                                    @Override
                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                        PurchaseResponse response;
                                        if (result.isSuccess()) {
                                            response = PurchaseResponse.SUCCESS;
                                        } else {
                                            response = PurchaseResponse.ITEM_UNAVAILABLE;
                                        }
                                        // Uses the requested id when the callback gives no
                                        // purchase object.
                                        PurchasesNativeBridge.purchaseComplete(response.getValue(), purchase != null ? purchase.getSku() : item);
                                        onCurrentActionComplete();
                                    }
                                });
                                return;
                            }

                            // A non-consumable purchase succeeds without a consume step.
                            response = PurchaseResponse.SUCCESS;
                            onCurrentActionComplete();
                        }
                        // Sends the single report for failures and non-consumables. The requested
                        // item stands in for the sku because purchase can be null when the flow
                        // fails.
                        PurchasesNativeBridge.purchaseComplete(response.getValue(), purchase != null ? purchase.getSku() : item);
                    }
                }, null);
    }

    private List<String> getSkuList() {
        // Integer.valueOf throws NumberFormatException if the resource is not an integer. For
        // example, "1" returns the 13 color-set ids, premium included.
        int appType = Integer.valueOf(context.getString(R.string.app_type));
        switch (appType) {
            case 0:
                return Arrays.asList(PREMIUM_KEY_ID, ORIGINAL_LEVEL_2_ID, ORIGINAL_LEVEL_3_ID, ORIGINAL_LEVEL_4_ID,
                        ORIGINAL_LEVEL_5_ID, ORIGINAL_LEVEL_6_ID, ORIGINAL_LEVEL_7_ID, ORIGINAL_LEVEL_8_ID,
                        ORIGINAL_SMALL_HINTS_PACK, ORIGINAL_NORMAL_HINTS_PACK, ORIGINAL_LARGE_HINTS_PACK,
                        ORIGINAL_HUGE_HINTS_PACK, ORIGINAL_UNLIMITED_HINTS);
            case 1:
                return Arrays.asList(PREMIUM_KEY_ID, COLOR_LEVEL_2_ID, COLOR_LEVEL_3_ID, COLOR_LEVEL_4_ID,
                        COLOR_LEVEL_5_ID, COLOR_LEVEL_6_ID, COLOR_LEVEL_7_ID, COLOR_LEVEL_8_ID,
                        COLOR_SMALL_HINTS_PACK, COLOR_NORMAL_HINTS_PACK, COLOR_LARGE_HINTS_PACK,
                        COLOR_HUGE_HINTS_PACK, COLOR_UNLIMITED_HINTS);
        }
        // Any other app type gives an empty list, so inventory and price queries ask about no
        // products.
        return new ArrayList<>();
    }

    /**
     * Lists the sized hint packs of both sets, whatever the app type. Premium, levels and
     * unlimited hints are left out, so they are treated as non-consumable.
     */
    private List<String> getConsumableSkuList() {
        return Arrays.asList(ORIGINAL_SMALL_HINTS_PACK, ORIGINAL_NORMAL_HINTS_PACK, ORIGINAL_LARGE_HINTS_PACK,
                ORIGINAL_HUGE_HINTS_PACK, COLOR_SMALL_HINTS_PACK, COLOR_NORMAL_HINTS_PACK, COLOR_LARGE_HINTS_PACK,
                COLOR_HUGE_HINTS_PACK);
    }

    /**
     * For example, crossme_color_small_hints_pack returns true, while crossme_unlimited_hints and
     * level2 return false.
     */
    private boolean isConsumable(String sku) {
        List<String> consumables = getConsumableSkuList();
        return consumables.contains(sku);
    }

    @Override
    public void runRestore() {
        inAppHelper.queryInventoryAsync(true, getSkuList(), null,
                new QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result,
                                                         Inventory inv) {
                        ArrayList<String> items = new ArrayList<>();
                        ArrayList<Purchase> consumables = new ArrayList<>();
                        PurchaseResponse response;
                        if (result.isSuccess()) {
                            // The base-class restore hook runs before the owned items are reported
                            // to native code.
                            onRestoreComplete();
                            for (Purchase p : inv.getAllPurchases()) {
                                // Only purchases in the PURCHASED state count. Any other state is
                                // skipped.
                                if (p.getState() == Purchase.State.PURCHASED){
                                    // Consumables are left out of the restore list. Instead they
                                    // are consumed below and each success is reported as a
                                    // separate purchaseComplete.
                                    if (isConsumable(p.getSku())){
                                        consumables.add(p);
                                    }else{
                                        items.add(p.getSku());
                                    }
                                }
                            }
                            response = PurchaseResponse.SUCCESS;
                        } else {
                            switch (result.getResponse()){
                                case BILLING_UNAVAILABLE:
                                    response = PurchaseResponse.PAYMENTS_UNAVAILABLE;
                                    break;
                                default:
                                    response = PurchaseResponse.FAILED;
                            }
                        }
                        // On failure the item list is empty, so native code receives an empty
                        // array with the error code.
                        PurchasesNativeBridge.restoreComplete(response.getValue(), items.toArray(new String[items.size()]));

                        if (!consumables.isEmpty()){
                            // completion waits for the consume callback, so
                            // onCurrentActionComplete runs after the consumables are handled.
                            // Purchases whose consume fails are silently not reported.
                            inAppHelper.consumeAsync(consumables, new OnConsumeMultiFinishedListener() {
                                @Override
                                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                                    // Reads results and purchases by the same index, which relies
                                    // on the helper returning them in the same order.
                                    for (int i=0; i<results.size(); i++){
                                        IabResult result = results.get(i);
                                        if (result.isSuccess()){
                                            Purchase purchase = purchases.get(i);
                                            PurchasesNativeBridge.purchaseComplete(PurchaseResponse.SUCCESS.getValue(), purchase.getSku());
                                        }
                                    }
                                    // Both branches call onCurrentActionComplete exactly once per
                                    // restore.
                                    onCurrentActionComplete();
                                }
                            });
                        }else{
                            onCurrentActionComplete();
                        }
                    }
                });
    }

    @Override
    public boolean isPurchased(String item) {
        // Only the premium id can return true, using the stored boolean under the "premium" key.
        // Level and hint ids always return false here.
        return item.equals(getPremiumKeyId()) &&  PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREMIUM_KEY_ID, false);
    }

    @Override
    public void runGetPrices() {
        // Runs the same inventory query as restore, but only reads the product details.
        inAppHelper.queryInventoryAsync(true, getSkuList(), null,
                new QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result,
                                                         Inventory inv) {
                        JSONObject prices = new JSONObject();
                        PurchaseResponse response;
                        if (result.isSuccess()) {
                            try {
                                // Builds an object keyed by sku, for example
                                // {"level2":{"price":"…"}}, with the price string as the store
                                // formats it.
                                for (SkuDetails details : inv.getSkuDetails()) {
                                    JSONObject entry = new JSONObject();
                                    entry.put("price", details.getPrice());
                                    prices.put(details.getSku(), entry);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            response = PurchaseResponse.SUCCESS;
                        }else{
                            switch (result.getResponse()){
                                case BILLING_UNAVAILABLE:
                                    response = PurchaseResponse.PAYMENTS_UNAVAILABLE;
                                    break;
                                default:
                                    response = PurchaseResponse.FAILED;
                            }
                        }
                        // On failure the prices object is empty, so "{}" is sent with the error
                        // code.
                        PurchasesNativeBridge.getPricesComplete(response.getValue(), prices.toString());
                        onCurrentActionComplete();
                    }
                });
    }

    @Override
    public String getPremiumKeyId() {
        return PREMIUM_KEY_ID;
    }

    @Override
    public String getLevelKeyId(int level) {
        // Only levels 2 to 8 have ids. For example, level 1 or 9, or an unknown app type, falls
        // through to the empty string.
        int appType = Integer.valueOf(context.getString(R.string.app_type));
        switch (appType) {
            case 0:
                switch (level) {
                    case 2:
                        return ORIGINAL_LEVEL_2_ID;
                    case 3:
                        return ORIGINAL_LEVEL_3_ID;
                    case 4:
                        return ORIGINAL_LEVEL_4_ID;
                    case 5:
                        return ORIGINAL_LEVEL_5_ID;
                    case 6:
                        return ORIGINAL_LEVEL_6_ID;
                    case 7:
                        return ORIGINAL_LEVEL_7_ID;
                    case 8:
                        return ORIGINAL_LEVEL_8_ID;
                }
                break;
            case 1:
                switch (level) {
                    case 2:
                        return COLOR_LEVEL_2_ID;
                    case 3:
                        return COLOR_LEVEL_3_ID;
                    case 4:
                        return COLOR_LEVEL_4_ID;
                    case 5:
                        return COLOR_LEVEL_5_ID;
                    case 6:
                        return COLOR_LEVEL_6_ID;
                    case 7:
                        return COLOR_LEVEL_7_ID;
                    case 8:
                        return COLOR_LEVEL_8_ID;
                }
                break;
        }
        // The empty string means no purchasable id for this level or app type.
        return "";
    }

    @Override
    public String getHintsPackId(HintsPack pack) {
        // Maps each pack size to the id set for the current app type, in the same way as
        // getLevelKeyId.
        int appType = Integer.valueOf(context.getString(R.string.app_type));
        switch (appType) {
            case 0:
                switch (pack) {
                    case SMALL_PACK:
                        return ORIGINAL_SMALL_HINTS_PACK;
                    case NORMAL_PACK:
                        return ORIGINAL_NORMAL_HINTS_PACK;
                    case LARGE_PACK:
                        return ORIGINAL_LARGE_HINTS_PACK;
                    case HUGE_PACK:
                        return ORIGINAL_HUGE_HINTS_PACK;
                    case UNLIMITED_PACK:
                        return ORIGINAL_UNLIMITED_HINTS;
                }
                break;
            case 1:
                switch (pack) {
                    case SMALL_PACK:
                        return COLOR_SMALL_HINTS_PACK;
                    case NORMAL_PACK:
                        return COLOR_NORMAL_HINTS_PACK;
                    case LARGE_PACK:
                        return COLOR_LARGE_HINTS_PACK;
                    case HUGE_PACK:
                        return COLOR_HUGE_HINTS_PACK;
                    case UNLIMITED_PACK:
                        return COLOR_UNLIMITED_HINTS;
                }
                break;
        }
        // The empty string is returned when the app type is neither 0 nor 1.
        return "";
    }
}
