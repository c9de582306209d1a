// Stand-in for the Quick SDK's PayNotifier.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onCancel(String msg);

    void onFailed(String cpOrderID, String msg, String other);

    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);
}
