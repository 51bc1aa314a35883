/*
 * Provides the tests with a reset process state and two helpers. start builds AppActivity through
 * Robolectric's full setup lifecycle. evaluated runs the main looper and then collects the scripts
 * logged under the bridge's tag. Ad, login and store callbacks are posted to the main looper, so
 * nothing reaches the log until evaluated idles it, and the tests assert on batches of scripts
 * between those calls.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.google.android.gms.ads.MobileAds;
import com.norvarix.tiehua.AdsManager;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.evraria.samsun.SamsungIapMgr;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts as a new process would: no singletons, no session, a fresh store and ad SDKs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppActivity activity;

    @Before
    public void newProcess() throws Exception {
        // Clearing each singleton field makes the next getInstance build a new manager. A field
        // name that no longer matches its declaration makes getDeclaredField throw, and setup
        // fails for every test.
        setStatic(FbSDKMgr.class, "singleInstance", null);
        setStatic(SamsungIapMgr.class, "singleInstance", null);
        setStatic(AdsManager.class, "INSTACNE", null);
        setStatic(AccessToken.class, "current", null);
        setStatic(IapHelper.class, "instance", null);
        // These switches are static, so without this reset a value set by one test would carry
        // into the next.
        setStatic(UnityAds.class, "initialized", false);
        MobileAds.setNoFill(false);
        UnityAds.setUserSkips(false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields are private, so they can only be written once access checks are turned off.
        field.setAccessible(true);
        // The receiver is null because every field reset here is static.
        field.set(null, value);
    }

    protected void start() {
        // setup() runs create, start and resume, so whatever the app does in those callbacks has
        // already been posted by the time this returns.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs what is posted to the main looper, and returns the scripts evaluated since last asked. */
    protected List<String> evaluated() {
        // Idling runs every task that is due, including tasks posted by the ones it runs, so
        // chains such as a close followed by a reload finish in one call.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        // Scripts are read from the log entries that the bridge writes under its TAG, one entry
        // per script.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        // Clearing the log means the next call returns only the scripts evaluated after this one.
        ShadowLog.clear();
        return scripts;
    }
}
