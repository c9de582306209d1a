// Stand-in for the Quick SDK's ExitNotifier.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String other);
}
