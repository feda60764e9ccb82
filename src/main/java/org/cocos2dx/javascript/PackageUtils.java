/*
 * Connects the game's script layer to the Android SDKs. The activity lifecycle hooks start
 * AnalyticsHWSdk, GoogleMgr, the Facebook AppEventsLogger, AdsManager and TenjinSDK. The other
 * static methods report analytics events, forward sign-in, pricing, payment and ad calls to
 * GoogleMgr and AdsManager, or pass device queries to PackageUtilsCommon. onCreate must run before
 * TenjinReportEvent, which uses the logger onCreate creates. It must also run before GetHardId can
 * return anything other than the empty string.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

import com.dobest.analyticshwsdk.AnalyticsEvent;
import com.dobest.analyticshwsdk.AnalyticsHWSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tenjin.android.TenjinSDK;

import java.util.concurrent.Executors;

public class PackageUtils {
    /**
     * Assigned only in onCreate and null until then. TenjinReportEvent dereferences it without a
     * check.
     */
    static AppEventsLogger fbInstance;
    /**
     * Written from the background thread started in onCreate. It stays "" until that lookup
     * finishes, and it also stays "" if the lookup throws.
     */
    public  static String googleId = "";

    static void onCreate(final AppActivity act) {
        AnalyticsHWSdk.init(act);
        //Google login and pay
        GoogleMgr.getInstance().init(act);
        GoogleMgr.getInstance().onCreate();

        //Facebook log
        fbInstance = AppEventsLogger.newLogger(act);

        //Ads sdk
        AdsManager.instance.init(act);

        //google id
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(act);
                    googleId = idInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static void onResume(AppActivity activity) {
        //TenJin Sdk
        TenjinSDK tenjin = TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY");
        tenjin.connect();
        AnalyticsHWSdk.onResume(activity);
    }

    static void onPause(AppActivity activity) {
        AnalyticsHWSdk.onPause(activity);
    }

    static void onStop(AppActivity activity) {

    }

    static void onDestroy() {

    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to GoogleMgr unfiltered, with its request code intact.
        GoogleMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    static void onBackPressed() {
        PackageUtilsCommon.notifyBackPressed();
    }

    static boolean IsUseWIFI() {
        return PackageUtilsCommon.IsUseWifi();
    }

    static String GetDeviceModel() {
        return PackageUtilsCommon.GetDeviceModel();
    }

    static String GetDeviceOSVersion() {
        return PackageUtilsCommon.GetDeviceOSVersion();
    }

    static String GetNetworkType() {
        return PackageUtilsCommon.GetNetworkType();
    }

    /**
     * Returns the advertising ID captured by onCreate, not PackageUtilsCommon.GetHardId. A call
     * made before the background lookup completes gets "".
     */
    static String GetHardId() {
        return googleId;
    }

    static String GetDeviceID() {
        return PackageUtilsCommon.GetDeviceID();
    }

    static String GetPackageVersion() {
        return PackageUtilsCommon.GetPackageVersion();
    }

    static String GetPackageBuild() {
        return PackageUtilsCommon.GetPackageBuild();
    }

    static String GetIntentPath() {
        return PackageUtilsCommon.GetIntentPath();
    }

    static String GetIntentSearch() {
        return PackageUtilsCommon.GetIntentSearch();
    }

    static void RealName() {

    }

    /**
     * Builds a fresh RegisterInfo with only the user name set. It is sent using the context
     * returned by AppActivity.getContext.
     */
    static void ReportRegister(String param) {
        AnalyticsEvent.RegisterInfo ret = new AnalyticsEvent.RegisterInfo();
        ret.user.userName = param;
        AnalyticsEvent.onRegister(AppActivity.getContext(), ret);
    }

    /**
     * Same pattern as ReportRegister, but it builds a LoginInfo and calls onLogin.
     */
    static void ReportLogin(String param) {
        AnalyticsEvent.LoginInfo ret = new AnalyticsEvent.LoginInfo();
        ret.user.userName = param;
        AnalyticsEvent.onLogin(AppActivity.getContext(), ret);
    }

    static void ReportPurchase(String id, double price, String currency) {

    }

    /**
     * Fills the object returned by sharedUserInfo. The role name is used as both userName and
     * userRoleId, and areaName is fixed to "1".
     */
    static void ReportCreateRole(String roleName, String startIndex) {
        AnalyticsEvent.UserInfo ret = AnalyticsEvent.UserInfo.sharedUserInfo();
        ret.userName = roleName;
        ret.areaName = "1";
        ret.userRoleId = roleName;
        AnalyticsEvent.onRole(AppActivity.getContext(), ret);
    }

    /**
     * Hops to the UI thread of PackageUtilsCommon.activity. It sends the same event name to
     * TenjinSDK and to the Facebook logger, so onCreate must already have set fbInstance.
     */
    static void TenjinReportEvent(final String msg) {
        PackageUtilsCommon.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TenjinSDK.getInstance(PackageUtilsCommon.activity, "YOUR_TENJIN_API_KEY").eventWithName(msg);
                fbInstance.logEvent(msg);
            }
        });
    }

    static void ShowLogin() {
        GoogleMgr.getInstance().signIn();
    }

    static void Logout() {
        GoogleMgr.getInstance().signOut();
    }

    static void GetPrice(String product) {
        GoogleMgr.getInstance().getPrice(product);
    }

    static void Pay(String product, String openid, String ext) {
        GoogleMgr.getInstance().googlePay(product);
    }

    static void CheckUpdate() {
    }

    static void ShareToTopic() {
    }

    static void ShareToLandingPage(String title, String content, String imgUrl, String url) {
    }

    /**
     * Returns whatever PackageUtilsCommon.ShowStartVideo returns, which is "1" as soon as the work
     * is posted.
     */
    static String ShowStartVideo(String needShow) {
        return PackageUtilsCommon.ShowStartVideo(needShow);
    }

    static void SkipStartVideo() {
        PackageUtilsCommon.SkipStartVideo();
    }

    static void InitIAD(String placeid) {
        AdsManager.instance.initIAD(placeid);
    }

    static boolean IsIADReady() {
        return AdsManager.instance.isIADReady();
    }

    static void ShowIAD() {
        AdsManager.instance.showIAD();
    }

    static void InitRAD(String placeid) {
        AdsManager.instance.initRAD(placeid);
    }

    static void PreLoadRAD() {

    }

    static boolean IsRADReady() {
        return AdsManager.instance.isRADReady();
    }

    static void ShowRAD() {
        AdsManager.instance.showRAD();
    }

    static void CustomEvent(String msg) {

    }

    static void ShowAchievementPage() {

    }

    static void ReachAchievement(String uuid) {

    }

    static void GrowStepsAchievement(String uuid, int steps) {

    }

    static boolean CheckBindTDS() {
        return false;
    }

    static void CreateAndBindTDS() {

    }

    /**
     * Fixed channel identifier reported to the script layer.
     */
    static String GetChannel() {
        return "gplay";
    }

    /**
     * Every key yields the caller's default. IsRemoteConfigsReady reports false to match.
     */
    static String GetRemoteConfig(String key, String def) {
        return def;
    }

    static boolean IsRemoteConfigsReady() {
        return false;
    }
}
