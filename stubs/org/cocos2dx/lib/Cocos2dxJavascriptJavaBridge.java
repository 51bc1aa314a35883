// Stand-in for the Cocos2d-x JS bridge: there is no script engine here, so each script handed to
// evalString is written to the log under TAG, where the tests read it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJS";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 1;
    }
}
