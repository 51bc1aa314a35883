/*
 * Tests FbSDKMgr's login, session and profile calls. Each login starts a login screen intent,
 * which Robolectric's activity shadow catches and answers. AppActivity passes that answer on to
 * the manager, and the outcome comes back as a script call read with evaluated(). The session is
 * the static current AccessToken, which the base class clears before each test.
 */
package org.cocos2dx.javascript;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class FacebookTest extends AppTestBase {
    private static FbSDKMgr fb() {
        return FbSDKMgr.getInstance();
    }

    @Before
    public void startApp() {
        // The startup ad scripts are discarded, so each test sees only its own calls.
        start();
        evaluated();
    }

    /** Calls login and answers the login screen it started, as the user would. */
    private void login(int resultCode, Intent result) {
        fb().login();
        // login must have started an activity for result; taking it from the shadow also removes
        // it, so the next call sees only a newer one.
        Intent loginScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, loginScreen.getAction());
        // The result is delivered with the request code the intent was started with, which is how
        // AppActivity's onActivityResult hands it to the manager.
        shadowOf(activity).receiveResult(loginScreen, resultCode, result);
    }

    private static Intent user(String id, String name) {
        // These are the result extras that LoginManager reads to make the new current token.
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_USER_NAME, name);
    }

    @Test
    public void loginReportsTheSignedInUser() {
        login(Activity.RESULT_OK, user("1001", "Ann"));
        // The success call carries the user id and not the name.
        assertEquals(singletonList("signWithFacebookSuccess(\"1001\")"), evaluated());
    }

    @Test
    public void loginCancelOrErrorReportsFailure() {
        // A cancel with no data and an error extra both reach the game as the same failure call.
        login(Activity.RESULT_CANCELED, null);
        assertEquals(singletonList("signWithFacebookFailure()"), evaluated());
        login(Activity.RESULT_CANCELED, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network"));
        assertEquals(singletonList("signWithFacebookFailure()"), evaluated());
        assertFalse(fb().isLoggedIn());
    }

    @Test
    public void sessionFollowsLoginLogoutAndExpiry() {
        assertFalse(fb().isLoggedIn());
        login(Activity.RESULT_OK, user("1001", "Ann"));
        assertTrue(fb().isLoggedIn());
        // A valid session is logged out when login starts again.
        fb().login();
        assertFalse(fb().isLoggedIn());
        login(Activity.RESULT_OK, user("1001", "Ann"));
        fb().logOut();
        assertFalse(fb().isLoggedIn());
        // This token is current but expired one second ago, so isLoggedIn must check the expiry as
        // well as the presence of a token.
        AccessToken.setCurrentAccessToken(new AccessToken("1001", "Ann", new Date(System.currentTimeMillis() - 1000)));
        assertFalse(fb().isLoggedIn());
    }

    @Test
    public void profileGivesNameAndPicture() {
        // The quotes in the name check that the script call escapes them.
        login(Activity.RESULT_OK, user("1001", "Ann \"A\" Lee"));
        evaluated();
        // GraphRequest builds the picture URL from the field's modifiers, so width=100&height=100
        // means the manager asked for a field such as picture.width(100).height(100).
        fb().getFacebookUserInfo();
        // JSONObject.quote escapes quotes and slashes, both read back as they were by the script.
        assertEquals(singletonList("getFacebookUserInfoSuccess(\"Ann \\\"A\\\" Lee\","
                + "\"https:\\/\\/graph.facebook.com\\/1001\\/picture?width=100&height=100\")"), evaluated());
    }

    @Test
    public void profileFailsWhenNotLoggedInOrGraphErrs() {
        // With no session this fails, without any login having been tried.
        fb().getFacebookUserInfo();
        assertEquals(singletonList("getFacebookUserInfoFailure()"), evaluated());
        login(Activity.RESULT_OK, user("1001", "Ann"));
        evaluated();
        // The session ends before the Graph answers, so the Graph rejects the token.
        fb().getFacebookUserInfo();
        fb().logOut();
        // The failure still arrives after logOut, because the Graph answer runs only when the
        // looper is idled.
        assertEquals(singletonList("getFacebookUserInfoFailure()"), evaluated());
    }
}
