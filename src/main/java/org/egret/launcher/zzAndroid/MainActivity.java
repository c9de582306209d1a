/*
 * Hosts the Egret game runtime inside an Android activity and connects it to the Quick SDK.
 * onCreate builds the view, registers the callNative bridge and a loading-progress callback, hands
 * the launcher and token to the SDKHandler singleton, and only then initializes the SDK. The first
 * runtime load comes from the SDK's init success callback, not from onCreate. Each lifecycle event
 * is logged, passed to super, and then forwarded to the SDK. The back key is routed into the
 * SDKHandler exit flow.
 */
package org.egret.launcher.zzAndroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.quicksdk.Sdk;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends NativeActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("ganga","生命周期:onCreate");
        super.onCreate(savedInstanceState);
        //SDK 中各个生命周期必须调用
        Sdk.getInstance().onCreate(this);
        //设置你布局的 contentView
        setContentView(R.layout.activity_main);
        //获取布局中的游戏容器 FrameLayout
        rootLayout = findViewById(R.id.rootLayout);
        //初始化启动器所有的 View
        launcher.initViews(rootLayout);
        //设置启动器的外部接口
        setExternalInterfaces();
        // These launcher settings are written before any runtime load begins, because loading
        // starts only later from the SDK init callback.
        launcher.closeLoadingViewAutomatically = 0;
        launcher.clearGameCache = 0;
        launcher.logLevel = 2;
        // watch progressCallback from loading game resource
        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String requestName, int tag) {
                // Only two stages act here: loadingGame starts the runtime with false passed to
                // startRuntime, and retryRequestingRuntime schedules another load. The other
                // stages are matched and ignored.
                switch (requestName) {
                    case "requestingRuntime":
                        break;
                    case "loadingRuntime":
                        break;
                    case "loadingGame":
                        launcher.startRuntime(false);
                        break;
                    case "gameStarted":
                        break;
                    case "loadRuntimeFailed":
                        break;
                    // The retry calls startLauncher after one second. startLauncher spends a
                    // shared counter that starts at 3, so the init load plus retries run at most
                    // three loads in total, at counts 3, 2 and 1. Any retry after that does
                    // nothing.
                    case "retryRequestingRuntime":
                        //加载runtime失败，重新加载
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SDKHandler.getInstance().startLauncher();
                            }
                        },1000);
                        break;
                }

            }
        };
        //初始化SDk，启动引擎
        SDKHandler.getInstance().setNativeLauncher(this,launcher,token);
        // Init runs after setNativeLauncher, so the init, login and other notifiers, plus the
        // launcher and token that startLauncher needs, are already set when the SDK reports back.
        Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
    }

    @Override
    protected void onStart() {
        Log.e("ganga","生命周期:onStart");
        super.onStart();
        // Like every lifecycle override here, super runs first and the same event is then
        // forwarded to the SDK with this activity.
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        Log.e("ganga","生命周期:onRestart");
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        Log.e("ganga","生命周期:onPause");
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        Log.e("ganga","生命周期:onResume");
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        Log.e("ganga","生命周期:onStop");
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.e("ganga","生命周期:onDestroy");
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("ganga","生命周期:onNewIntent");
        super.onNewIntent(intent);
        // Unlike the other forwards, only the intent is passed, without the activity.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ganga","生命周期:onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result code and data are forwarded to the SDK unchanged.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Handed to SDKHandler, which passes it to every loadRuntime call.
     */
    private final String token = "YOUR_EGRET_TOKEN";

    private final boolean showFPS = false;

    private FrameLayout rootLayout = null;
    /**
     * Created along with the activity, so it uses the main thread's Looper and the delayed retry
     * runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Set the communication interface between the Native host and Egret runtime
     */
    private void setExternalInterfaces() {
        // Game code calls callNative; the reply goes back through callJS with fixed text, whatever
        // the incoming message was.
        launcher.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("Egret Launcher", message);
                launcher.callExternalInterface("callJS", "message from native");
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back-key events with any action other than ACTION_UP start the exit flow and are
        // reported as handled. The matching up event and all other keys go to the default
        // dispatch.
        boolean res = true;
        // 返回键按下时弹出退出流程
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            SDKHandler.getInstance().exit();
        } else {

            res = super.dispatchKeyEvent(event);
        }
        return res;
    }
}
