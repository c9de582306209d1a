// Stand-in for the Quick SDK's InitNotifier.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String other);
}
