// Stand-in for the Facebook login SDK: no account is signed in on the device unless a test signs
// one in with signIn. A login then succeeds with a token for that account; without one it is
// cancelled. Results arrive on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The device's account, with its profile fields; null signs it out. */
    public static void signIn(JSONObject profile) {
        account = profile;
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginCallback) {
        callback = loginCallback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> loginCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (account == null) {
                    loginCallback.onCancel();
                } else {
                    AccessToken.setCurrentAccessToken(new AccessToken(account));
                    loginCallback.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
