// Stand-in for the Amazon in-app purchasing SDK: a signed-in user who holds no receipts and pays
// nothing. Only a test's own calls list products (listProduct), give receipts (hold) or let the
// next purchase be paid (payNextPurchase). Answers reach the listener on the main thread.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchasingService {
    private static final Map<String, Product> catalog = new LinkedHashMap<>();
    private static final List<Receipt> receipts = new ArrayList<>();
    private static final Map<String, FulfillmentResult> fulfillments = new HashMap<>();
    private static boolean nextPurchasePaid = false;
    private static PurchasingListener listener;

    /** Back to a fresh user: nothing listed, held or fulfilled. */
    public static void reset() {
        catalog.clear();
        receipts.clear();
        fulfillments.clear();
        nextPurchasePaid = false;
    }

    public static void listProduct(String sku, String price, ProductType type) {
        catalog.put(sku, new Product(sku, price, type));
    }

    public static void hold(String sku, ProductType type) {
        receipts.add(new Receipt("receipt-" + receipts.size(), sku, type));
    }

    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    /** The fulfillment the app reported for each receipt id. */
    public static Map<String, FulfillmentResult> getFulfillments() {
        return fulfillments;
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Here getUserData, getProductData, purchase and getPurchaseUpdates return nothing, while the
     * real SDK's versions return the RequestId that their responses carry.
     */
    public static void getUserData() {
        post(new Runnable() {
            @Override public void run() {
                listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL));
            }
        });
    }

    /**
     * A requested SKU that is not listed is silently dropped, whereas the real response also
     * reports such SKUs as unavailable.
     */
    public static void getProductData(Set<String> skus) {
        final Map<String, Product> products = new HashMap<>();
        for (String sku : skus) {
            if (catalog.containsKey(sku)) {
                products.put(sku, catalog.get(sku));
            }
        }
        post(new Runnable() {
            @Override public void run() {
                listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products));
            }
        });
    }

    public static void purchase(String sku) {
        PurchaseResponse.RequestStatus status;
        Receipt receipt = null;
        if (isEntitled(sku)) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (!nextPurchasePaid) {
            status = PurchaseResponse.RequestStatus.FAILED;
        } else if (!catalog.containsKey(sku)) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else {
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
            nextPurchasePaid = false;
            hold(sku, catalog.get(sku).getProductType());
            receipt = receipts.get(receipts.size() - 1);
        }
        final PurchaseResponse response = new PurchaseResponse(status, receipt);
        post(new Runnable() {
            @Override public void run() {
                listener.onPurchaseResponse(response);
            }
        });
    }

    private static boolean isEntitled(String sku) {
        for (Receipt receipt : receipts) {
            if (receipt.getSku().equals(sku) && receipt.getProductType() == ProductType.ENTITLED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The reset flag is ignored, so every held receipt comes back on each call; the real SDK with
     * reset false returns only what changed since the last call.
     */
    public static void getPurchaseUpdates(boolean reset) {
        final List<Receipt> held = new ArrayList<>(receipts);
        post(new Runnable() {
            @Override public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, held));
            }
        });
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        fulfillments.put(receiptId, result);
    }
}
