// Stand-in for the analytics SDK (served by no registry): each call is logged.
package com.dobest.analyticshwsdk;

import android.content.Context;
import android.util.Log;

public class AnalyticsHWSdk {
    private static final String TAG = "AnalyticsHWSdk";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }
}
