/*
 * Creates the Cocos2d-x activity and then hands it to the Facebook, Samsung IAP and ads managers.
 * Every activity result is passed to the Facebook manager after the base class has seen it, so a
 * login that manager started can finish.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.norvarix.tiehua.AdsManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.evraria.samsun.SamsungIapMgr;

/**
 * The launcher activity: starts the Facebook, Samsung IAP and ads bridges with itself.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class finishes its own setup before any manager receives the activity.
        super.onCreate(savedInstanceState);
        FbSDKMgr.getInstance().initSDK(this);
        SamsungIapMgr.getInstance().initSamsungIap(this);
        AdsManager.getInstance().initAdsSDK(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FbSDKMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
