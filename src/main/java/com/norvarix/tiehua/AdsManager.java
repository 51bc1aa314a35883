/*
 * Holds one ad provider behind a singleton and forwards the game's load, availability and show
 * requests to it. The provider reports ad events back through the package-private callback
 * methods. Each callback builds a fixed JavaScript call string and posts it to the Cocos2d-x GL
 * thread, so the JS side receives RewardedVideo and Interstitial events. Close and show-failure
 * callbacks also request the next ad of the same kind. The expected order is setAdsProvider if
 * needed, then initAdsSDK with the activity, and only then loads, shows and callbacks.
 */
package com.norvarix.tiehua;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Process-wide bridge between the ad provider and the Cocos2d-x JS side. The provider's event
 * callbacks are turned into JS calls here.
 */
public class AdsManager {
    private static final String TAG = "AdsManager";
    /**
     * Created lazily by getInstance. The providers reach this same object through getInstance when
     * they report events.
     */
    private static AdsManager INSTACNE;
    private AdsProvider provider;
    private Cocos2dxActivity mMainActivity;
    /**
     * Only ever assigned false in this class, so initAdsSDK always passes false to the provider.
     */
    private boolean testMode;

    /**
     * Starts with the Google provider, which stays in place until setAdsProvider replaces it.
     */
    protected AdsManager () {
        testMode = false;
        provider = new GoogleAdsProvider();
    }

    /**
     * Synchronized, so concurrent first calls from the UI and GL threads create only one instance.
     */
    public synchronized static AdsManager getInstance() {
        if (INSTACNE == null) {
            INSTACNE = new AdsManager();
        }
        return INSTACNE;
    }

    /**
     * Must be called before any provider callback fires, because callJsEvlStringInOpenGLThread
     * posts through mMainActivity.
     */
    public void initAdsSDK(Cocos2dxActivity activity) {
        mMainActivity = activity;
        // The provider keeps the activity for its own loads and shows. With the Google provider
        // this call also starts the first interstitial and rewarded loads. With the Unity provider
        // those loads wait for its init callback.
        provider.initAdsSDK(mMainActivity, testMode);
    }

    public AdsProvider getAdsProvider() {
        return provider;
    }

    /**
     * Replaces the default Google provider; call it before initAdsSDK.
     */
    public void setAdsProvider(AdsProvider provider) {
        this.provider = provider;
    }

    /**
     * Returns the provider's label, which is GoogleAds or Unity for the two providers here.
     */
    public String getInfo() {
        return provider.getInfo();
    }

    public void loadRewardVideoAds() {
        Log.d(TAG, "loadRewardVideoAds: ");
        // The provider's guards apply, so a call while an ad is cached or a request is pending
        // does nothing.
        getAdsProvider().preloadRewardedAds();
    }

    public void loadInterstitialAds() {
        Log.d(TAG, "loadInterstitialAds: ");
        getAdsProvider().preloadInterstitialAds();
    }

    public boolean isRewardVideoAdAvailable() {
        // The result depends on the provider. The Google one also starts a load when the answer is
        // false, while the Unity one only reads its flag.
        return getAdsProvider().hasRewardedVideo();
    }

    public boolean isInterstitialAdAvailable() {
        return getAdsProvider().hasInterstitial();
    }

    public void showRewardVideoAd() {
        // If no ad is ready, both providers only log, and no JS event follows.
        getAdsProvider().showRewardedAds();
    }

    public void showInterstitialAd() {
        getAdsProvider().showInterstitialAds();
    }

    // Callbacks from the ad provider.
    void rewardedVideoDidFailToLoad() {
        callJsEvlStringInOpenGLThread("RewardedVideo.rewardedVideoDidFailToLoad()");
    }

    /**
     * Both providers call this. Google passes the reward type as placementName and the amount as
     * totalReward. Unity passes the placement ID and 1.
     */
    void didReceiveReward(String placementName, int totalReward) {
        Log.d(TAG, "didReceiveReward: " + placementName + " " + totalReward);
        // Escape the name so it stays a plain JS string literal
        String safeName = placementName == null ? null : placementName
                .replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // A null name is concatenated as the text null, so JS receives the string "null". For
        // example, name a"b with reward 10 becomes
        // RewardedVideo.didReceiveRewardForPlacement("a\"b",10).
        callJsEvlStringInOpenGLThread("RewardedVideo.didReceiveRewardForPlacement(\"" + safeName + "\"," + totalReward + ")");
    }

    void rewardedVideoDidFailToShowWithError() {
        callJsEvlStringInOpenGLThread("RewardedVideo.rewardedVideoDidFailToShowWithError()");
        // Show failures and dismissals trigger a reload, so another ad is ready for the next show.
        loadRewardVideoAds();
    }

    void rewardedVideoDidOpen() {
        callJsEvlStringInOpenGLThread("RewardedVideo.rewardedVideoDidOpen()");
    }

    void rewardedVideoDidClose() {
        callJsEvlStringInOpenGLThread("RewardedVideo.rewardedVideoDidClose()");
        // The JS event is only queued for the GL thread, so this reload request can start before
        // the JS side sees the close.
        loadRewardVideoAds();
    }

    void didClickRewardedVideo() {
        callJsEvlStringInOpenGLThread("RewardedVideo.didClickRewardedVideo()");
    }

    void onRewardedAdsLoaded() {
        callJsEvlStringInOpenGLThread("RewardedVideo.onRewardedAdsLoaded()");
    }

    void interstitialDidLoad() {
        callJsEvlStringInOpenGLThread("Interstitial.interstitialDidLoad()");

    }

    void interstitialDidFailToLoadWithError() {
        callJsEvlStringInOpenGLThread("Interstitial.interstitialDidFailToLoadWithError()");

    }

    void interstitialDidOpen() {
        callJsEvlStringInOpenGLThread("Interstitial.interstitialDidOpen()");
    }

    void interstitialDidClose() {
        callJsEvlStringInOpenGLThread("Interstitial.interstitialDidClose()");
        // Uses the same reload pattern as the rewarded close handler.
        loadInterstitialAds();
    }

    void interstitialDidFailToShowWithError() {
        callJsEvlStringInOpenGLThread("Interstitial.interstitialDidFailToShowWithError()");
        loadInterstitialAds();
    }

    // must call all callback methods on OpenGL thread
    public void callJsEvlStringInOpenGLThread(final String jsString) {
        // Provider callbacks arrive on the UI thread, and the JS evaluation is handed off to the
        // GL thread.
        mMainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsString);
            }
        });
    }

}
