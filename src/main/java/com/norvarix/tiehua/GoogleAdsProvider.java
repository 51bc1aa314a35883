/*
 * Loads and shows Google Mobile Ads ads for AdsManager. initAdsSDK picks the test or production
 * unit IDs, starts the SDK and requests both first loads. Each preload posts RewardedAd.load or
 * InterstitialAd.load to the UI thread, and the load callbacks fill the slot, clear the requesting
 * flag and report to AdsManager. Shows also run on the UI thread. Their full-screen callbacks
 * clear the slot on dismissal or show failure before notifying AdsManager, which asks for the next
 * load. The has methods double as lazy load triggers.
 */
package com.norvarix.tiehua;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Wraps Google Mobile Ads rewarded and interstitial ads, and reports each ad event to
 * AdsManager. Each ad type has one slot. A non-null ad means it is loaded and not yet
 * dismissed, and the requesting flag means a load is in flight.
 */
class GoogleAdsProvider implements AdsProvider {
    private final static String TAG = "GoogleAdsProvider";
    /**
     * The flags are volatile because the load and show callbacks write them on the UI thread,
     * while the has* methods read them on whatever thread calls them.
     */
    private volatile boolean isRewardedAdAvailable;
    /**
     * Set by preloadRewardedAds before the UI-thread request is posted. It is cleared in both load
     * callbacks, and also on dismissal and show failure.
     */
    private volatile boolean alreadyRequestingRewardad;
    /**
     * Set by initAdsSDK. Every load and show posts through it and passes it to the SDK.
     */
    private Activity mMainActivity;
    private volatile boolean isInterstitialAdAvailable;
    /**
     * Cleared only by the two interstitial load callbacks. Dismissal and show failure leave it
     * alone, since onAdLoaded has already cleared it by then.
     */
    private volatile boolean alreadyRequestingIntersitialAd;
    /**
     * Written by the UI-thread callbacks, but the preload guard also reads it on whichever thread
     * calls preloadRewardedAds.
     */
    private RewardedAd mRewardedAd;
    private InterstitialAd mInterstitialAd;

    /**
     * Each ad type has a test and a production unit ID. initAdsSDK copies one of each into the
     * instance fields below.
     */
    private static String REWARDED_AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/5224354917";
    private static String REWARDED_AD_UNIT_ID_PRODCTION = "YOUR_REWARDED_AD_UNIT_ID";

    private static String INTERSTITIAL_AD_UNIT_ID_PRODCTION = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static String INTERSTITIAL_AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/1033173712";


    /**
     * Assigned only by initAdsSDK. The load runnables read them when they run, not when the
     * preload was called.
     */
    private String REWARDED_AD_UNIT_ID;
    private String INTERSTITIAL_AD_UNIT_ID;


