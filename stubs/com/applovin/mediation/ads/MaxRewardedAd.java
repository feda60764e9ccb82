// Stand-in for AppLovin MAX's rewarded ad (MAX needs its ad network); see FullscreenAd. The reward
// is granted once the ad has been on screen for 5 seconds.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {
    private static final long REWARD_AFTER_MS = 5000;
    private final Runnable reward = () -> ((MaxRewardedAdListener) listener).onUserRewarded(this, new MaxReward() {
    });

    private MaxRewardedAd(Activity activity) {
        super(activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onDisplayed() {
        main.postDelayed(reward, REWARD_AFTER_MS);
    }

    @Override
    void onHidden() {
        main.removeCallbacks(reward);
    }
}
