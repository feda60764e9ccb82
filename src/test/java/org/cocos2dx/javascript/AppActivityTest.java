/*
 * Robolectric tests of AppActivity as the launcher starts it. They cover SDK setup seen in log
 * tags, deep links handed to the script, the back key left to the script, and the start video's
 * play, completion and skip paths. Checks read the activity's views, or lines logged under SDK
 * tags and the script bridge tag through the Game helper. Scripts pile up within a test, so counts
 * such as the VIDEO_END tally grow step by step.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The exact script sent when the start video ends; tests count how often it occurs rather than
     * taking the last script.
     */
    private static final String VIDEO_END = "if (window.NotifyStartVideoEnd) window.NotifyStartVideoEnd();";

    @Test
    public void launcherStartsTheGameWithItsSdks() {
        ActivityController<AppActivity> controller = Game.launch();
        assertSame(controller.get(), PackageUtilsCommon.activity);
        assertTrue(Game.logs("GoogleSign").contains("onCreate..."));
        assertTrue(Game.logs("GooglePay").contains("onBillingSetupFinished: 0 "));
        assertTrue(Game.logs("AppLovinSdk").contains(
                "initializeSdk mediation max, privacy flow true https://studio.example/privacy_policy.html"));
        assertTrue(Game.logs("AppEventsLogger").contains("newLogger"));
        assertTrue(Game.logs("TenjinSDK").contains("connect YOUR_TENJIN_API_KEY"));
        assertTrue(Game.logs("AnalyticsHWSdk").contains("onResume"));
        // setup() resumes without pausing, so onPause reaches the analytics SDK only after the
        // explicit pause.
        assertFalse(Game.logs("AnalyticsHWSdk").contains("onPause"));
        controller.pause();
        assertTrue(Game.logs("AnalyticsHWSdk").contains("onPause"));
    }

    @Test
    public void deepLinkReachesTheScriptAtStartAndLater() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://open/level/3?from=mail"));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, link).setup();
        assertTrue(Game.scripts().contains("if (window.NotifyIntent) window.NotifyIntent();"));
        assertEquals("/level/3", PackageUtils.GetIntentPath());
        assertEquals("from=mail", PackageUtils.GetIntentSearch());

        // An intent with no data neither sends a script nor clears the path and query kept from
        // the last link.
        controller.newIntent(new Intent());
        assertEquals(1, Game.scripts().size());
        assertEquals("/level/3", PackageUtils.GetIntentPath());
        assertEquals("from=mail", PackageUtils.GetIntentSearch());

        // A new link replaces both values and sends one more NotifyIntent script, making two.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://open/shop?tab=gems")));
        assertEquals(2, Game.scripts().size());
        assertEquals("/shop", PackageUtils.GetIntentPath());
        assertEquals("tab=gems", PackageUtils.GetIntentSearch());
    }

    @Test
    public void backIsLeftToTheScript() {
        AppActivity activity = Game.launch().get();
        // Activity calls onBackPressed from the up event of a back press whose down it tracked, so
        // both events are sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Game.scripts().contains("if (window.OnBackPressed) window.OnBackPressed();"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startVideoPlaysOverTheGameUntilItEndsOrIsSkipped() {
        AppActivity activity = Game.launch().get();
        assertEquals("1", PackageUtils.ShowStartVideo("1"));
        VideoView video = startVideo(activity);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + com.renvefen.example.R.raw.start_video));
        // Calling the completion listener directly acts as playback reaching its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertNull(startVideo(activity));
        assertEquals(1, Game.scripts().stream().filter(VIDEO_END::equals).count());

        PackageUtils.ShowStartVideo("1");
        assertTrue(startVideo(activity).isPlaying());
        PackageUtils.SkipStartVideo();
        assertNull(startVideo(activity));
        assertEquals(2, Game.scripts().stream().filter(VIDEO_END::equals).count());

        // ShowStartVideo answers "1" even for "0", and the "0" path still sends one end notice,
        // raising the count to 3.
        assertEquals("1", PackageUtils.ShowStartVideo("0"));
        assertNull(startVideo(activity));
        assertEquals(3, Game.scripts().stream().filter(VIDEO_END::equals).count());
    }

    /**
     * Idles first so posted work has run, then scans only the direct children of the content
     * frame, where addContentView puts the video; null means no video is on screen.
     */
    private static VideoView startVideo(AppActivity activity) {
        Game.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VideoView) {
                return (VideoView) content.getChildAt(i);
            }
        }
        return null;
    }
}
