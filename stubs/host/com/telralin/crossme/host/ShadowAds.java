// Stand-in for the native game library's side of com.telralin.base.ads.Ads.
package com.telralin.crossme.host;

import com.telralin.base.ads.Ads;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Ads.class)
public class ShadowAds {

    @Implementation
    protected static void onAdInitialized(int[] networks) {
        NativeGame.record("onAdInitialized", networks);
    }

    @Implementation
    protected static void onAdShow() {
        NativeGame.record("onAdShow");
    }

    @Implementation
    protected static void onAdClose(boolean completed) {
        NativeGame.record("onAdClose", completed);
    }
}
