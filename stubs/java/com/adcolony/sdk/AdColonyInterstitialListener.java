// Stand-in for the AdColony SDK's request listener.
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {
    void onRequestFilled(AdColonyInterstitial ad);
}
