/*
 * Bridges the game to the IronSource and Tapjoy ad SDKs. The game picks an ad type by number, asks
 * canShowAd, then calls showAd, and every outcome goes back through adCallback, which posts it to
 * BridgeJava via UnityPlayerActivity.mainActivity.runOnUnityMainThread. One shared instance
 * listens to IronSource rewarded video, interstitial, offerwall and impression events, while
 * static fields hold the banner layout, the latest impression data, the reward flag and the Tapjoy
 * placement. getInstance must be given the host FrameLayout before banners are shown, and
 * setAdUserId starts SDK setup, which loads the first interstitial and connects Tapjoy. Failed
 * interstitial and Tapjoy offerwall loads are retried on a delay through Handlers.
 */
package com.unity3d.player.utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.aknifestudio.knife.R;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.bridge.BridgeJava;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement implements RewardedVideoListener, InterstitialListener, OfferwallListener, ImpressionDataListener {

    /**
     * Holder idiom: the instance is built when the holder class is first used, and the JVM
     * initializes that class only once.
     */
    private static class AdvertisementSingleton {
        static Advertisement instance = new Advertisement();
    }

    /**
     * Ad type codes shared with the game: the adType argument of canShowAd and showAd, and the
     * type argument reported through adCallback.
     */
    public static final int AD_BANNER = 0;
    public static final int AD_REWARD_VIDEO = 1;
    public static final int AD_INTERSTITIAL_VIDEO = 2;
    public static final int AD_OFFERWALL = 3;
    /**
     * Set by onRewardedVideoAdRewarded and read by onRewardedVideoAdClosed; showAd clears it
     * before each rewarded show so a reward from an earlier video cannot carry over.
     */
    private static boolean videoRewarded = false;

    /**
     * Passed to both SDKs only when non-null and non-empty.
     */
    public static String adUserId = null;

    private static IronSourceBannerLayout ironSourceBannerLayout = null;
    /**
     * Built by onImpressionSuccess and sent as the message of a rewarded success; showAd clears it
     * before each rewarded show, so the close sends either JSON from a later impression or an
     * empty string.
     */
    private static JSONObject mCurrentImpressionData = null;

    //Tapjoy
    private static TJPlacement tapjoyOfferwallPlacement = null;

    private static FrameLayout _mFrameLayout;
    /**
     * Each call overwrites the layout that showBanner adds to and hideBanner removes from, even
     * though the instance itself never changes.
     */
    public static Advertisement getInstance(FrameLayout mFrameLayout) {
        _mFrameLayout = mFrameLayout;
        return AdvertisementSingleton.instance;
    }

    Advertisement() {
    }

    /**
     * Stores the id first so initIronSource and the Tapjoy connect callback can read it; each call
     * starts a fresh round of configuration.
     */
    public static void setAdUserId(String userId) {
        adUserId = userId;

        AdvertisementSingleton.instance.configureIronAds();
    }

    /**
     * The host activity's resume and pause are forwarded to IronSource.
     */
    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    /**
     * Banners always report true; the offerwall is available if either provider has it ready; an
     * unknown type returns false.
     */
    public static boolean canShowAd(int adType) {
        boolean canShow = false;

        switch (adType) {
            case AD_BANNER:
                canShow = true;
                break;
            case AD_REWARD_VIDEO:
                canShow = IronSource.isRewardedVideoAvailable();
                break;
            case AD_INTERSTITIAL_VIDEO:
                canShow = IronSource.isInterstitialReady();
                break;
            case AD_OFFERWALL:
                canShow = IronSource.isOfferwallAvailable() || TapjoyIsOfferwallAvailable();
                break;
        }

        return canShow;
    }

    /**
     * Banners report success right after the request, before the ad has loaded. The offerwall
     * provider is chosen by substring of placementName, e.g. "IronSource_Main" goes to IronSource
     * and a name with neither substring fails; "IronSource" is tested first, so a name containing
     * both goes there.
     */
    public static void showAd(int adType, final String placementName) {
        switch (adType) {
            case AD_BANNER:
                showBanner(placementName);
                adCallback(true, AD_BANNER, "");
                break;
            case AD_REWARD_VIDEO:
                if (IronSource.isRewardedVideoAvailable()) {
                    // Reward flag and impression data are reset before showing so the close
                    // callback reflects only this show.
                    videoRewarded = false;
                    mCurrentImpressionData = null;
                    IronSource.showRewardedVideo(placementName);
                } else {
                    adCallback(false, 2, "");
                }
                break;
            case AD_INTERSTITIAL_VIDEO:
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial(placementName);
                } else {
                    adCallback(false, AD_INTERSTITIAL_VIDEO, "");
                }
                break;
            case AD_OFFERWALL:

                if (placementName.contains("IronSource")) {
                    if (IronSource.isOfferwallAvailable()) {
                        IronSource.showOfferwall();
                    } else {
                        adCallback(false, 2, "");
                    }
                } else if (placementName.contains("Tapjoy")) {
                    if (TapjoyIsOfferwallAvailable()) {
                        TapjoyShowOfferwall();
                    } else {
                        adCallback(false, 2, "");
                    }
                } else {
                    adCallback(false, 2, "");
                }

                break;
            default:
                adCallback(false, 2, "");
                break;
        }
    }

    /**
     * Hands the result to BridgeJava on the Unity main thread, since SDK callbacks may arrive on
     * other threads; message is impression JSON for a rewarded success and empty otherwise.
     */
    public static void adCallback(final boolean watched, final int type, final String message) {
        UnityPlayerActivity.mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().adCallback(watched, type, message));
    }

    public static void showBanner(final String placementName) {
        ISBannerSize size = ISBannerSize.BANNER;
        // A banner still showing is destroyed and removed first, so only one stays in the layout.
        hideBanner(placementName);

        // instantiate IronSourceBanner object, using the IronSource.createBanner API
        ironSourceBannerLayout = IronSource.createBanner(UnityPlayerActivity.mainActivity, size);

        if (ironSourceBannerLayout != null) {
            // add IronSourceBanner to your container
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;

            // Adding at index getChildCount puts the banner last, so it draws above the layout's
            // existing children, pinned full width to the bottom.
            _mFrameLayout.addView(ironSourceBannerLayout, _mFrameLayout.getChildCount(), layoutParams);

            if (ironSourceBannerLayout != null) {
                // The banner becomes visible when an ad loads and is hidden once clicked; load
                // failures are ignored.
                ironSourceBannerLayout.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        // Called after a banner ad has been successfully loaded
                        ironSourceBannerLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError error) {
                        // Called after a banner has attempted to load an ad but failed.
                    }

                    @Override
                    public void onBannerAdClicked() {
                        // Called after a banner has been clicked.
                        ironSourceBannerLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onBannerAdScreenPresented() {
                        // Called when a banner is about to present a full screen content.
                    }

                    @Override
                    public void onBannerAdScreenDismissed() {
                        // Called after a full screen content has been dismissed
                    }

                    @Override
                    public void onBannerAdLeftApplication() {
                        // Called when a user would be taken out of the application context.
                    }
                });

                // load the banner
                IronSource.loadBanner(ironSourceBannerLayout, placementName);
            } else {
                Log.e("tag", "IronSource create ironSourceBannerLayout failure");
            }
        }
    }

    /**
     * Destroys the current banner in the SDK and removes its view from the host layout;
     * placementName is not used.
     */
    public static void hideBanner(final String placementName) {
        if (ironSourceBannerLayout != null) {
            IronSource.destroyBanner(ironSourceBannerLayout);
            if (_mFrameLayout != null) {
                _mFrameLayout.removeView(ironSourceBannerLayout);
                ironSourceBannerLayout = null;
            }
        }
    }


    /**
     * The advertiser id is fetched in doInBackground, off the main thread, and SDK setup then runs
     * in onPostExecute in a fixed order: IronSource init, the first interstitial load, then the
     * Tapjoy connect.
     */
    public void configureIronAds() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return IronSource.getAdvertiserId(UnityPlayerActivity.mainActivity);
            }

            @Override
            protected void onPostExecute(String advertiserId) {
                // An empty advertiser id does not stop setup; initialization continues either way.
                if (TextUtils.isEmpty(advertiserId)) {
                    // there is no google play services installed
                }

                initIronSource();
                loadIronInterstitial();

                initTapjoy();
            }
        }.execute();

        // Runs at once, before the background task has finished.
        IronSource.shouldTrackNetworkState(UnityPlayerActivity.mainActivity, true);
    }

    private void initIronSource() {
        // Listeners, consent and user id are all set before IronSource.init is called.
        IronSource.setConsent(true);
        IronSource.setRewardedVideoListener(this);
        IronSource.setOfferwallListener(this);
        IronSource.setInterstitialListener(this);
        IronSource.addImpressionDataListener(this);

        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
        if (adUserId != null && adUserId.length() > 0) {
            IronSource.setUserId(adUserId);
        }

        IronSource.init(UnityPlayerActivity.mainActivity, UnityPlayerActivity.mainActivity.getString(R.string.ironsource_ad_key));
    }

    /**
     * Requests a load only when no interstitial is ready, so the close handler and the retry timer
     * cannot stack duplicate loads.
     */
    private void loadIronInterstitial() {
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }

    public void onRewardedVideoAdOpened() {

    }

    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        adCallback(false, AD_REWARD_VIDEO, "");
    }

    public void onRewardedVideoAdRewarded(Placement placement) {
        videoRewarded = true;
    }

    public void onRewardedVideoAdClicked(Placement placement) {

    }

    public void onRewardedVideoAvailabilityChanged(boolean available) {

    }

    public void onRewardedVideoAdStarted() {

    }

    public void onRewardedVideoAdEnded() {

    }

    /**
     * The outcome is decided on close: if onRewardedVideoAdRewarded ran, adCallback(true, 1,
     * json-or-empty) is sent and the flag cleared; closing without a reward sends false.
     */
    public void onRewardedVideoAdClosed() {
        if (videoRewarded) {
            if(mCurrentImpressionData != null)
                adCallback(true, AD_REWARD_VIDEO, mCurrentImpressionData.toString());
            else
                adCallback(true, AD_REWARD_VIDEO, "");
            videoRewarded = false;
        } else {
            adCallback(false, AD_REWARD_VIDEO, "");
        }
    }

    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        return false;
    }

    public void onGetOfferwallCreditsFailed(IronSourceError error) {

    }

    public void onOfferwallAvailable(boolean available) {

    }

    public void onOfferwallOpened() {

    }

    public void onOfferwallShowFailed(IronSourceError error) {
        adCallback(false, AD_REWARD_VIDEO, "");
    }

    public void onOfferwallClosed() {
        // Any offerwall close is reported as watched.
        adCallback(true, AD_OFFERWALL, "");
    }

    /**
     * Every message, whatever its content, triggers another interstitial load.
     */
    private Handler ironInterstitialLoadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            loadIronInterstitial();
        }
    };

    public void onInterstitialAdReady() {

    }

    public void onInterstitialAdLoadFailed(IronSourceError error) {
        if (ironInterstitialLoadHandler != null) {
            Log.d("tag", "onInterstitialAdLoadFailed");
            // Each failure schedules one retry after 30000 ms (30 s), so loading repeats until an
            // ad arrives.
            ironInterstitialLoadHandler.sendEmptyMessageDelayed(0, 30000);
        }
    }

    public void onInterstitialAdOpened() {

    }

    public void onInterstitialAdClosed() {
        // The next interstitial starts loading as soon as one closes, before the result is
        // reported.
        loadIronInterstitial();

        adCallback(true, 0, "");
    }

    public void onInterstitialAdShowSucceeded() {

    }

    public void onInterstitialAdShowFailed(IronSourceError error) {
        adCallback(false, AD_REWARD_VIDEO, "");
    }

    public void onInterstitialAdClicked() {

    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        // Copies the impression fields into JSON for the next rewarded close; on a JSONException
        // the previous value is kept.
        JSONObject jo = new JSONObject();

        try {
            jo.put("adUnit", impressionData.getAdUnit());
            jo.put("country", impressionData.getCountry());
            jo.put("ab", impressionData.getAb());
            jo.put("segmentName", impressionData.getSegmentName());
            jo.put("placement", impressionData.getPlacement());
            jo.put("adNetwork", impressionData.getAdNetwork());
            jo.put("instanceName", impressionData.getInstanceName());
            jo.put("instanceId", impressionData.getInstanceId());
            jo.put("revenue", impressionData.getRevenue());
            jo.put("precision", impressionData.getPrecision());
            jo.put("lifetimeRevenue", impressionData.getLifetimeRevenue());
            jo.put("encryptedCPM", impressionData.getEncryptedCPM());

            mCurrentImpressionData = jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //#region //Tapjoy
    private Handler tapjoyOfferwallLoadHandler = new Handler() {
        // Every message reloads the Tapjoy offerwall placement.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            loadTapjoyOfferwall();
        }
    };

    public void initTapjoy() {
        Hashtable<String, Object> connectFlags = new Hashtable<>();

        // Connects with no extra flags; on success the user id is set and the offerwall loaded,
        // while a connect failure does nothing and is not retried.
        Tapjoy.connect(UnityPlayerActivity.mainActivity, UnityPlayerActivity.mainActivity.getString(R.string.tapjoy_ad_key), connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                if (adUserId != null && adUserId.length() > 0) {
                    Log.e("tag", "Tapjoy set user id: " + adUserId);
                    Tapjoy.setUserID(adUserId);
                }

                loadTapjoyOfferwall();
            }

            @Override
            public void onConnectFailure() {
            }
        });
    }

    public void loadTapjoyOfferwall() {
        // Each call replaces the placement with a new one; a failed request clears it, so
        // TapjoyIsOfferwallAvailable returns false until a retry 7000 ms (7 s) later.
        tapjoyOfferwallPlacement = Tapjoy.getPlacement("TAPJOY_OFFERWALL", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                tapjoyOfferwallPlacement = null;

                if (tapjoyOfferwallLoadHandler != null)
                    tapjoyOfferwallLoadHandler.sendEmptyMessageDelayed(0, 7000);
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                // A dismissal reports the offerwall closed, then fresh content is loaded for the
                // next show.
                adCallback(true, AD_OFFERWALL, "");
                loadTapjoyOfferwall();
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {
            }
        });

        // Content is requested only when connected; before that, onConnectSuccess calls this
        // method again once the connection is up.
        if (Tapjoy.isConnected()) {
            tapjoyOfferwallPlacement.requestContent();
        }
    }

    /**
     * True only when connected, a placement exists and its content is ready.
     */
    public static boolean TapjoyIsOfferwallAvailable() {
        if (Tapjoy.isConnected() && tapjoyOfferwallPlacement != null) {
            if (tapjoyOfferwallPlacement.isContentReady())
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public static void TapjoyShowOfferwall() {
        // Expects a non-null placement; showAd calls this only after TapjoyIsOfferwallAvailable
        // returns true.
        tapjoyOfferwallPlacement.showContent();
    }
    // #endregion
}
