/*
 * Hosts the game and forwards each lifecycle step, activity result, new intent and back press to
 * the static PackageUtils and PackageUtilsCommon helpers. In onCreate the activity is stored in
 * PackageUtilsCommon.activity before PackageUtils.onCreate and the first parseIntent run. The
 * start video is a full-screen VideoView stacked over the game. Playback reaching its end and a
 * manual skip both go through skipStartVideo, which tears the view down and sends the end notice.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.renvefen.example.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity that Android starts. Lifecycle, results, intents and back are handed to
 * PackageUtils; the start video plays over the game.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Non-null only while the start video is on screen; skipStartVideo treats null as nothing to
     * stop.
     */
    private VideoView startVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageUtilsCommon.activity = this;
        PackageUtils.onCreate(this);
        PackageUtilsCommon.parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PackageUtilsCommon.parseIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PackageUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PackageUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PackageUtils.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PackageUtils.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PackageUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 交给脚本处理，不关闭界面
        PackageUtils.onBackPressed();
    }

    /**
     * "1" plays the start video over the game; any other value ends at once.
     */
    public void showStartVideo(String needShow) {
        // A null needShow also takes this branch, because equals is called on the literal.
        if (!"1".equals(needShow)) {
            PackageUtilsCommon.notifyStartVideoEnd();
            return;
        }
        startVideo = new VideoView(this);
        startVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.start_video));
        startVideo.setOnCompletionListener(mp -> skipStartVideo());
        // addContentView adds the view to the content frame beside the game view instead of
        // replacing it, and MATCH_PARENT both ways makes it cover the screen.
        addContentView(startVideo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startVideo.start();
    }

    public void skipStartVideo() {
        if (startVideo == null) {
            return;
        }
        startVideo.stopPlayback();
        ((ViewGroup) startVideo.getParent()).removeView(startVideo);
        startVideo = null;
        PackageUtilsCommon.notifyStartVideoEnd();
    }
}
