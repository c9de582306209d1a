// Stand-in for the Quick SDK's application class; the SDK's stand-in needs no application-level setup.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
