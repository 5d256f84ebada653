package com.telralin.base.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.telralin.base.NativeBridge;
import com.telralin.crossme.GameTest;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookActivityTest extends GameTest {

    /** Starts the activity the game asked for, as Android would. */
    private FacebookActivity startAskedActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
        idle();
        return facebook;
    }

    @Test
    public void reportsTheEmailOrWhyThereIsNone() throws Exception {
        // No account: the login is cancelled.
        NativeBridge.getEmailFromFacebook();
        assertTrue(startAskedActivity().isFinishing());

        LoginManager.signIn(new JSONObject().put("email", "ann@example.com"));
        NativeBridge.getEmailFromFacebook();
        startAskedActivity();
        // Signed in already: the token found is used for the profile.
        NativeBridge.getEmailFromFacebook();
        startAskedActivity();

        LoginManager.signIn(new JSONObject().put("name", "Bob"));
        NativeBridge.getEmailFromFacebook();
        startAskedActivity();

        assertEquals(Arrays.asList(Collections.singletonList(""), Collections.singletonList("ann@example.com"),
                Collections.singletonList("ann@example.com"), Collections.singletonList("empty")), calls("setUserEmail"));
    }

    @Test
    public void closeSignsOutAndFinishes() throws Exception {
        LoginManager.signIn(new JSONObject().put("email", "ann@example.com"));
        NativeBridge.getEmailFromFacebook();
        startAskedActivity();

        NativeBridge.closeFacebookSession();
        assertTrue(startAskedActivity().isFinishing());
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
