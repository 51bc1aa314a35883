/*
 * Connects Facebook login and profile lookup to the game's JavaScript layer, reporting each result
 * by evaluating a JS function call on the GL thread. initSDK must run first, because it stores the
 * activity and creates the callback manager that the other methods use. The activity must also
 * pass its results to onActivityResult so that the login callback fires. login only starts the
 * flow, and its outcome arrives through the registered callback, while getFacebookUserInfo sends
 * an asynchronous Graph "me" request for the name and picture URL.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class FbSDKMgr {
    private Cocos2dxActivity mMainActivity = null;
    private static FbSDKMgr singleInstance;

    //Creating a callback Manager
    private CallbackManager callbackManager = null;

    private FbSDKMgr() {

    }

    /**
     * Synchronized, so two threads calling this for the first time still share a single instance.
     */
    public synchronized static FbSDKMgr getInstance() {
        if (singleInstance == null) {
            singleInstance = new FbSDKMgr();
        }
        return singleInstance;
    }

    /**
     * Calling this again replaces the activity and manager and registers the callback on the new
     * manager.
     */
    public void initSDK(Cocos2dxActivity activity) {
        mMainActivity = activity;
        //initialize callbackManager
        callbackManager = CallbackManager.Factory.create();

        //Registering LoginManager with CallbackManager
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("FbSDKMgr", "Facebook login succeeded");
                String userId = loginResult.getAccessToken().getUserId();

                // The user id is placed inside double quotes, so an id of 123 gives
                // signWithFacebookSuccess("123").
                String jsCommand = "signWithFacebookSuccess(\"" + userId + "\")";
                callJsEvlStringInOpenGLThread(jsCommand);
            }

            @Override
            public void onCancel() {
                Log.d("FbSDKMgr", "Facebook login canceled");
                // Cancel and error call the same JS function, so the script cannot tell them
                // apart.
                callJsEvlStringInOpenGLThread("signWithFacebookFailure()");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("FbSDKMgr", "Facebook login exception " + e.toString());
                callJsEvlStringInOpenGLThread("signWithFacebookFailure()");
            }
        });
    }

    public void login() {
        // A valid session is ended first, so each call runs a new login flow instead of reusing
        // the current token.
        if (isLoggedIn()) {
            logOut();
        }

        LoginManager.getInstance().logInWithReadPermissions(mMainActivity, Arrays.asList("public_profile"));
    }

    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A null token means no session, and an expired token also counts as logged out.
        return accessToken != null && !accessToken.isExpired();
    }

    public void logOut() {
        // Errors are logged and swallowed, so login still goes on to start the flow.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            Log.w("FbSDKMgr", "Facebook LoginManager logOut exception: " + e.toString());
        }
    }

    public void getFacebookUserInfo() {
        if (!isLoggedIn()) {
            Log.d("FbSDKMgr", "Facebook getFacebookUserInfo error not login");
            callJsEvlStringInOpenGLThread("getFacebookUserInfoFailure()");
            return;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // Success needs both a parsed body and no error on the response.
                if (me != null && response.getError() == null) {
                    String name = me.optString("name");
                    String url = me.optJSONObject("picture").optJSONObject("data").optString("url");

                    // quote the values as JS string literals so that quotes in them cannot break the script
                    String jsCommand = "getFacebookUserInfoSuccess(" + JSONObject.quote(name) + "," + JSONObject.quote(url) + ")";
                    callJsEvlStringInOpenGLThread(jsCommand);
                } else {
                    callJsEvlStringInOpenGLThread("getFacebookUserInfoFailure()");
                    return;
                }
            }
        });

        Bundle bundle = new Bundle();
        // Asks for a 100x100 picture, whose URL is then read from picture.data.url.
        bundle.putString("fields", "id,name,picture.width(100).height(100)");
        graphRequest.setParameters(bundle);
        // Returns at once, and onCompleted runs later.
        graphRequest.executeAsync();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs initSDK first, since callbackManager is null until then.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The JS call is queued on the GL thread, and the calling thread does not wait for it to run.
     */
    public void callJsEvlStringInOpenGLThread(final String jsString) {
        mMainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsString);
            }
        });
    }

}
