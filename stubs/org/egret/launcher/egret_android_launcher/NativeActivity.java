// Stand-in for the Egret launcher's activity: it holds the launcher and the progress callback.
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;

public class NativeActivity extends Activity {
    protected NativeLauncher launcher = new NativeLauncher(this);
    protected NativeCallback progressCallback = null;
}
