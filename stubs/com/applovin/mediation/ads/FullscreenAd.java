// Stand-in for AppLovin MAX's full-screen ads (MAX needs its ad network): a load fills at once,
// and the ad shows as a plain full-screen dialog with a Close button; closing it hides the ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd implements MaxAd {
    final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    FullscreenAd(Activity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        main.post(() -> {
            if (destroyed) return;
            ready = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(close);
        dialog.setOnDismissListener(d -> {
            onHidden();
            listener.onAdHidden(this);
        });
        dialog.show();
        listener.onAdDisplayed(this);
        onDisplayed();
    }

    void onDisplayed() {
    }

    void onHidden() {
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
