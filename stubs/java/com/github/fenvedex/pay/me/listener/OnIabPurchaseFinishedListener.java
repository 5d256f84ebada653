// Stand-in for the pay.me helper's listener.
package com.github.fenvedex.pay.me.listener;

import com.github.fenvedex.pay.me.IabResult;
import com.github.fenvedex.pay.me.model.Purchase;

public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
