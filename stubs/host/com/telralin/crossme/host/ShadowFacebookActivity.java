// Stand-in for the native game library's side of com.telralin.base.facebook.FacebookActivity.
package com.telralin.crossme.host;

import com.telralin.base.facebook.FacebookActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(FacebookActivity.class)
public class ShadowFacebookActivity extends ShadowActivity {

    @Implementation
    protected static void setUserEmail(String email) {
        NativeGame.record("setUserEmail", email);
    }
}
