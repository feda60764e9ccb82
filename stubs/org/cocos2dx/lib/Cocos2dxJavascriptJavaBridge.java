// Stand-in for Cocos2d-x's JS bridge: the scripts that would run the code are not part of this
// project, so the code is logged for them.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
