// Stand-in for an AdColony interstitial: live until it is shown once.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private boolean expired = false;

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        expired = true;
        AdColony.reward();
        return true;
    }
}
