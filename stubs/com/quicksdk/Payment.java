// Stand-in for the Quick SDK's billing: no payment is made. It keeps the last order and role, and
// answers unpaid unless a test's own call to answerPaid says otherwise.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static Payment instance;
    private boolean paid = false;
    public OrderInfo order;
    public GameRoleInfo role;

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    /** For tests only. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        this.order = order;
        this.role = role;
        String cpOrderID = (String) order.values.get("CpOrderID");
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess("sdk-" + cpOrderID, cpOrderID,
                    (String) order.values.get("ExtrasParams"));
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(cpOrderID, "unpaid", "");
        }
    }
}
