// Stand-in for the Quick SDK's LoginNotifier.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onCancel();

    void onFailed(String msg, String other);

    void onSuccess(UserInfo info);
}
