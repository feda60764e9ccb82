// Stand-in for the analytics SDK's events (served by no registry): each event is logged with the
// user's values.
package com.dobest.analyticshwsdk;

import android.content.Context;
import android.util.Log;

public class AnalyticsEvent {
    private static final String TAG = "AnalyticsEvent";

    public static class UserInfo {
        private static final UserInfo shared = new UserInfo();
        public String userName;
        public String userRoleId;
        public String areaName;

        public static UserInfo sharedUserInfo() {
            return shared;
        }

        @Override
        public String toString() {
            return "userName=" + userName + " userRoleId=" + userRoleId + " areaName=" + areaName;
        }
    }

    public static class RegisterInfo {
        public UserInfo user = new UserInfo();
    }

    public static class LoginInfo {
        public UserInfo user = new UserInfo();
    }

    public static void onRegister(Context context, RegisterInfo info) {
        Log.d(TAG, "onRegister " + info.user);
    }

    public static void onLogin(Context context, LoginInfo info) {
        Log.d(TAG, "onLogin " + info.user);
    }

    public static void onRole(Context context, UserInfo info) {
        Log.d(TAG, "onRole " + info);
    }
}
