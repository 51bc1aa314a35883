// Stand-in for the Cocos2d-x engine's activity: there is no GL thread here, so runOnGLThread posts
// the runnable to the main looper, where it runs later as it would on the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
