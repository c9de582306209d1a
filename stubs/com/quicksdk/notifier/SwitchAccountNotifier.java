// Stand-in for the Quick SDK's SwitchAccountNotifier.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onCancel();

    void onFailed(String msg, String other);

    void onSuccess(UserInfo userInfo);
}
