// Stand-in for the Facebook SDK's login manager: login starts the login screen (an intent with
// ACTION_LOGIN) for a result. That result decides: an error extra gives an error, a cancel or no
// user a cancel, and a signed-in user id (with the user's name) a new current AccessToken and
// success.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_ERROR = "error";
    public static final int LOGIN_REQUEST_CODE = 0xFB;
    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK || userId == null) {
                callback.onCancel();
            } else {
                AccessToken accessToken = new AccessToken(userId,
                        data.getStringExtra(EXTRA_USER_NAME), new Date(System.currentTimeMillis() + SESSION_MILLIS));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts a plain intent for the test to answer, whereas the SDK opens its own login
        // activity or a browser.
        Intent login = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(login, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only clears the token, unlike the SDK, which also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
