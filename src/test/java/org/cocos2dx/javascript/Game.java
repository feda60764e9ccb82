package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: starts the game as the launcher does and reads what reached the engine. */
final class Game {
    private Game() {
    }

    /** AppActivity as the launcher starts it, resumed. */
    static ActivityController<AppActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(AppActivity.class, launcher).setup();
    }

    /** Runs what is queued on the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts that reached the engine so far. */
    static List<String> scripts() {
        idle();
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
