/*
 * Loads and shows Unity Ads rewarded and interstitial placements for AdsManager. initAdsSDK passes
 * this object to UnityAds.initialize as the listener, and onInitializationComplete then asks
 * AdsManager for both first loads, which come back into the preload methods. Load listeners set or
 * clear the flags and report to AdsManager. Show listeners clear the loaded flag, report open,
 * click, failure or close, and after completion request the next ad. The has methods only read the
 * loaded flags and never start a load.
 */
package com.norvarix.tiehua;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

/**
 * Wraps Unity Ads behind AdsProvider and also receives the SDK init callbacks. Each ad kind has
 * a loading flag and a loaded flag, so at most one load is in flight and a cached ad is not
 * reloaded.
 */
public class UnityAdsProvider implements AdsProvider, IUnityAdsInitializationListener {
    private static final String TAG = "UnityAdsProvider";
    /**
     * Passed to UnityAds.initialize as the game ID.
     */
    private String unityAdsGameID = "YOUR_UNITY_GAME_ID";
    /**
     * Each of these placement IDs is used for both the load and the show of its ad kind.
     */
    private String unityRewardAdUnitId = "Rewarded_Android";
    private String unityInterstitialAdUnitId = "Interstitial_Android";

    /**
     * A boxed Boolean, filled from the primitive isTest and unboxed again when passed to
     * initialize.
     */
    private Boolean unityAdsTestMode;
    private Activity mMainActivity;

    /**
     * The pending-load flag, set by preloadRewardedAds and cleared by either load callback.
     */
    private boolean rewardAdsIsLoading;
    /**
     * True from a successful load until a show starts, is clicked, fails or completes.
     */
    private boolean rewardAdsLoaded;

    private boolean interstitialAdsIsLoading;
    private boolean interstitialAdsLoaded;

    @Override
    public void initAdsSDK(Activity mainActivity, boolean isTest) {
        unityAdsTestMode = isTest;
        mMainActivity = mainActivity;
        // The application context goes to initialize, while show uses the stored Activity. This
        // object is the listener, so the first loads start only from onInitializationComplete.
        UnityAds.initialize(mMainActivity.getApplicationContext(), unityAdsGameID, unityAdsTestMode, this);
    }

