// Stand-in for the pay.me helper's listener.
package com.github.fenvedex.pay.me.listener;

import com.github.fenvedex.pay.me.IabResult;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
