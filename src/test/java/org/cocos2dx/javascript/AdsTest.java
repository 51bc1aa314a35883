/*
 * Tests AdsManager, first with its default Google provider and then with UnityAdsProvider, by
 * checking the script calls sent to the game. start() creates AppActivity, and creating it
 * preloads both ads. evaluated() runs the main looper and returns only the scripts logged since it
 * was last called, so calling it right after start drops the preload scripts. MobileAds.setNoFill
 * and UnityAds.setUserSkips are static switches that decide whether the following loads fail and
 * whether a Unity view is skipped.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;
import com.norvarix.tiehua.AdsManager;
import com.norvarix.tiehua.UnityAdsProvider;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends AppTestBase {
    private static AdsManager ads() {
        return AdsManager.getInstance();
    }

    /**
     * The provider has to be set before start, because onCreate's initAdsSDK is the call that
     * picks it up; with Unity the rewarded preload reports before the interstitial one.
     */
    private void startWithUnity() {
        ads().setAdsProvider(new UnityAdsProvider());
        start();
        assertEquals(asList("RewardedVideo.onRewardedAdsLoaded()", "Interstitial.interstitialDidLoad()"), evaluated());
    }

    @Test
    public void rewardedAdPlaysRewardsAndReloads() {
        start();
        evaluated();
        assertTrue(ads().isRewardVideoAdAvailable());
        ads().showRewardVideoAd();
        // The ad counts as gone as soon as show is called, before the looper has delivered any
        // callback.
        assertFalse(ads().isRewardVideoAdAvailable());
        // The reward arrives between open and close, and closing starts the reload that produces
        // the last load script.
        assertEquals(asList("RewardedVideo.rewardedVideoDidOpen()", "RewardedVideo.didReceiveRewardForPlacement(\"coins\",10)",
                "RewardedVideo.rewardedVideoDidClose()", "RewardedVideo.onRewardedAdsLoaded()"), evaluated());
    }

    @Test
    public void rewardedNoFillAndFailedShow() {
        // No fill is switched on before start, so both preloads fail; contains is used because the
        // interstitial failure is in the same list.
        MobileAds.setNoFill(true);
        start();
        assertTrue(evaluated().contains("RewardedVideo.rewardedVideoDidFailToLoad()"));
        MobileAds.setNoFill(false);
        // With fill back on, a single explicit load produces exactly one success script.
        ads().loadRewardVideoAds();
        assertEquals(asList("RewardedVideo.onRewardedAdsLoaded()"), evaluated());
        // The second show finds the same ad already shown; its failure starts a reload of its own.
        ads().showRewardVideoAd();
        ads().showRewardVideoAd();
        // Two load scripts end the list: one comes from the reload started when the first view
        // closed, and one from the reload started by the failed show.
        assertEquals(asList("RewardedVideo.rewardedVideoDidOpen()", "RewardedVideo.didReceiveRewardForPlacement(\"coins\",10)",
                "RewardedVideo.rewardedVideoDidClose()", "RewardedVideo.rewardedVideoDidFailToShowWithError()",
                "RewardedVideo.onRewardedAdsLoaded()", "RewardedVideo.onRewardedAdsLoaded()"), evaluated());
    }

    @Test
    public void interstitialAdPlaysAndReloads() {
        start();
        evaluated();
        assertTrue(ads().isInterstitialAdAvailable());
        ads().showInterstitialAd();
        assertEquals(asList("Interstitial.interstitialDidOpen()", "Interstitial.interstitialDidClose()",
                "Interstitial.interstitialDidLoad()"), evaluated());
    }

    @Test
    public void interstitialNoFillAndFailedShow() {
        MobileAds.setNoFill(true);
        start();
        assertTrue(evaluated().contains("Interstitial.interstitialDidFailToLoadWithError()"));
        MobileAds.setNoFill(false);
        ads().loadInterstitialAds();
        assertEquals(asList("Interstitial.interstitialDidLoad()"), evaluated());
        ads().showInterstitialAd();
        ads().showInterstitialAd();
        // Only one load script follows here, where the rewarded case ends with two.
        assertEquals(asList("Interstitial.interstitialDidOpen()", "Interstitial.interstitialDidClose()",
                "Interstitial.interstitialDidFailToShowWithError()", "Interstitial.interstitialDidLoad()"), evaluated());
    }

    @Test
    public void unityProviderLoadsShowsAndRewardsCompletedViews() {
        startWithUnity();
        assertTrue(ads().isRewardVideoAdAvailable());
        ads().showRewardVideoAd();
        // With Unity the reward is reported under the "Rewarded_Android" placement with an amount
        // of 1.
        assertEquals(asList("RewardedVideo.rewardedVideoDidOpen()", "RewardedVideo.didReceiveRewardForPlacement(\"Rewarded_Android\",1)",
                "RewardedVideo.rewardedVideoDidClose()", "RewardedVideo.onRewardedAdsLoaded()"), evaluated());
        // The interstitial was preloaded by startWithUnity, so it can be shown without a separate
        // load.
        ads().showInterstitialAd();
        assertEquals(asList("Interstitial.interstitialDidOpen()", "Interstitial.interstitialDidClose()",
                "Interstitial.interstitialDidLoad()"), evaluated());
    }

    @Test
    public void unitySkippedViewClosesWithoutReward() {
        startWithUnity();
        // Skipping is switched on only after the preloads, so the load is normal and only this
        // view is skipped; it opens and closes with no reward script, and it still reloads.
        UnityAds.setUserSkips(true);
        ads().showRewardVideoAd();
        assertEquals(asList("RewardedVideo.rewardedVideoDidOpen()", "RewardedVideo.rewardedVideoDidClose()",
                "RewardedVideo.onRewardedAdsLoaded()"), evaluated());
    }

    @Test
    public void unityLoadsBeforeInitFailToLoad() {
        ads().setAdsProvider(new UnityAdsProvider());
        // Only onCreate runs here, and both loads are made before evaluated() has let the looper
        // run anything.
        Robolectric.buildActivity(AppActivity.class).create();
        ads().loadRewardVideoAds();
        ads().loadInterstitialAds();
        assertEquals(asList("RewardedVideo.rewardedVideoDidFailToLoad()", "Interstitial.interstitialDidFailToLoadWithError()"), evaluated());
        // By this point the looper has run, so the same load call now succeeds.
        ads().loadRewardVideoAds();
        assertEquals(asList("RewardedVideo.onRewardedAdsLoaded()"), evaluated());
    }

    @Test
    public void infoNamesTheProviderInUse() {
        // The AdsManager singleton is cleared before each test, so this reads the default provider
        // before any provider is set.
        assertEquals("GoogleAds", ads().getInfo());
        ads().setAdsProvider(new UnityAdsProvider());
        assertEquals("Unity", ads().getInfo());
    }
}
