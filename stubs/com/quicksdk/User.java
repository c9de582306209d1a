// Stand-in for the Quick SDK's account service: a sign-in dialog with a name field stands for the
// channel's sign-in; the role data handed in is kept in role and roleIsCreate.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static User instance;
    private UserInfo signedIn;
    public GameRoleInfo role;
    public boolean roleIsCreate;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /** While someone is signed in, the same dialog switches the account. */
    public void login(Activity activity) {
        final EditText name = new EditText(activity);
        final QuickSDK sdk = QuickSDK.getInstance();
        final boolean switching = signedIn != null;
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setView(name)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userName = name.getText().toString().trim();
                        if (userName.isEmpty()) {
                            if (switching) {
                                sdk.switchAccountNotifier.onFailed("empty name", "");
                            } else {
                                sdk.loginNotifier.onFailed("empty name", "");
                            }
                            return;
                        }
                        // Unlike a real channel sign-in, this stub's uid is just the hex hashCode
                        // of the typed name, so the same name always gets the same uid, while the
                        // token is a new random UUID each time.
                        signedIn = new UserInfo(Integer.toHexString(userName.hashCode()), userName,
                                UUID.randomUUID().toString());
                        if (switching) {
                            sdk.switchAccountNotifier.onSuccess(signedIn);
                        } else {
                            sdk.loginNotifier.onSuccess(signedIn);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (switching) {
                            sdk.switchAccountNotifier.onCancel();
                        } else {
                            sdk.loginNotifier.onCancel();
                        }
                    }
                })
                .show();
    }

    public void logout(Activity activity) {
        if (signedIn == null) {
            QuickSDK.getInstance().logoutNotifier.onFailed("nobody is signed in", "");
            return;
        }
        signedIn = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        this.role = role;
        this.roleIsCreate = isCreate;
    }
}
