// Stand-in for the native game library's side of com.telralin.base.purchases.PurchasesNativeBridge.
package com.telralin.crossme.host;

import com.telralin.base.purchases.PurchasesNativeBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PurchasesNativeBridge.class)
public class ShadowPurchasesNativeBridge {

    @Implementation
    protected static void purchaseComplete(int resultCode, String productId, String receipt) {
        NativeGame.record("purchaseComplete", resultCode, productId, receipt);
    }

    @Implementation
    protected static void restoreComplete(int resultCode, String[] purchases) {
        NativeGame.record("restoreComplete", resultCode, purchases);
    }

    @Implementation
    protected static void getPricesComplete(int resultCode, String prices) {
        NativeGame.record("getPricesComplete", resultCode, prices);
    }

    @Implementation
    protected static void setPurchases(String products) {
        NativeGame.record("setPurchases", products);
    }
}
