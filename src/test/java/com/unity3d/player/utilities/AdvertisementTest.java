/*
 * Tests the ad calls the game makes, reading each outcome from the last OnAdCallback message the
 * game received. The int passed to showAd and canShowAd picks the ad kind by the placements used
 * here: 0 banner, 1 rewarded video, 2 interstitial, 3 offerwall. Every test except the first
 * starts the networks with setAdUserId and a looper drain before calling anything.
 */
package com.unity3d.player.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.aknifestudio.knife.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.unity3d.player.AppTestCase;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.time.Duration;

/** In job order: job 5 finds the networks not yet started. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdvertisementTest extends AppTestCase {

    /**
     * Reported here for every failed show, whatever the ad kind: not watched, type 2, empty
     * message.
     */
    private static final String FAILED = "BridgeJava.OnAdCallback {\"watched\":false,\"type\":2,\"message\":\"\"}";
    /**
     * Reported after both a banner show and an interstitial show: watched, type 0, empty message.
     */
    private static final String CLOSED = "BridgeJava.OnAdCallback {\"watched\":true,\"type\":0,\"message\":\"\"}";

    private void startNetworks() {
        Advertisement.setAdUserId("player-7");
        // Runs the work posted while the networks start, so readiness checks see the started
        // state.
        idle();
    }

    @Test
    public void job05And06StartTheNetworksForAPlayer() {
        Advertisement.showAd(1, "DefaultRewardedVideo");
        // Before start-up, a rewarded show fails and only the banner kind reports ready.
        assertEquals(FAILED, lastUnityMessage());
        assertTrue(Advertisement.canShowAd(0));
        assertFalse(Advertisement.canShowAd(1) || Advertisement.canShowAd(2) || Advertisement.canShowAd(3));

        startNetworks();
        assertTrue(Advertisement.canShowAd(1) && Advertisement.canShowAd(2) && Advertisement.canShowAd(3));
        assertTrue(Advertisement.TapjoyIsOfferwallAvailable());
        // A kind number outside 0 to 3 is not ready.
        assertFalse(Advertisement.canShowAd(9));
    }

    @Test
    public void job07BannerAtTheBottomOfTheUnityView() {
        startNetworks();
        FrameLayout unityView = unityView();
        Advertisement.showAd(0, "Bottom");
        // The banner is added as the Unity view's last child and aligned to the bottom.
        View banner = unityView.getChildAt(unityView.getChildCount() - 1);
        assertTrue(banner instanceof IronSourceBannerLayout);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(CLOSED, lastUnityMessage());

        Advertisement.hideBanner("Bottom");
        // Hiding the placement removes the banner, leaving the Unity view with no children.
        assertEquals(0, unityView.getChildCount());
    }

    @Test
    public void job08RewardedVideoReportsItsImpression() {
        startNetworks();
        Advertisement.showAd(1, "DefaultRewardedVideo");
        // A rewarded video reports type 1 with its impression data as a JSON string inside the
        // message, hence the double escaping.
        assertEquals("BridgeJava.OnAdCallback {\"watched\":true,\"type\":1,\"message\":"
                + "\"{\\\"adUnit\\\":\\\"rewarded_video\\\",\\\"placement\\\":\\\"DefaultRewardedVideo\\\",\\\"adNetwork\\\":\\\"ironsource\\\"}\"}",
                lastUnityMessage());
    }

    @Test
    public void job09InterstitialReloadsAndRetriesAFailedLoad() {
        startNetworks();
        Advertisement.showAd(2, "Main");
        assertEquals(CLOSED, lastUnityMessage());
        // The interstitial is ready again straight after a show, so a new one was loaded.
        assertTrue(Advertisement.canShowAd(2));

        // An empty key makes loads fail; the last of the two shows reports FAILED.
        IronSource.init(activity, "");
        Advertisement.showAd(2, "Main");
        Advertisement.showAd(2, "Main");
        assertEquals(FAILED, lastUnityMessage());

        IronSource.init(activity, activity.getString(R.string.ironsource_ad_key));
        // With the real key restored, the failed load is retried after 30 seconds: at 29 seconds
        // nothing is ready, and one more second makes it ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(Advertisement.canShowAd(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Advertisement.canShowAd(2));
    }

    @Test
    public void job10OfferwallByName() {
        startNetworks();
        String offerwallClosed = "BridgeJava.OnAdCallback {\"watched\":true,\"type\":3,\"message\":\"\"}";
        // Either offerwall name shows and closes with type 3; the Tapjoy one stays available
        // afterwards, and an unknown name fails.
        Advertisement.showAd(3, "IronSourceOfferwall");
        assertEquals(offerwallClosed, lastUnityMessage());
        Advertisement.showAd(3, "TapjoyOfferwall");
        assertEquals(offerwallClosed, lastUnityMessage());
        assertTrue(Advertisement.TapjoyIsOfferwallAvailable());
        Advertisement.showAd(3, "Other");
        assertEquals(FAILED, lastUnityMessage());
    }
}
