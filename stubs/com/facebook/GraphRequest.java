// Stand-in for the Facebook Graph API's "me" request: answers, later on the main looper, with the
// fields asked for of the signed-in user (id, name, and a picture URL built from the picture
// field's modifiers), or with an error when the token is no longer the current, valid session.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final Pattern MODIFIER = Pattern.compile("(\\w+)\\((\\w+)\\)");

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

    public void executeAsync() {
        // Answers from the token on the main looper without a network call, unlike the SDK, which
        // sends the request to the Graph API in the background.
        new Handler(Looper.getMainLooper()).post(this::execute);
    }

    private void execute() {
        if (accessToken != AccessToken.getCurrentAccessToken() || accessToken.isExpired()) {
            callback.onCompleted(null, new GraphResponse(new FacebookException("Error validating access token")));
            return;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String[] parts = field.split("\\.");
                if (parts[0].equals("id")) {
                    me.put("id", accessToken.getUserId());
                } else if (parts[0].equals("name")) {
                    me.put("name", accessToken.getUserName());
                } else if (parts[0].equals("picture")) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl(parts))));
                }
            }
        } catch (JSONException e) {
            callback.onCompleted(null, new GraphResponse(new FacebookException(e.toString())));
            return;
        }
        callback.onCompleted(me, new GraphResponse(null));
    }

    private String pictureUrl(String[] modifiers) {
        StringBuilder url = new StringBuilder("https://graph.facebook.com/" + accessToken.getUserId() + "/picture");
        for (int i = 1; i < modifiers.length; i++) {
            Matcher modifier = MODIFIER.matcher(modifiers[i]);
            if (modifier.matches()) {
                url.append(i == 1 ? '?' : '&').append(modifier.group(1)).append('=').append(modifier.group(2));
            }
        }
        return url.toString();
    }
}