    @Override
    public void preloadInterstitialAds() {
        // Skips the request while a load is pending or an ad is already cached, so repeated calls
        // never start a duplicate load.
        if (interstitialAdsIsLoading) {
            Log.d(TAG, "preloadInterstitialAds: interstitialAdsIsLoading");
            return;
        } else if (interstitialAdsLoaded) {
            Log.d(TAG, "preloadInterstitialAds: interstitialAdsLoaded");
            return;
        }
        // Set before calling load, so a call made before the callback arrives sees the pending
        // state and returns.
        interstitialAdsIsLoading = true;
        Log.d(TAG, "preloadInterstitialAds: interstitialAds start loading.");
        // The listener clears the pending flag on both outcomes. Otherwise every later preload
        // would return at the first guard.
        UnityAds.load(unityInterstitialAdUnitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                interstitialAdsLoaded = true;
                interstitialAdsIsLoading = false;
                Log.d(TAG, "UnityAds interstitial ads loaded");
                AdsManager.getInstance().interstitialDidLoad();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                interstitialAdsLoaded = false;
                interstitialAdsIsLoading = false;
                Log.e(TAG, "Unity interstitial Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                AdsManager.getInstance().interstitialDidFailToLoadWithError();
            }
        });
    }

    @Override
    public void showInterstitialAds() {
        // A pending load or no cached ad makes this a silent no-op, and AdsManager gets no
        // callback for it.
        if (interstitialAdsIsLoading) {
            Log.d(TAG, "showInterstitialAds: interstitialAdsIsLoading");
            return;
        }
        if (!interstitialAdsLoaded) {
            Log.d(TAG, "showInterstitialAds: interstitialAds unloaded!");
            return;
        }

        Log.d(TAG, "showInterstitialAds: InterstitialAds is showing.");

        // The flags are not changed before the call. The listener clears interstitialAdsLoaded
        // once the show starts or fails.
        UnityAds.show(mMainActivity, unityInterstitialAdUnitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowStart(String placementId) {
                Log.d(TAG, "interstitial onUnityAdsShowStart: " + placementId);
                // Cleared as soon as the show starts, because a shown ad cannot be shown again.
                // hasInterstitial stays false until the next load succeeds.
                interstitialAdsLoaded = false;
                AdsManager.getInstance().interstitialDidOpen();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                Log.d(TAG, "interstitial onUnityAdsShowClick: " + placementId);
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                Log.e(TAG, "Unity interstitial Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
                interstitialAdsLoaded = false;
                // AdsManager reports the failure to JS and requests a new interstitial load.
                AdsManager.getInstance().interstitialDidFailToShowWithError();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                Log.d(TAG, "interstitial onUnityAdsShowComplete: " + placementId);
                if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                }

                // Cleared on completion whatever the state, then close is reported and the next
                // load is requested through AdsManager.
                interstitialAdsLoaded = false;
                // interstitialDidClose already requests a load, which sets the pending flag, so
                // the call below normally returns at that guard.
                AdsManager.getInstance().interstitialDidClose();

                //预加载
                AdsManager.getInstance().loadInterstitialAds();
            }
        });
    }

    @Override
    public void preloadRewardedAds() {
        // Uses the same two guards as preloadInterstitialAds: a pending load or a cached ad ends
        // the call.
        if (rewardAdsIsLoading) {
            Log.d(TAG, "preloadRewardedAds: rewardAdsIsLoading");
            return;
        } else if (rewardAdsLoaded) {
            Log.d(TAG, "preloadRewardedAds: rewardAdsLoaded");
            return;
        }
        // Set before load so overlapping calls return early until the callback clears it.
        rewardAdsIsLoading = true;
        Log.d(TAG, "preloadRewardedAds: rewardAds start loading.");
        // Both outcomes clear rewardAdsIsLoading, so the next preload can run after either one.
        UnityAds.load(unityRewardAdUnitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d(TAG, "UnityAds reward ads loaded");
                rewardAdsLoaded = true;
                rewardAdsIsLoading = false;
                AdsManager.getInstance().onRewardedAdsLoaded();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Log.e(TAG, "Unity reward Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                rewardAdsLoaded = false;
                rewardAdsIsLoading = false;
                AdsManager.getInstance().rewardedVideoDidFailToLoad();
            }
        });
    }

    @Override
    public void showRewardedAds() {
        // A call while a load is pending or nothing is cached returns silently, with no JS event.
        if (rewardAdsIsLoading) {
            Log.d(TAG, "showRewardedAds: rewardAdsIsLoading");
            return;
        }
        if (!rewardAdsLoaded) {
            Log.d(TAG, "showRewardedAds: rewardAds unloaded!");
            return;
        }

        Log.d(TAG, "showRewardedAds: RewardedAds is showing.");

        UnityAds.show(mMainActivity, unityRewardAdUnitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowStart(String placementId) {
                Log.v(TAG, "reward onUnityAdsShowStart: " + placementId);
                // Cleared at show start so hasRewardedVideo turns false while the ad is still on
                // screen.
                rewardAdsLoaded = false;
                AdsManager.getInstance().rewardedVideoDidOpen();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                Log.v(TAG, "reward onUnityAdsShowClick: " + placementId);
                // A click also clears the loaded flag, which the show start has normally already
                // done.
                rewardAdsLoaded = false;
                AdsManager.getInstance().didClickRewardedVideo();
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                Log.e(TAG, "Unity reward Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
                rewardAdsLoaded = false;
                // AdsManager reports the failure to JS and requests the next rewarded ad.
                AdsManager.getInstance().rewardedVideoDidFailToShowWithError();
            }


            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                Log.d(TAG, "reward onUnityAdsShowComplete: " + placementId);
                rewardAdsLoaded = false;
                // Only a COMPLETED view grants the reward, and rewardType is always 1. A skipped
                // view still closes and triggers a reload.
                if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    //返回rewardType
                    int rewardType = 1;
                    Log.d(TAG, "onUnityAdsShowComplete: call didReceiveReward " + placementId + " " + rewardType);
                    // For example, a completed view of Rewarded_Android reaches JS as
                    // didReceiveRewardForPlacement("Rewarded_Android",1).
                    AdsManager.getInstance().didReceiveReward(placementId, rewardType);
                }

                // rewardedVideoDidClose already requests a reload, so the load call after it
                // normally returns at the pending guard.
                AdsManager.getInstance().rewardedVideoDidClose();

                //预加载
                AdsManager.getInstance().loadRewardVideoAds();
            }
        });
    }

    /**
     * True only after a successful load with no show started since.
     */
    @Override
    public boolean hasRewardedVideo() {
        // Reading this flag never starts a load, unlike the Google provider.
        return rewardAdsLoaded;
    }

    @Override
    public boolean hasInterstitial() {
        return interstitialAdsLoaded;
    }

    /**
     * The first loads of both kinds are requested here, once the SDK is ready, and they go through
     * AdsManager.
     */
    @Override
    public void onInitializationComplete() {
        Log.d(TAG, "onInitializationComplete: start load VideoAds and InterstitialAds");
        // These loads go through AdsManager, which forwards them to its current provider.
        AdsManager.getInstance().loadRewardVideoAds();
        AdsManager.getInstance().loadInterstitialAds();
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        // Only logged, so nothing loads and both has-methods stay false.
        Log.w(TAG, "onInitializationFailed: " + message);
    }

    @Override
    public String getInfo() {
        // This label is returned through AdsManager.getInfo.
        return "Unity";
    }
}
