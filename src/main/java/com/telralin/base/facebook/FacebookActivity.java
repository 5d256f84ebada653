/*
 * Activity that gets the user's email from Facebook, passes it to native code and then finishes.
 * With the "start" extra it registers a login callback, then either uses the current token or
 * starts a login that asks for the email permission. Both paths end in a Graph "me" request for
 * the email field. Native code receives an empty string when login is cancelled or fails, "empty"
 * when the email cannot be read, and the email otherwise. The "close" extra logs out and clears
 * the token.
 */
package com.telralin.base.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {
	private static final String PERMISSION	= "email";
	private CallbackManager callbackManager;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean start = getIntent().getBooleanExtra("start", false);
		if(start) {
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override public void onSuccess(LoginResult loginResult) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					// The token is read again from the SDK here; the one in loginResult is not
					// used.
					requestUserData(accessToken);
				}
				@Override public void onCancel() {
					finishFailed();
				}
				@Override public void onError(FacebookException exception) {
					finishFailed();
				}
			});
			
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if(accessToken != null) {
				requestUserData(accessToken);
			} else {
				// The login result comes back through onActivityResult, which hands it to
				// callbackManager.
				LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList(PERMISSION));
			}
		}
		
		boolean close = getIntent().getBooleanExtra("close", false);
		if(close) {
			LoginManager.getInstance().logOut();
			AccessToken.setCurrentAccessToken(null);
			finish();
		}
	}
	
	private void requestUserData(AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override public void onCompleted(JSONObject object, GraphResponse response) {
				// A failed request clears the token, so the next start goes through a fresh login.
				if(response.getError() == null && object != null) {
					try {
						// getString throws when the field is missing, for example when no email is
						// shared, so that case reports "empty".
						String email = object.getString("email");
						finishSuccess(email);
					} catch(JSONException e) {
						e.printStackTrace();
						finishFailedToGetData();
					}
				} else {
					AccessToken.setCurrentAccessToken(null);
					finishFailedToGetData();
				}
			}
		});
		
		Bundle parameters = new Bundle();
		parameters.putString("fields", PERMISSION);
		request.setParameters(parameters);
		request.executeAsync();
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result on lets the callback registered in onCreate fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	private void finishFailed() {
		setEmail("");
		finish();
	}
	
	private void finishFailedToGetData() {
		setEmail("empty");
		finish();
	}
	
	private void finishSuccess(String email) {
		setEmail(email);
		finish();
	}
	
	private void setEmail(String email) {
		// Native code never receives null; null becomes an empty string, the same value as a
		// failed login.
		setUserEmail(email == null ? "" : email);
	}
	
	public static native void setUserEmail(String email);
}
