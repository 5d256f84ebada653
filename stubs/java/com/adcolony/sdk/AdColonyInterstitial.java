// Stand-in for an AdColony interstitial: it shows once, and a second show does nothing and
// returns false. Nothing here passes time, so it never expires.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private boolean shown = false;

    public boolean isExpired() {
        return false;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.reward();
        return true;
    }
}
