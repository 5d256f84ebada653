// Stand-in for the pay.me helper's listener.
package com.github.fenvedex.pay.me.listener;

import com.github.fenvedex.pay.me.IabResult;
import com.github.fenvedex.pay.me.model.Purchase;

import java.util.List;

public interface OnConsumeMultiFinishedListener {
    void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
}
