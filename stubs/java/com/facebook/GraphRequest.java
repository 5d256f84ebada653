// Stand-in for the Facebook SDK's Graph "me" request: it answers, on the main thread, the asked
// fields of the token's account, or an error when there is no token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The real executeAsync returns its GraphRequestAsyncTask, but this one returns nothing.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (accessToken == null) {
                    callback.onCompleted(null, new GraphResponse(new FacebookException("An active access token must be used")));
                    return;
                }
                JSONObject user = new JSONObject();
                try {
                    // With no fields parameter this answers with an empty object, while the real
                    // Graph API gives default fields such as id and name.
                    for (String field : parameters.getString("fields", "").split(",")) {
                        if (accessToken.profile.has(field)) {
                            user.put(field, accessToken.profile.get(field));
                        }
                    }
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                callback.onCompleted(user, new GraphResponse(null));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
