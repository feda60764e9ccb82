/*
 * Wraps the AppLovin MAX SDK for one interstitial and one rewarded ad unit. It loads each ad
 * through the handler created in init and reports show results through PackageUtilsCommon. init
 * must run first, because every other path posts to that handler and builds ads from the stored
 * activity. Once initIAD or initRAD stores an ad unit id, that ad is created and loaded. After
 * every hide or failure a new create-and-load is scheduled: right away after a hide, and 8000 ms
 * after a failure. Ad objects are swapped under the instance lock, which the readiness checks also
 * take.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdsManager
{
	public static final String TAG = "AdsManager";

    /**
     * Built eagerly, and callers reach the manager only through this field.
     */
    public static AdsManager instance = new AdsManager();

    /**
     * Created in init without a Looper argument, so it binds to the looper of the thread that
     * calls init. Every load, show and retry is run through it.
     */
    private Handler MainThreadHandler;

    private Activity activityRef;

    private String IADID = "";
    private MaxInterstitialAd IAD = null;
    private String RADID = "";
    private MaxRewardedAd RAD = null;

    /**
     * Cleared by each showRAD and set by onUserRewarded, so after a hide it tells whether that
     * showing earned its reward.
     */
    private boolean didRewardedVideoCompleted = false;

    public void init(Activity activity)
    {
        Log.i(TAG, "init");

        activityRef = activity;
        MainThreadHandler = new Handler();

        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(activity);
        appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings().
        	setEnabled(true);
        appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings()
			.setPrivacyPolicyUri(Uri.parse("https://studio.example/privacy_policy.html"));

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(appLovinSdkSettings, activity);
		appLovinSdk.setMediationProvider("max");
        // The callback only logs, and ad loading does not wait for it.
        appLovinSdk.initializeSdk(config -> { Log.i("MyApplication", "init finish."); });

    }

    public void initIAD(String adId)
    {
        //	单例模式，只需要初始化一次
    	if (IADID != "") {
    		return;
    	}

        Log.i(TAG, "initIAD " +adId);

        IADID = adId;

        // Loading is posted to the handler, so createIADAndLoad runs on the handler's thread and
        // not on the caller's.
        MainThreadHandler.post(new Runnable(){
			@Override
			public void run() {
                createIADAndLoad();
			}
		});



    }

	private void createIADAndLoad() {
		// The old ad is destroyed and replaced under the lock, so isIADReady never checks an
		// instance while it is being swapped.
		synchronized(this) {
			if (IAD != null) {
				IAD.destroy();
				IAD = null;
			}

			IAD = new MaxInterstitialAd(IADID, activityRef );
		}

		// A fresh listener is attached to each new ad object, because every retry builds a new
		// MaxInterstitialAd.
		IAD.setListener (new MaxAdListener()
		{
			@Override
			public void onAdLoaded(MaxAd maxAd)
			{
				Log.i(TAG, "IAD " + "onAdLoaded");
			}

			@Override
			public void onAdDisplayed(MaxAd maxAd) {
				Log.i(TAG, "IAD " + "onAdDisplayed");
			}

			@Override
			public void onAdHidden(MaxAd maxAd)
			{
				Log.i(TAG, "IAD " + "onAdHidden");
				// Reports 0 first, then queues a load with no delay, so the next interstitial
				// starts loading as soon as the current one closes.
				onShowIADFinish(0);
				loadIAdDelay(0);
			}

			@Override
			public void onAdClicked(MaxAd maxAd)
			{
				Log.i(TAG, "IAD " + "onAdClicked");
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError maxError)
			{
				Log.i(TAG, "IAD " + "onAdLoadFailed");
				// No result is reported here because nothing was shown; only the retry is
				// scheduled.
				loadIAdDelay(8000);
			}

			@Override
			public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
				Log.i(TAG, "IAD " + "onAdDisplayFailed");
				onShowIADFinish(1);
				loadIAdDelay(8000);
			}
		});

		IAD.loadAd();
	}

    public boolean isIADReady() {
    	synchronized(this) {
    		return (IAD != null && IAD.isReady());
    	}
    }

    public void showIAD() {

        MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
                // When no ad is loaded the show is skipped silently, and no finish code is sent to
                // the caller.
                if(isIADReady()) {
                    IAD.showAd();
                }
			}
		});

    }

	private void loadIAdDelay(long delay) {
    	// The delay is in milliseconds: 0 after a hide and 8000 after a failure.
    	MainThreadHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Log.i(TAG, "loadInterstitialAdDelay");
				createIADAndLoad();
			}
		}, delay);
	}



	public void initRAD(String adId) {

        //	单例模式，只需要初始化一次
    	if (RADID != "") {
    		return;
    	}

    	Log.i(TAG, "initRAD");

    	RADID = adId;

        MainThreadHandler.post(new Runnable(){
			@Override
			public void run() {
		    	createRADAndLoad();
			}
		});
	}

	private void createRADAndLoad() {
		synchronized(this) {
			if (RAD != null) {
				RAD.destroy();
				RAD = null;
			}

			RAD = MaxRewardedAd.getInstance(RADID, activityRef );
		}

		RAD.setListener (new MaxRewardedAdListener()
		{
			@Override
			public void onUserRewarded(MaxAd maxAd, MaxReward maxReward)
			{
				Log.i(TAG, "RAD " + "onUserRewarded");
				didRewardedVideoCompleted = true;
			}

			@Override
			public void onAdLoaded(MaxAd maxAd)
			{
				Log.i(TAG, "RAD " + "onAdLoaded");
			}

			@Override
			public void onAdDisplayed(MaxAd maxAd) {
				Log.i(TAG, "RAD " + "onAdDisplayed");
			}

			@Override
			public void onAdHidden(MaxAd maxAd)
			{
				Log.i(TAG, "RAD " + "onAdHidden");

				// The finish code comes from the reward flag. For example, a video watched until
				// reward gives 0, and one closed before the reward gives 2.
				MainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (didRewardedVideoCompleted)
						{
							onShowRADFinish(0);
						} else {
							onShowRADFinish(2);
						}
					}
				});

				// The reload is queued right after the result is posted, so it runs after the
				// result has been delivered.
				loadRewardedVideoAdDelay(0);
			}

			@Override
			public void onAdClicked(MaxAd maxAd)
			{
				Log.i(TAG, "RAD " + "onAdClicked");
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError maxError)
			{
				Log.i(TAG, "RAD " + "onAdLoadFailed");
				loadRewardedVideoAdDelay(8000);
			}

			@Override
			public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
				Log.i(TAG, "RAD " + "onAdDisplayFailed");
				onShowRADFinish(1);
				loadRewardedVideoAdDelay(8000);
			}
		});

		RAD.loadAd();
	}

    public boolean isRADReady() {
    	synchronized(this) {
    		return (RAD != null && RAD.isReady());
    	}
    }

    public void showRAD() {
    	MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is reset before the ready check, so even a skipped show clears a reward
				// from an earlier showing.
				didRewardedVideoCompleted = false;
	            if(isRADReady()) {
	            	RAD.showAd();
	            }
			}
		});

    }

	private void loadRewardedVideoAdDelay(long delay) {
    	MainThreadHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Log.i(TAG, "loadRewardedVideoAdDelay");
				createRADAndLoad();
			}
		}, delay);
	}


    public void printGAID() {
		// The advertising id lookup runs off the UI thread. If it throws, idInfo stays null and
		// getId throws a NullPointerException, which is caught, so null is logged and returned.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				AdvertisingIdClient.Info idInfo = null;
				try {
					idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activityRef.getApplication());
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				String advertId = null;
				try{
					advertId = idInfo.getId();
				}catch (NullPointerException e){
					e.printStackTrace();
				}
				Log.i(TAG, "GAID:" + advertId);
				return advertId;
			}

			@Override
			protected void onPostExecute(String advertId) {
				// Runs on the UI thread once the lookup finishes and shows whatever id came back.
				Toast.makeText(activityRef.getApplicationContext(), advertId, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	/**
	 * 回调
	 * @param code  0:成功看完视频  1:用广告的情况下播放失败（各种原因无法播放）， 2:视频未看完（出错，主动关闭）
	 */
	private void onShowIADFinish(int code) {
		Log.i(TAG, "IAD onShowIADFinish " +code);
		// Passes the code straight on, so the codes must match what PackageUtilsCommon expects.
		PackageUtilsCommon.notifyIADFinish(code);
	}

	private void onShowRADFinish(int code) {
		Log.i(TAG, "RAD onShowRADFinish " + code);
		// Uses the same code meanings as the interstitial path, with 2 added for a rewarded video
		// left before its reward.
		PackageUtilsCommon.notifyRADFinish(code);
	}
	
}
