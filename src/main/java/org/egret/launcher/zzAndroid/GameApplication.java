/*
 * Application subclass whose onCreate only runs the Quick SDK base class's startup.
 */
package org.egret.launcher.zzAndroid;

import com.quicksdk.QuickSdkApplication;

/**
 * 继承Application,
 * 使Application的方法在继承类中有效
 *
 */

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
