/*
 * Wraps the GameAnalytics SDK in one shared instance: init sets the build version and starts the
 * SDK, after which remote config values can be read as strings.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsHelper {

    public static GameAnalyticsHelper instance =new GameAnalyticsHelper();

    private Activity activityRef;

    public void init(Activity activity,String key,String secret,String version){
        activityRef=activity;
        GameAnalytics.configureBuild(version);
        GameAnalytics.initialize(activityRef,key,secret);
    }

    /**
     * Falls back to defValue when the key has no value.
     */
    public String getRemoteConfig(String key,String defValue){
        return GameAnalytics.getRemoteConfigsValueAsString(key,defValue);
    }

    public boolean isRemoteConfigsReady(){
        return GameAnalytics.isRemoteConfigsReady();
    }

}
