/*
 * Connects the game's purchase layer to the PurchasingService in-app purchase library and reports
 * every outcome to native code through PurchasesNativeBridge. The constructor registers one
 * listener, and each run method sends an asynchronous request whose response comes back through
 * that listener to a private handler. The handlers for purchase, restore and price responses turn
 * the store's status into a Purchases.PurchaseResponse, pass the result to the bridge and then
 * call onCurrentActionComplete. Product IDs are picked from the app_type string resource (0 or 1)
 * and, for hint packs, from whether app_store contains "premium". The inherited context field is
 * read by every ID lookup, so those lookups need it to still be set.
 */
package com.telralin.crossme.purchases;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.telralin.base.purchases.Purchases;
import com.telralin.base.purchases.PurchasesNativeBridge;
import com.telralin.crossme.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPurchases extends Purchases
{
    /**
     * Store SKUs for both app types. Each group has one premium key, level keys 2 to 8, and five
     * hint packs, with a separate premium set of hint packs.
     */
    private static final String
            /* ORIGINAL */
            ORIGINAL_PREMIUM_KEY_ID = "crossme_premium_key",
            ORIGINAL_LEVEL_2_ID = "crossme_level_2",
            ORIGINAL_LEVEL_3_ID = "crossme_level_3",
            ORIGINAL_LEVEL_4_ID = "crossme_level_4",
            ORIGINAL_LEVEL_5_ID = "crossme_level_5",
            ORIGINAL_LEVEL_6_ID = "crossme_level_6",
            ORIGINAL_LEVEL_7_ID = "crossme_level_7",
            ORIGINAL_LEVEL_8_ID = "crossme_level_8",
            ORIGINAL_SMALL_HINTS_PACK = "crossme_small_hints_pack",
            ORIGINAL_NORMAL_HINTS_PACK = "crossme_normal_hints_pack",
            ORIGINAL_LARGE_HINTS_PACK = "crossme_large_hints_pack",
            ORIGINAL_HUGE_HINTS_PACK = "crossme_huge_hints_pack",
            ORIGINAL_UNLIMITED_HINTS = "crossme_unlimited_hints",

            /* ORIGINAL PREMIUM */
            ORIGINAL_PREMIUM_SMALL_HINTS_PACK = "crossme_premium_small_hints_pack",
            ORIGINAL_PREMIUM_NORMAL_HINTS_PACK = "crossme_premium_normal_hints_pack",
            ORIGINAL_PREMIUM_LARGE_HINTS_PACK = "crossme_premium_large_hints_pack",
            ORIGINAL_PREMIUM_HUGE_HINTS_PACK = "crossme_premium_huge_hints_pack",
            ORIGINAL_PREMIUM_UNLIMITED_HINTS = "crossme_premium_unlimited_hints",

            /* COLOR */
            COLOR_PREMIUM_KEY_ID = "crossme_color_premium_key",
            COLOR_LEVEL_2_ID = "crossme_level_color_2",
            COLOR_LEVEL_3_ID = "crossme_level_color_3",
            COLOR_LEVEL_4_ID = "crossme_level_color_4",
            COLOR_LEVEL_5_ID = "crossme_level_color_5",
            COLOR_LEVEL_6_ID = "crossme_level_color_6",
            COLOR_LEVEL_7_ID = "crossme_level_color_7",
            COLOR_LEVEL_8_ID = "crossme_level_color_8",
            COLOR_SMALL_HINTS_PACK = "crossme_color_small_hints_pack",
            COLOR_NORMAL_HINTS_PACK = "crossme_color_normal_hints_pack",
            COLOR_LARGE_HINTS_PACK = "crossme_color_large_hints_pack",
            COLOR_HUGE_HINTS_PACK = "crossme_color_huge_hints_pack",
            COLOR_UNLIMITED_HINTS = "crossme_color_unlimited_hints",

            /* COLOR PREMIUM */
            COLOR_PREMIUM_SMALL_HINTS_PACK = "crossme_premium_color_small_hints_pack",
            COLOR_PREMIUM_NORMAL_HINTS_PACK = "crossme_premium_color_normal_hints_pack",
            COLOR_PREMIUM_LARGE_HINTS_PACK = "crossme_premium_color_large_hints_pack",
            COLOR_PREMIUM_HUGE_HINTS_PACK = "crossme_premium_color_huge_hints_pack",
            COLOR_PREMIUM_UNLIMITED_HINTS = "crossme_premium_color_unlimited_hints";

    /**
     * Stays false until a user data request succeeds. A later unsuccessful response sets it back
     * to false.
     */
    private boolean canMakePayments = false;

    public AmazonPurchases(final Activity context)
    {
        super(context);

        // The listener is registered with the application context rather than the Activity. Each
        // callback only forwards its response to this object, so all response handling lives in
        // the methods below.
        PurchasingService.registerListener(context.getApplicationContext(), new PurchasingListener()
        {
            @Override
            public void onUserDataResponse(UserDataResponse userDataResponse)
            {
                // This is the only place the flag is written. Its value comes from the user data
                // request sent in onResume.
                canMakePayments = userDataResponse.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL;
            }

            @Override
            public void onProductDataResponse(ProductDataResponse productDataResponse)
            {
                AmazonPurchases.this.onGetPricesComplete(productDataResponse);
            }

            @Override
            public void onPurchaseResponse(com.amazon.device.iap.model.PurchaseResponse purchaseResponse)
            {
                AmazonPurchases.this.onPurchaseComplete(purchaseResponse);
            }

            @Override
            public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse)
            {
                AmazonPurchases.this.onRestoreComplete(purchaseUpdatesResponse);
            }
        });
    }

    @Override
    public void onResume()
    {
        // Asking for user data on every resume keeps canMakePayments current. Until the first
        // response arrives, canMakePayments() returns false.
        PurchasingService.getUserData();
    }

    @Override
    public void onDestroy()
    {
        // After this runs, getSkuList, getPremiumKeyId, getLevelKeyId and getHintsPackId would
        // dereference a null context, so none of them may be called once the activity is
        // destroyed.
        context = null;
    }

    @Override
    public boolean canMakePayments()
    {
        return canMakePayments;
    }

    /**
     * Builds the set of SKUs whose prices are requested. There are 18 for app type 0 and 18 for
     * app type 1, and any other type gives an empty set.
     */
    private Set<String> getSkuList()
    {
        // app type 0 is the original game, 1 the color game
        final int appType = Integer.valueOf(context.getString(R.string.app_type));
        final Set<String> productSkus;

        switch(appType)
        {
            case 0:
                productSkus = new HashSet<String>(Arrays.asList(
                        ORIGINAL_PREMIUM_KEY_ID,
                        ORIGINAL_LEVEL_2_ID,
                        ORIGINAL_LEVEL_3_ID,
                        ORIGINAL_LEVEL_4_ID,
                        ORIGINAL_LEVEL_5_ID,
                        ORIGINAL_LEVEL_6_ID,
                        ORIGINAL_LEVEL_7_ID,
                        ORIGINAL_LEVEL_8_ID,
                        ORIGINAL_SMALL_HINTS_PACK,
                        ORIGINAL_NORMAL_HINTS_PACK,
                        ORIGINAL_LARGE_HINTS_PACK,
                        ORIGINAL_HUGE_HINTS_PACK,
                        ORIGINAL_UNLIMITED_HINTS,
                        ORIGINAL_PREMIUM_SMALL_HINTS_PACK,
                        ORIGINAL_PREMIUM_NORMAL_HINTS_PACK,
                        ORIGINAL_PREMIUM_LARGE_HINTS_PACK,
                        ORIGINAL_PREMIUM_HUGE_HINTS_PACK,
                        ORIGINAL_PREMIUM_UNLIMITED_HINTS));
                break;
            case 1:
                productSkus = new HashSet<String>(Arrays.asList(
                        COLOR_PREMIUM_KEY_ID,
                        COLOR_LEVEL_2_ID,
                        COLOR_LEVEL_3_ID,
                        COLOR_LEVEL_4_ID,
                        COLOR_LEVEL_5_ID,
                        COLOR_LEVEL_6_ID,
                        COLOR_LEVEL_7_ID,
                        COLOR_LEVEL_8_ID,
                        COLOR_SMALL_HINTS_PACK,
                        COLOR_NORMAL_HINTS_PACK,
                        COLOR_LARGE_HINTS_PACK,
                        COLOR_HUGE_HINTS_PACK,
                        COLOR_UNLIMITED_HINTS,
                        COLOR_PREMIUM_SMALL_HINTS_PACK,
                        COLOR_PREMIUM_NORMAL_HINTS_PACK,
                        COLOR_PREMIUM_LARGE_HINTS_PACK,
                        COLOR_PREMIUM_HUGE_HINTS_PACK,
                        COLOR_PREMIUM_UNLIMITED_HINTS));
                break;
            default:
                productSkus = new HashSet<String>();
                break;
        }
        return productSkus;
    }

    @Override
    public void runRestore()
    {
        // Passing true asks for the full purchase history instead of only the changes since the
        // last call, so each restore reports every receipt the user holds.
        PurchasingService.getPurchaseUpdates(true);
    }

    /**
     * Handles the response to runRestore. On success it gathers entitlement SKUs and reports
     * SUCCESS. Otherwise it reports FAILED with an empty array. The bridge always gets exactly one
     * restoreComplete call per response.
     */
    private void onRestoreComplete(final PurchaseUpdatesResponse purchaseUpdatesResponse)
    {
        final ArrayList<String> restoredProducts = new ArrayList<String>();

        final PurchaseResponse purchaseResponse;

        if(purchaseUpdatesResponse.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL)
        {
            // Calls the base class's no-argument onRestoreComplete before the receipts are read.
            // That is an overload in Purchases, not a recursive call to this method.
            onRestoreComplete();

            for(Receipt receipt : purchaseUpdatesResponse.getReceipts())
            {
                // Only entitlement receipts are collected. Consumable and subscription receipts
                // are skipped, so they never show up in the restored list.
                switch (receipt.getProductType())
                {
                    case ENTITLED:
                        restoredProducts.add(receipt.getSku());
                        break;
                }
            }
            // This branch reports SUCCESS even when there are no receipts, in which case native
            // code gets an empty array.
            purchaseResponse = PurchaseResponse.SUCCESS;
            onCurrentActionComplete();
        }
        else
        {
            purchaseResponse = PurchaseResponse.FAILED;
            onCurrentActionComplete();
        }
        // Runs for both branches after onCurrentActionComplete. The list is turned into a String
        // array sized to fit, which gives an empty array on failure.
        PurchasesNativeBridge.restoreComplete(purchaseResponse.getValue(), restoredProducts.toArray(new String[restoredProducts.size()]));
    }

    @Override
    public void runPurchase(String productId)
    {
        // Only starts the purchase. The outcome comes back later through onPurchaseResponse and
        // onPurchaseComplete.
        PurchasingService.purchase(productId);
    }

    /**
     * Maps the store's purchase status to a bridge result. SUCCESSFUL and ALREADY_PURCHASED both
     * count as SUCCESS, INVALID_SKU becomes ITEM_UNAVAILABLE, and every other status becomes
     * FAILED.
     */
    public void onPurchaseComplete(final com.amazon.device.iap.model.PurchaseResponse purchaseResponse)
    {
        final Purchases.PurchaseResponse purchases;

        switch (purchaseResponse.getRequestStatus())
        {
            case SUCCESSFUL:
                purchases = PurchaseResponse.SUCCESS;
                // Fulfillment is reported only for a new successful purchase, using its receipt
                // ID. ALREADY_PURCHASED sends no fulfillment notice.
                PurchasingService.notifyFulfillment(purchaseResponse.getReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                break;
            case ALREADY_PURCHASED:
                purchases = PurchaseResponse.SUCCESS;
                break;
            case INVALID_SKU:
                purchases = PurchaseResponse.ITEM_UNAVAILABLE;
                break;
            default:
                purchases = PurchaseResponse.FAILED;
                break;
        }
        // The receipt can be null when the request did not succeed, which is why it is checked
        // before reading the SKU.
        final Receipt receipt = purchaseResponse.getReceipt();

        // A missing receipt is sent as an empty SKU string. Native code therefore gets a product
        // ID only when a receipt exists, as in the SUCCESSFUL case, where getReceipt() has already
        // been dereferenced above.
        PurchasesNativeBridge.purchaseComplete(purchases.getValue(), receipt != null ? receipt.getSku() : "");
        // The current action is marked complete only after the bridge has been told, which matches
        // the order in the restore and price handlers.
        onCurrentActionComplete();
    }

    @Override
    public boolean isPurchased(String productId)
    {
        return false;
    }

    @Override
    public void runGetPrices()
    {
        // Requests product data for the SKUs of the current app type. The answer arrives through
        // onProductDataResponse and goes to onGetPricesComplete.
        PurchasingService.getProductData(getSkuList());
    }

    /**
     * Turns the product data into a JSON object keyed by SKU, with a single "price" field in each
     * entry, for example {"crossme_level_2":{"price":"<price string>"}}. The price is the string
     * returned by Product.getPrice.
     */
    private void onGetPricesComplete(final ProductDataResponse result)
    {
        final JSONObject products = new JSONObject();

        final Purchases.PurchaseResponse response;

        if(result.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL)
        {
            try
            {
                final Map<String, Product> productMap = result.getProductData();

                // Each map entry is keyed by SKU, but the JSON key is taken from product.getSku().
                // Only SKUs the store returned appear, so unknown or unavailable SKUs are left
                // out.
                for(String skuId : productMap.keySet())
                {
                    final Product product = productMap.get(skuId);
                    final JSONObject productDetails = new JSONObject();
                    productDetails.put("price", product.getPrice());
                    products.put(product.getSku(), productDetails);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            response = Purchases.PurchaseResponse.SUCCESS;
        }
        else
        {
            // On failure products is still empty, so native code receives FAILED with "{}".
            response = Purchases.PurchaseResponse.FAILED;
        }
        // The product JSON is sent as a string, and onCurrentActionComplete runs after it as in
        // the other handlers.
        PurchasesNativeBridge.getPricesComplete(response.getValue(), products.toString());
        onCurrentActionComplete();
    }

    /**
     * Returns the premium key SKU for the current app type, or an empty string for any type other
     * than 0 or 1.
     */
    @Override
    public String getPremiumKeyId()
    {
        final int appType = Integer.valueOf(context.getString(R.string.app_type));
        final String premiumKey;

        switch(appType)
        {
            case 0:
                premiumKey = ORIGINAL_PREMIUM_KEY_ID;
                break;
            case 1:
                premiumKey = COLOR_PREMIUM_KEY_ID;
                break;
            default:
                premiumKey = "";
                break;
        }
        return premiumKey;
    }

    /**
     * Maps a level number to its unlock SKU. Only levels 2 to 8 have SKUs, so for example levelId
     * 1 or 9 returns an empty string, as does an unknown app type.
     */
    @Override
    public String getLevelKeyId(int levelId)
    {
        final int appType = Integer.valueOf(context.getString(R.string.app_type));
        final String levelKey;

        switch(appType)
        {
            case 0:
                switch(levelId)
                {
                    case 2:
                        levelKey = ORIGINAL_LEVEL_2_ID;
                        break;
                    case 3:
                        levelKey = ORIGINAL_LEVEL_3_ID;
                        break;
                    case 4:
                        levelKey = ORIGINAL_LEVEL_4_ID;
                        break;
                    case 5:
                        levelKey = ORIGINAL_LEVEL_5_ID;
                        break;
                    case 6:
                        levelKey = ORIGINAL_LEVEL_6_ID;
                        break;
                    case 7:
                        levelKey = ORIGINAL_LEVEL_7_ID;
                        break;
                    case 8:
                        levelKey = ORIGINAL_LEVEL_8_ID;
                        break;
                    default:
                        levelKey = "";
                        break;
                }
                break;
            case 1:
                switch(levelId)
                {
                    case 2:
                        levelKey = COLOR_LEVEL_2_ID;
                        break;
                    case 3:
                        levelKey = COLOR_LEVEL_3_ID;
                        break;
                    case 4:
                        levelKey = COLOR_LEVEL_4_ID;
                        break;
                    case 5:
                        levelKey = COLOR_LEVEL_5_ID;
                        break;
                    case 6:
                        levelKey = COLOR_LEVEL_6_ID;
                        break;
                    case 7:
                        levelKey = COLOR_LEVEL_7_ID;
                        break;
                    case 8:
                        levelKey = COLOR_LEVEL_8_ID;
                        break;
                    default:
                        levelKey = "";
                        break;
                }
                break;
            default:
                levelKey = "";
                break;
        }
        return levelKey;
    }

    /**
     * Chooses a hint pack SKU in three steps: premium or not, then app type, then pack size. For
     * example, app type 1 with a premium store and HUGE_PACK gives
     * "crossme_premium_color_huge_hints_pack".
     */
    @Override
    public String getHintsPackId(Purchases.HintsPack hintsPack)
    {
        final int appType = Integer.valueOf(context.getString(R.string.app_type));
        final String hintsPackId;

        // This is a substring match, so any app_store value containing "premium" selects the
        // premium hint SKUs. The match is case-sensitive.
        final boolean premium = context.getString(R.string.app_store).contains("premium");

        if(premium)
        {
            switch(appType)
            {
                case 0:
                    switch(hintsPack)
                    {
                        case SMALL_PACK:
                            hintsPackId = ORIGINAL_PREMIUM_SMALL_HINTS_PACK;
                            break;
                        case NORMAL_PACK:
                            hintsPackId = ORIGINAL_PREMIUM_NORMAL_HINTS_PACK;
                            break;
                        case LARGE_PACK:
                            hintsPackId = ORIGINAL_PREMIUM_LARGE_HINTS_PACK;
                            break;
                        case HUGE_PACK:
                            hintsPackId = ORIGINAL_PREMIUM_HUGE_HINTS_PACK;
                            break;
                        case UNLIMITED_PACK:
                            hintsPackId = ORIGINAL_PREMIUM_UNLIMITED_HINTS;
                            break;
                        // Every HintsPack value handled here has its own case. The default only
                        // sets the local variable for any other value, which returns an empty
                        // string.
                        default:
                            hintsPackId = "";
                            break;
                    }
                    break;
                case 1:
                    switch(hintsPack)
                    {
                        case SMALL_PACK:
                            hintsPackId = COLOR_PREMIUM_SMALL_HINTS_PACK;
                            break;
                        case NORMAL_PACK:
                            hintsPackId = COLOR_PREMIUM_NORMAL_HINTS_PACK;
                            break;
                        case LARGE_PACK:
                            hintsPackId = COLOR_PREMIUM_LARGE_HINTS_PACK;
                            break;
                        case HUGE_PACK:
                            hintsPackId = COLOR_PREMIUM_HUGE_HINTS_PACK;
                            break;
                        case UNLIMITED_PACK:
                            hintsPackId = COLOR_PREMIUM_UNLIMITED_HINTS;
                            break;
                        default:
                            hintsPackId = "";
                            break;
                    }
                    break;
                default:
                    hintsPackId = "";
                    break;
            }
        }
        else
        {
            switch(appType)
            {
                case 0:
                    switch(hintsPack)
                    {
                        case SMALL_PACK:
                            hintsPackId = ORIGINAL_SMALL_HINTS_PACK;
                            break;
                        case NORMAL_PACK:
                            hintsPackId = ORIGINAL_NORMAL_HINTS_PACK;
                            break;
                        case LARGE_PACK:
                            hintsPackId = ORIGINAL_LARGE_HINTS_PACK;
                            break;
                        case HUGE_PACK:
                            hintsPackId = ORIGINAL_HUGE_HINTS_PACK;
                            break;
                        case UNLIMITED_PACK:
                            hintsPackId = ORIGINAL_UNLIMITED_HINTS;
                            break;
                        default:
                            hintsPackId = "";
                            break;
                    }
                    break;
                case 1:
                    switch(hintsPack)
                    {
                        case SMALL_PACK:
                            hintsPackId = COLOR_SMALL_HINTS_PACK;
                            break;
                        case NORMAL_PACK:
                            hintsPackId = COLOR_NORMAL_HINTS_PACK;
                            break;
                        case LARGE_PACK:
                            hintsPackId = COLOR_LARGE_HINTS_PACK;
                            break;
                        case HUGE_PACK:
                            hintsPackId = COLOR_HUGE_HINTS_PACK;
                            break;
                        case UNLIMITED_PACK:
                            hintsPackId = COLOR_UNLIMITED_HINTS;
                            break;
                        default:
                            hintsPackId = "";
                            break;
                    }
                    break;
                default:
                    hintsPackId = "";
                    break;
            }
        }
        // An empty string means no SKU matched the app type and pack.
        return hintsPackId;
    }
}
