package org.egret.launcher.zzAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The stand-ins' value names and the script's JSON keys that SDKHandler reads into them. */
    private static final String[][] ROLE = {{"ServerID", "serverId"}, {"ServerName", "serverName"},
            {"GameRoleName", "gameRoleName"}, {"GameRoleID", "gameRoleID"}, {"GameUserLevel", "gameUserLevel"},
            {"VipLevel", "vipLevel"}, {"GameBalance", "gameUserBalance"}, {"PartyName", "partyName"}};
    private static final String[][] ROLE_DATA = {{"RoleCreateTime", "roleCreateTime"}, {"PartyId", "partyId"},
            {"GameRoleGender", "gameRoleGender"}, {"GameRolePower", "gameRolePower"}, {"PartyRoleId", "partyRoleId"},
            {"PartyRoleName", "partyRoleName"}, {"ProfessionId", "professionId"}, {"Profession", "profession"},
            {"Friendlist", "friendlist"}};
    private static final String[][] ORDER = {{"CpOrderID", "cpOrderID"}, {"GoodsName", "productName"},
            {"GoodsID", "goodsID"}, {"ExtrasParams", "extrasParams"}};

    private ActivityController<MainActivity> controller;

    /** SDKHandler and the SDK are one per process: each test starts as a new process would. */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {SDKHandler.class, QuickSDK.class, Sdk.class, User.class, Payment.class, Extend.class}) {
            Field instance = c.getDeclaredField(c == SDKHandler.class ? "_instance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void clearSettings() {
        System.clearProperty("quicksdk.showExitDialog");
        System.clearProperty("quicksdk.extras.channel");
        System.clearProperty("quicksdk.channelType");
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static NativeLauncher launcher() {
        return SDKHandler.getInstance().launcher;
    }

    private static void script(String name, String message) {
        launcher().callNative(name, message);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last reply on "callJSNativeFunc", decoded, after checking its callType and sdkcode. */
    private static JSONObject reply(String callType, int sdkcode) throws Exception {
        List<String> sent = launcher().sentToScript("callJSNativeFunc");
        JSONObject json = new JSONObject(new String(Base64.decode(sent.get(sent.size() - 1), Base64.DEFAULT)));
        assertEquals(callType, json.getString("callType"));
        assertEquals(sdkcode, json.getInt("sdkcode"));
        return json;
    }

    private static void signIn(String name, int button) {
        script("SDKLoginNative", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog, button);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static JSONObject json(String[][]... groups) throws Exception {
        JSONObject json = new JSONObject();
        for (String[][] group : groups) {
            for (String[] pair : group) {
                json.put(pair[1], pair[1]);
            }
        }
        return json;
    }

    private static void assertParsed(Map<String, Object> values, String[][]... groups) {
        int count = 0;
        for (String[][] group : groups) {
            for (String[] pair : group) {
                assertEquals(pair[0], pair[1], values.get(pair[0]));
                count++;
            }
        }
        assertEquals(count, values.size());
    }

    @Test
    public void startInitialisesTheSdkThenLoadsTheRuntimeOnceAndStartsTheGame() {
        MainActivity activity = start();
        FrameLayout root = (FrameLayout) activity.findViewById(R.id.rootLayout);
        assertEquals(1, root.getChildCount());
        assertTrue(logs("ganga").contains("初始化成功"));
        assertEquals(Arrays.asList("loadRuntime YOUR_EGRET_TOKEN", "progress requestingRuntime",
                "progress loadingRuntime", "progress loadingGame", "progress gameStarted"), logs("NativeLauncher"));
    }
}
