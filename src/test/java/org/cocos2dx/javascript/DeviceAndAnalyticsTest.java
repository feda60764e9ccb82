/*
 * Robolectric tests of the device, network, package and analytics queries that PackageUtils
 * answers for the script. Network state is driven through Robolectric's shadow connectivity and
 * telephony managers, and the device id through a file in the app's external files dir. The
 * advertising id comes from AdvertisingIdClient and arrives later, so the test polls for it.
 * Analytics calls are checked through lines logged under each SDK's tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndAnalyticsTest {
    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        AppActivity activity = Game.launch().get();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setActiveNetworkInfo(wifi);
        assertTrue(PackageUtils.IsUseWIFI());
        assertEquals("wifi", PackageUtils.GetNetworkType());

        // IsUseWIFI goes by the TYPE_WIFI entry, not the active network. Here the active network
        // is still the connected Wi-Fi info, yet the result turns false.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(PackageUtils.IsUseWIFI());
        assertEquals("4G", mobile(connectivity, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("5G", mobile(connectivity, TelephonyManager.NETWORK_TYPE_NR));
        assertEquals("3G", mobile(connectivity, TelephonyManager.NETWORK_TYPE_UMTS));
        // Roaming overrides the subtype: LTE then reports 2G.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        assertEquals("2G", mobile(connectivity, TelephonyManager.NETWORK_TYPE_LTE));

        connectivity.setActiveNetworkInfo(null);
        assertEquals("noNetWork", PackageUtils.GetNetworkType());
        assertEquals(Build.MODEL, PackageUtils.GetDeviceModel());
        assertEquals(Build.VERSION.RELEASE, PackageUtils.GetDeviceOSVersion());
    }

    /**
     * Makes a connected mobile network of the given subtype the active one and returns the type
     * string; for example, NETWORK_TYPE_NR gives "5G".
     */
    private static String mobile(ShadowConnectivityManager connectivity, int subType) {
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, subType, true, NetworkInfo.State.CONNECTED));
        return PackageUtils.GetNetworkType();
    }

    @Test
    public void deviceIdIsKeptAcrossStartsAndAShortOneIsReplaced() throws Exception {
        AppActivity activity = Game.launch().get();
        String id = PackageUtils.GetDeviceID();
        // 36 is the length of a UUID in its hyphenated text form.
        assertEquals(36, id.length());
        assertEquals(id, PackageUtils.GetDeviceID());
        // A second launch keeps the same id, so it outlives the activity instance.
        Game.launch();
        assertEquals(id, PackageUtils.GetDeviceID());

        // Writing a too-short value into the stored id file makes the next GetDeviceID create a
        // new 36-character id and keep it.
        try (FileWriter writer = new FileWriter(new File(activity.getExternalFilesDir(null), ".fcuuid-dont-remove"))) {
            writer.write("short");
        }
        String replaced = PackageUtils.GetDeviceID();
        assertEquals(36, replaced.length());
        assertNotEquals(id, replaced);
        assertEquals(replaced, PackageUtils.GetDeviceID());
    }

    @Test
    public void advertisingIdArrivesAfterTheLookupAndInTheToast() throws Exception {
        // googleId is static, so it is cleared to keep a value from an earlier launch in the same
        // JVM from passing the checks.
        PackageUtils.googleId = "";
        assertEquals("", PackageUtils.GetHardId());
        AppActivity activity = Game.launch().get();
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // Polls up to 200 times at 10 ms, about two seconds in all.
        for (int i = 0; i < 200 && PackageUtils.GetHardId().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(advertisingId, PackageUtils.GetHardId());

        AdsManager.instance.printGAID();
        // Each poll also idles the main looper so a posted toast can run.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            Game.idle();
        }
        assertEquals(advertisingId, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageAndChannelComeFromTheManifestAndRemoteConfigFallsBack() {
        Game.launch();
        assertEquals("2.0.5", PackageUtils.GetPackageVersion());
        assertEquals("489", PackageUtils.GetPackageBuild());
        assertEquals("gplay", PackageUtils.GetChannel());
        // With no fetched remote configs, GetRemoteConfig returns the given default and
        // IsRemoteConfigsReady stays false.
        assertEquals("d", PackageUtils.GetRemoteConfig("k", "d"));
        assertFalse(PackageUtils.IsRemoteConfigsReady());
    }

    @Test
    public void reportsReachTheAnalyticsSdkTenjinAndFacebook() {
        Game.launch();
        // Register and login leave role and area null. ReportCreateRole("Knight", "3") logs Knight
        // as both userName and userRoleId, with areaName=1.
        PackageUtils.ReportRegister("alice");
        PackageUtils.ReportLogin("alice");
        PackageUtils.ReportCreateRole("Knight", "3");
        assertEquals(java.util.Arrays.asList(
                "onRegister userName=alice userRoleId=null areaName=null",
                "onLogin userName=alice userRoleId=null areaName=null",
                "onRole userName=Knight userRoleId=Knight areaName=1"), Game.logs("AnalyticsEvent"));

        PackageUtils.TenjinReportEvent("level_up");
        // The TenjinSDK and AppEventsLogger lines appear only after idling the main looper.
        Game.idle();
        assertTrue(Game.logs("TenjinSDK").contains("eventWithName level_up"));
        assertTrue(Game.logs("AppEventsLogger").contains("logEvent level_up"));
    }
}
