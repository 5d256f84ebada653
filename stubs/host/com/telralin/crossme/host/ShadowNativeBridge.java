// Stand-in for the native game library's side of com.telralin.base.NativeBridge.
package com.telralin.crossme.host;

import com.telralin.base.NativeBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeBridge.class)
public class ShadowNativeBridge {

    @Implementation
    protected static void setParameters(String data) {
        NativeGame.record("setParameters", data);
    }

    @Implementation
    protected static void setTextFromDialog(String data) {
        NativeGame.record("setTextFromDialog", data);
    }

    /** The game consumes no key. */
    @Implementation
    protected static boolean onKeyDown(int keyCode) {
        NativeGame.record("onKeyDown", keyCode);
        return false;
    }

    @Implementation
    protected static void onConfigurationChanged() {
        NativeGame.record("onConfigurationChanged");
    }
}
