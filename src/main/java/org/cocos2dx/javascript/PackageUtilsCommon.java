/*
 * Carries callbacks from Java to the game's JavaScript and answers device and package queries.
 * Each notify method formats one line of script and queues it on the GL thread through
 * Cocos2dxJavascriptJavaBridge.evalString. Each script first checks that the matching window
 * handler exists, so a missing handler is skipped. String arguments are passed through escapeJs
 * before being placed in single-quoted literals. Deep-link data is stored in static fields before
 * its notification is posted, and the script reads it back through GetIntentPath and
 * GetIntentSearch.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PackageUtilsCommon {
    /**
     * Every notify method, and the network-type, device-id, package and start-video methods,
     * dereference this field. It must be assigned before any of them is called.
     */
    static AppActivity activity;
    /**
     * Hold the most recent deep link. Both start as "" and are replaced on each notifyIntent call.
     */
    private static String intentPath = "";
    private static String intentSearch = "";

    /**
     * Queues the script to the GL thread, where the cocos2d-x JavaScript engine runs, and returns
     * immediately. Every script is also printed to standard output.
     */
    public static void notifyToJSRunOnGLThread(final String codeToExecute) {
        System.out.println("runOnGameThread: " + codeToExecute);

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(codeToExecute);
            }
        });
    }

    /**
     * Same as notifyToJSRunOnGLThread, but the script is evaluated on the Android UI thread.
     */
    public static void notifyToJSRunOnUIThread(final String codeToExecute) {
        System.out.println("runOnUiThread: " + codeToExecute);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(codeToExecute);
            }
        });
    }


    public static void parseIntent(Intent intent) {
        if (intent == null) return;
        if (intent.getData() == null) return;
        Uri uri = intent.getData();
        notifyIntent(uri.getPath(), uri.getQuery());
    }

    public static void notifyBackPressed() {
        notifyToJSRunOnGLThread("if (window.OnBackPressed) window.OnBackPressed();");
    }

    /**
     * The fields are assigned before the script is queued. That way, when window.NotifyIntent runs
     * and asks for the path and search, it sees this link's values.
     */
    public static void notifyIntent(final String path, final String search) {
        intentPath = path;
        intentSearch = search;
        notifyToJSRunOnGLThread("if (window.NotifyIntent) window.NotifyIntent();");
    }

    /**
     * Each string is passed through escapeJs so that quotes or line breaks cannot end the
     * surrounding single-quoted JavaScript literal.
     */
    public static void notifySDKLogin(final String channel, String user) {
        notifyToJSRunOnGLThread(String.format("if (window.NotifySDKLogin) window.NotifySDKLogin('%s', '%s');", escapeJs(channel), escapeJs(user)));
    }

    public static void notifySDKLogin(final String channel, final String user, final String token) {
        // The token is Base64-encoded with NO_WRAP, so it has no line breaks and no quote
        // characters and needs no escaping. A null token throws.
        notifyToJSRunOnGLThread(String.format("if (window.NotifySDKLogin) window.NotifySDKLogin('%s', '%s', '%s');", escapeJs(channel), escapeJs(user), Base64.encodeToString(token.getBytes(), Base64.NO_WRAP)));
    }

    /**
     * Combines both rules: channel, user and extra are escaped, and the token is Base64-encoded as
     * in the three-argument overload.
     */
    public static void notifySDKLogin(String channel, String user, String token, String extra) {
        notifyToJSRunOnGLThread(String.format("if (window.NotifySDKLogin) window.NotifySDKLogin('%s', '%s', '%s', '%s');", escapeJs(channel), escapeJs(user), Base64.encodeToString(token.getBytes(), Base64.NO_WRAP), escapeJs(extra)));
    }

    public static void notifyGetPrice(final String product, final String priceAndCurrency) {
        notifyToJSRunOnGLThread(String.format("if (window.NotifyGetPrice) window.NotifyGetPrice('%s', '%s');", escapeJs(product), escapeJs(priceAndCurrency)));
    }

    /**
     * Item, info and ext are quoted strings, but price is inserted unquoted with %d, so the script
     * receives a number. For example, a price of 499 arrives as 499.
     */
    public static void notifyPaySucc(String itemid, String info, long price, String ext) {
        notifyToJSRunOnGLThread(String.format("if (window.NotifyPaySucc) window.NotifyPaySucc('%s', '%s', %d, '%s');", escapeJs(itemid), escapeJs(info), price, escapeJs(ext)));
    }

    /**
     * Makes a value fit inside a quoted JavaScript string literal. Backslash, both quote
     * characters, newline, carriage return and tab get short escapes. For example, it's becomes
     * it\'s, and a real line break becomes the two characters \n.
     */
    private static String escapeJs(String value) {
        // Null becomes the text null, which inside the quotes reaches the script as the string
        // 'null', not as a JavaScript null.
        if (value == null) return "null";
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public static void notifyStartVideoEnd() {
        notifyToJSRunOnGLThread("if (window.NotifyStartVideoEnd) window.NotifyStartVideoEnd();");
    }

    /**
     * The result code is inserted as a bare number. notifyRADFinish below does the same.
     */
    public static void notifyIADFinish(int code) {
        notifyToJSRunOnGLThread(String.format("if (window.NotifyIADFinish) window.NotifyIADFinish(%d);", code));
    }

    public static void notifyRADFinish(int code) {
        notifyToJSRunOnGLThread(String.format("if (window.NotifyRADFinish) window.NotifyRADFinish(%d);", code));
    }

    /**
     * Asks about the Wi-Fi network specifically, whatever network is currently active.
     * GetNetworkType, by contrast, inspects only the active network.
     */
    public static boolean IsUseWifi() {
        ConnectivityManager cm = (ConnectivityManager) AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static String GetDeviceModel() {
        return Build.MODEL;
    }

    public static String GetDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Classifies the active network. No active network gives noNetWork, Wi-Fi gives wifi, and
     * mobile is graded by subtype and roaming state.
     */
    public static String GetNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "noNetWork";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // 5G is checked before roaming is queried, so an NR connection reports 5G even while
            // roaming.
            if (nSubType == TelephonyManager.NETWORK_TYPE_NR) {
                return "5G";
            }
            boolean isNetworkRoaming = mTelephony.isNetworkRoaming();
            // LTE reports 4G only when not roaming. Roaming LTE, like roaming EVDO_0, matches none
            // of these branches and falls through to "2G".
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !isNetworkRoaming) {
                return "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !isNetworkRoaming)) {
                return "3G";
            }
            if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
                return "2G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !isNetworkRoaming) {
                return "2G";
            }
            // Any mobile subtype not listed above, such as HSPA or HSUPA, also reports "2G".
            return "2G";
        }
        // Active networks that are neither Wi-Fi nor mobile, such as ethernet, are reported as
        // noNetWork too.
        return "noNetWork";
    }

    /**
     * Keeps a random UUID in a file in the app's external files directory, so the same ID is
     * returned across launches until that file is removed.
     */
    public static String GetDeviceID() {
        File installation = new File(activity.getExternalFilesDir(null), ".fcuuid-dont-remove");
        String uuid = "";
        if (installation.exists()) {
            try {
                FileReader reader = new FileReader(installation);
                BufferedReader br = new BufferedReader(reader);
                // Only the first line is read. An empty file makes readLine return null, which the
                // next check treats as missing.
                uuid = br.readLine();
                br.close();
                reader.close();
            } catch (Exception e) {

            }
        }
        // A missing, unreadable or shorter-than-8-character value is replaced. A UUID string has
        // 36 characters, so a stored one is kept.
        if (uuid == null || uuid.length() < 8) {
            uuid = UUID.randomUUID().toString();
            try {
                FileWriter writer = new FileWriter(installation);
                writer.write(uuid);
                writer.close();
            } catch (Exception e) {

            }
        }
        return uuid;
    }

    public static String GetPackageVersion() {
        Context context = activity;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is reported as the literal text unknow.
            versionName = "unknow";
        }
        return versionName;
    }

    public static String GetPackageBuild() {
        Context context = activity;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int buildVersion = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode is returned as decimal text. It stays "0" if the package
            // lookup fails.
            buildVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return Integer.toString(buildVersion);
    }

    public static String GetIntentPath() {
        return intentPath;
    }

    public static String GetIntentSearch() {
        return intentSearch;
    }

    /**
     * Posts the request to the UI thread and returns "1" at once, before the video has been shown.
     */
    public static String ShowStartVideo(final String needShow) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showStartVideo(needShow);
            }
        });
        return "1";
    }

    /**
     * Like ShowStartVideo, this posts to the UI thread and returns immediately.
     */
    public static void SkipStartVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.skipStartVideo();
            }
        });
    }

    public static String GetHardId() {
        return "";
    }
}
