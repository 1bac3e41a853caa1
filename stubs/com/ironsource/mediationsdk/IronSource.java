// Stand-in for the IronSource ads SDK, which no registry here serves: an ad network that has fill
// once initialised and calls the registered listeners back at once, as the SDK does.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class IronSource {

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static final Set<ImpressionDataListener> impressionListeners = new LinkedHashSet<>();
    private static boolean initialized;
    private static boolean interstitialReady;
    private static String userId;
    private static boolean consent;

    /** An empty key leaves the SDK uninitialised. */
    public static void init(Activity activity, String appKey) {
        // Init only records whether the app key is non-empty and contacts no server, unlike the
        // real SDK, which fetches its configuration and starts loading ads.
        initialized = !TextUtils.isEmpty(appKey);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /** There are no Google Play services here. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized;
    }

    public static boolean isOfferwallAvailable() {
        return initialized;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * No video is shown here: opened, started, ended, rewarded and closed all reach the listener
     * during this one call. The real SDK shows a full-screen ad and reports these steps as it
     * plays.
     */
    public static void showRewardedVideo(String placementName) {
        if (!initialized) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(notInitialised());
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        impression("rewarded_video", placementName);
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void loadInterstitial() {
        if (initialized) {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        } else {
            interstitialListener.onInterstitialAdLoadFailed(notInitialised());
        }
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial ready"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        impression("interstitial", placementName);
        interstitialListener.onInterstitialAdClosed();
    }

    public static void showOfferwall() {
        offerwallListener.onOfferwallOpened();
        offerwallListener.onOfferwallClosed();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        if (initialized) {
            banner.listener.onBannerAdLoaded();
        } else {
            banner.listener.onBannerAdLoadFailed(notInitialised());
        }
    }

    /** A destroyed banner reports nothing more. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.setBannerListener(null);
    }

    private static void impression(String adUnit, String placementName) {
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(new ImpressionData(adUnit, placementName));
        }
    }

    private static IronSourceError notInitialised() {
        return new IronSourceError(508, "IronSource is not initialised");
    }
}
