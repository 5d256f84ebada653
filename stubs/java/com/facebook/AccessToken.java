// Stand-in for the Facebook login SDK's access token: it stands for the signed-in account whose
// profile fields it carries.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
