// Stand-in for the Egret launcher: no runtime is downloaded and no game is rendered. It reports the
// load's progress as the launcher does, and plays the game script's side: a run calls a registered
// native function with callNative and reads what native sent to the script with sentToScript.
package org.egret.launcher.egret_android_launcher;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLauncher {
    private static final String TAG = "NativeLauncher";
    public int closeLoadingViewAutomatically = 1;
    public int clearGameCache = 0;
    public int logLevel = 0;
    private final NativeActivity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();
    private final Map<String, List<String>> toScript = new HashMap<String, List<String>>();

    public NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    /** Puts the game view, a plain placeholder here, into the root. */
    public void initViews(FrameLayout root) {
        View gameView = new View(activity);
        gameView.setBackgroundColor(Color.DKGRAY);
        root.addView(gameView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to script " + name + ": " + message);
        if (!toScript.containsKey(name)) {
            toScript.put(name, new ArrayList<String>());
        }
        toScript.get(name).add(message);
    }

    public void loadRuntime(String token) {
        Log.i(TAG, "loadRuntime " + token);
        report("requestingRuntime");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            report("retryRequestingRuntime");
            return;
        }
        report("loadingRuntime");
        report("loadingGame");
    }

    public void startRuntime(boolean showFPS) {
        report("gameStarted");
    }

    /** The game script calls the native function registered under name. */
    public void callNative(String name, String message) {
        interfaces.get(name).callback(message);
    }

    /** What native has sent to the script under name, oldest first. */
    public List<String> sentToScript(String name) {
        List<String> sent = toScript.get(name);
        return sent == null ? new ArrayList<String>() : sent;
    }

    private void report(String requestName) {
        Log.i(TAG, "progress " + requestName);
        if (activity.progressCallback != null) {
            activity.progressCallback.onCallback(requestName, 0);
        }
    }
}