    @Override
    public void initAdsSDK(Activity activity, boolean isTest) {
        // Must run before any other method, since every load and show posts through this activity.
        mMainActivity = activity;
        // Resetting the flags lets a repeated init start fresh loads instead of being blocked by a
        // stale requesting flag.
        isRewardedAdAvailable = false;
        alreadyRequestingRewardad = false;
        isInterstitialAdAvailable = false;
        alreadyRequestingIntersitialAd = false;

        // The unit IDs are chosen before the preloads below, because the load runnables read them.
        if (isTest) {
            REWARDED_AD_UNIT_ID = REWARDED_AD_UNIT_ID_TEST;
            INTERSTITIAL_AD_UNIT_ID = INTERSTITIAL_AD_UNIT_ID_TEST;
        } else {
            REWARDED_AD_UNIT_ID = REWARDED_AD_UNIT_ID_PRODCTION;
            INTERSTITIAL_AD_UNIT_ID = INTERSTITIAL_AD_UNIT_ID_PRODCTION;
        }
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(mMainActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Completion is only logged, and no state depends on it.
                Log.d(TAG, "onInitializationComplete");
            }
        });

        // Loads are started right away and do not wait for onInitializationComplete.
        preloadInterstitialAds();
        // The interstitial is requested first, then the rewarded ad, and each goes through its own
        // guards.
        preloadRewardedAds();
    }

    @Override
    public void preloadRewardedAds() {
        Log.d(TAG, "preloadRewardedAds: enter!");
        // A loaded but unshown ad is kept, so repeated calls never replace it or request a second
        // one.
        if (mRewardedAd != null) {
            Log.d(TAG, "preloadRewardedAds: Rewarded ad already loaded and not used yet. Do nothing.");
            return;
        }

        if (alreadyRequestingRewardad) {
            Log.d(TAG, "preloadRewardedAds: Rewarded ad is already requesting. Do nothing.");
            return;
        }

        Log.d(TAG, "preloadRewardedAds: send request");
        // The flag is set before posting to the UI thread, so a second call made before the
        // runnable runs is also turned away.
        alreadyRequestingRewardad = true;
        // The request is posted to the UI thread, so a call from the GL thread returns before the
        // load starts.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The unit ID and activity are read when this runnable runs, so an init in between
                // changes which unit ID is used.
                RewardedAd.load(mMainActivity, REWARDED_AD_UNIT_ID,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error.
                                Log.d(TAG, loadAdError.toString());
                                // Every end of a request clears alreadyRequestingRewardad. If any
                                // path left it set, all later preloads would return early and no
                                // rewarded ad would load again.
                                mRewardedAd = null;
                                alreadyRequestingRewardad = false;
                                isRewardedAdAvailable = false;

                                // callback
                                AdsManager.getInstance().rewardedVideoDidFailToLoad();
                            }

                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                // The slot and flags are set before AdsManager is notified. By the
                                // time the loaded event runs in JS on the GL thread,
                                // hasRewardedVideo already reports true.
                                mRewardedAd = ad;
                                alreadyRequestingRewardad = false;
                                isRewardedAdAvailable = true;
                                Log.d(TAG, "RewardedAd was loaded.");

                                // callback
                                AdsManager.getInstance().onRewardedAdsLoaded();

                                // The content callback is attached as soon as the ad loads, so it
                                // is in place before any show.
                                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d(TAG, "Ad was clicked.");

                                        // callback
                                        AdsManager.getInstance().didClickRewardedVideo();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d(TAG, "Ad dismissed fullscreen content.");
                                        // The slot is cleared before AdsManager is notified,
                                        // because rewardedVideoDidClose calls back into
                                        // preloadRewardedAds. With the slot still set, that reload
                                        // would be skipped.
                                        mRewardedAd = null;
                                        alreadyRequestingRewardad = false;
                                        isRewardedAdAvailable = false;

                                        // callback
                                        AdsManager.getInstance().rewardedVideoDidClose();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");
                                        // Same order as on dismissal: clear first, so the reload
                                        // started by AdsManager is not skipped.
                                        mRewardedAd = null;
                                        alreadyRequestingRewardad = false;
                                        isRewardedAdAvailable = false;

                                        // callback
                                        AdsManager.getInstance().rewardedVideoDidFailToShowWithError();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d(TAG, "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad showed fullscreen content.");

                                        // callback
                                        AdsManager.getInstance().rewardedVideoDidOpen();
                                    }
                                });
                            }
                        });
            }
        });

    }

    @Override
    public void showRewardedAds() {
        // The show is posted to the UI thread, so the caller returns at once and learns the
        // outcome only through the callbacks.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The slot is read on the UI thread when the runnable runs, not when
                // showRewardedAds was called.
                if (mRewardedAd != null) {
                    // Availability drops as soon as show is called, so hasRewardedVideo reports
                    // false while the ad is on screen. mRewardedAd stays set until dismissal or
                    // show failure, so preloads stay blocked during that time.
                    isRewardedAdAvailable = false;
                    // A new reward listener is passed for each show. Rewards reach AdsManager only
                    // through it, not through the content callback.
                    mRewardedAd.show(mMainActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d(TAG, "The user earned the reward.");
                            // The reward type is passed as the placement name and the amount as
                            // the total. For example, type coins with amount 10 reaches JS as
                            // didReceiveRewardForPlacement("coins",10).
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();

                            // callback
                            AdsManager.getInstance().didReceiveReward(rewardType, rewardAmount);
                        }
                    });
                } else {
                    // When nothing is loaded, no callback reaches AdsManager or the JS side.
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");
                }
            }
        });

    }

    @Override
    public void preloadInterstitialAds() {
        // Same guards as preloadRewardedAds: keep an unshown ad, and allow only one request at a
        // time.
        if (mInterstitialAd != null) {
            Log.d(TAG, "preloadInterstitialAds ad already loaded and not used yet. Do nothing.");
            return;
        }

        if (alreadyRequestingIntersitialAd) {
            Log.d(TAG, "preloadInterstitialAds ad is already requesting. Do nothing.");
            return;
        }

        // This is set on the calling thread before posting, so a second call made before the
        // runnable runs returns at the guard above.
        alreadyRequestingIntersitialAd = true;

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The interstitial unit ID is read when this runnable runs, after initAdsSDK has
                // set it.
                InterstitialAd.load(mMainActivity, INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                                alreadyRequestingIntersitialAd = false;
                                isInterstitialAdAvailable = true;
                                Log.i(TAG, "onAdLoaded");

                                // AdsManager is notified before the content callback is attached.
                                // Both steps run in the same UI-thread callback, so a posted show
                                // cannot run in between.
                                AdsManager.getInstance().interstitialDidLoad();

                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d(TAG, "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d(TAG, "Ad dismissed fullscreen content.");
                                        // Cleared before notifying, because interstitialDidClose
                                        // reloads through preloadInterstitialAds, which would
                                        // return early while the slot is set.
                                        mInterstitialAd = null;
                                        // The requesting flag is left as it is, because onAdLoaded
                                        // already cleared it. The reload from interstitialDidClose
                                        // is therefore not blocked.
                                        isInterstitialAdAvailable = false;

                                        // callback
                                        AdsManager.getInstance().interstitialDidClose();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");
                                        // Cleared before notifying, for the same reload reason as
                                        // on dismissal.
                                        mInterstitialAd = null;
                                        isInterstitialAdAvailable = false;

                                        // callback
                                        AdsManager.getInstance().interstitialDidFailToShowWithError();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d(TAG, "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad showed fullscreen content.");
                                        // The open event is reported when the ad starts showing,
                                        // as for rewarded ads.
                                        AdsManager.getInstance().interstitialDidOpen();
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error
                                Log.d(TAG, loadAdError.toString());
                                // A failed load is not retried here or by AdsManager. The next
                                // hasInterstitial or load call starts a new request.
                                alreadyRequestingIntersitialAd = false;
                                isInterstitialAdAvailable = false;
                                mInterstitialAd = null;

                                // callback
                                AdsManager.getInstance().interstitialDidFailToLoadWithError();
                            }
                        }
                );
            }
        });

    }

    @Override
    public void showInterstitialAds() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The slot is read on the UI thread when the runnable runs. A null slot only logs,
                // and no JS event is sent.
                if (mInterstitialAd != null) {
                    // As with rewarded ads, hasInterstitial reports false while the ad is on screen.
                    isInterstitialAdAvailable = false;
                    // No reward listener is needed here. Every outcome arrives through the content
                    // callback attached at load time.
                    mInterstitialAd.show(mMainActivity);
                } else {
                    Log.d(TAG, "The interstitial ad wasn't ready yet.");
                }
            }
        });
    }

    @Override
    public boolean hasRewardedVideo() {
        Log.d(TAG, "hasRewardedVideo: " + isRewardedAdAvailable);
        // Querying also starts a load when none is ready. The call still returns the current
        // value, so it answers false until the load callback fires.
        if (!isRewardedAdAvailable) {
            preloadRewardedAds();
        }
        // For example, a first call with nothing loaded starts a request and returns false. Once
        // onAdLoaded has run, the next call returns true and starts no new request.
        return isRewardedAdAvailable;
    }

    @Override
    public boolean hasInterstitial() {
        Log.d(TAG, "hasInterstitial: " + isInterstitialAdAvailable);
        // Same as hasRewardedVideo: a miss starts a load, and the result shows up on a later call.
        if (!isInterstitialAdAvailable) {
            preloadInterstitialAds();
        }
        // While a request is pending, the preload call returns at its guard, so repeated polling
        // sends only one request.
        return isInterstitialAdAvailable;
    }

    @Override
    public String getInfo() {
        // This label is returned through AdsManager.getInfo.
        return "GoogleAds";
    }
}
