/*
 * Robolectric tests of interstitial and rewarded ads driven through PackageUtils. Ads show up as
 * Android dialogs with a close button, and what the script receives is read back through
 * Game.scripts. An ad must be loaded with InitIAD or InitRAD, and the main looper idled, before it
 * reports ready.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Idles the main looper first so a posted show has run; gives null when no dialog exists or
     * the latest one is already dismissed.
     */
    private static Dialog shownAd() {
        Game.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void close(Dialog ad) {
        ad.findViewById(android.R.id.closeButton).performClick();
        Game.idle();
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        Game.launch();
        PackageUtils.ShowIAD();
        assertNull(shownAd());

        PackageUtils.InitIAD("iad-1");
        Game.idle();
        assertTrue(PackageUtils.IsIADReady());
        // A second InitIAD while one is loaded is ignored, as the later log checks find only
        // iad-1.
        PackageUtils.InitIAD("iad-2");
        PackageUtils.ShowIAD();
        Dialog ad = shownAd();
        assertFalse(PackageUtils.IsIADReady());
        close(ad);
        assertFalse(ad.isShowing());
        assertEquals(Collections.singletonList("if (window.NotifyIADFinish) window.NotifyIADFinish(0);"), Game.scripts());
        // Closing the interstitial reloads it, so it is ready again without another InitIAD.
        assertTrue(PackageUtils.IsIADReady());
        assertTrue(Game.logs("AdsManager").contains("initIAD iad-1"));
        assertFalse(Game.logs("AdsManager").contains("initIAD iad-2"));
    }

    @Test
    public void rewardedAdRewardsOnlyAfterFiveSeconds() {
        Game.launch();
        PackageUtils.InitRAD("rad-1");
        Game.idle();
        assertTrue(PackageUtils.IsRADReady());
        PackageUtils.ShowRAD();
        Dialog ad = shownAd();
        // Moving the main looper's clock five seconds lets the reward time pass, giving 0. The
        // second show, closed at once, reports 2 instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        close(ad);

        assertTrue(PackageUtils.IsRADReady());
        PackageUtils.ShowRAD();
        close(shownAd());
        assertEquals(Arrays.asList("if (window.NotifyRADFinish) window.NotifyRADFinish(0);",
                "if (window.NotifyRADFinish) window.NotifyRADFinish(2);"), Game.scripts());
    }
}
