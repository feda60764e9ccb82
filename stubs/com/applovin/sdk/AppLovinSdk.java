// Stand-in for the AppLovin SDK (it needs its ad network): initialization answers at once.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private final AppLovinSdkSettings settings;
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(settings);
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        AppLovinTermsAndPrivacyPolicyFlowSettings flow = settings.getTermsAndPrivacyPolicyFlowSettings();
        Log.d(TAG, "initializeSdk mediation " + mediationProvider + ", privacy flow " + flow.enabled + " " + flow.privacyPolicyUri);
        // The listener is called at once on the caller's thread, before initializeSdk returns,
        // while the AppLovin SDK answers later.
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
