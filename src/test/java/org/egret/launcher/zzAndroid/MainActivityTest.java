package org.egret.launcher.zzAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Under Robolectric the activity, dialogs, log and main looper are simulated in the JVM, and work
 * posted to the main looper runs only when a test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The stand-ins' value names and the script's JSON keys that SDKHandler reads into them. */
    private static final String[][] ROLE = {{"ServerID", "serverId"}, {"ServerName", "serverName"},
            {"GameRoleName", "gameRoleName"}, {"GameRoleID", "gameRoleID"}, {"GameUserLevel", "gameUserLevel"},
            {"VipLevel", "vipLevel"}, {"GameBalance", "gameUserBalance"}, {"PartyName", "partyName"}};
    /**
     * Role fields that only SDKsetDataNative is given on top of ROLE, as value name and JSON key
     * pairs; the key need not match the name, as in {"GoodsName", "productName"} in ORDER.
     */
    private static final String[][] ROLE_DATA = {{"RoleCreateTime", "roleCreateTime"}, {"PartyId", "partyId"},
            {"GameRoleGender", "gameRoleGender"}, {"GameRolePower", "gameRolePower"}, {"PartyRoleId", "partyRoleId"},
            {"PartyRoleName", "partyRoleName"}, {"ProfessionId", "professionId"}, {"Profession", "profession"},
            {"Friendlist", "friendlist"}};
    private static final String[][] ORDER = {{"CpOrderID", "cpOrderID"}, {"GoodsName", "productName"},
            {"GoodsID", "goodsID"}, {"ExtrasParams", "extrasParams"}};

    /**
     * Set by start() and kept so a test can step the activity through later lifecycle calls.
     */
    private ActivityController<MainActivity> controller;

    /** SDKHandler and the SDK are one per process: each test starts as a new process would. */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {SDKHandler.class, QuickSDK.class, Sdk.class, User.class, Payment.class, Extend.class}) {
            Field instance = c.getDeclaredField(c == SDKHandler.class ? "_instance" : "instance");
            instance.setAccessible(true);
            // The field is static, so set takes null as its target object.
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
        // setup() runs create, start and resume, so the SDK init and the runtime load have already
        // run when start() returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static NativeLauncher launcher() {
        // Native functions are registered on this launcher, so callNative here reaches the app's
        // handlers.
        return SDKHandler.getInstance().launcher;
    }

    private static void script(String name, String message) {
        launcher().callNative(name, message);
        // Runs any dialog or reply the handler posted to the main looper, so the caller can check
        // it at once.
        idle();
    }

    private static void idle() {
        // idle() runs only the tasks that are due now and does not move the clock, so delayed work
        // such as the runtime retry needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the messages in the order they were logged, covering everything logged so far in the
     * test, so counts include earlier steps.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last reply on "callJSNativeFunc", decoded, after checking its callType and sdkcode. */
    private static JSONObject reply(String callType, int sdkcode) throws Exception {
        // If nothing was sent yet, sentToScript gives an empty list and get(-1) throws.
        List<String> sent = launcher().sentToScript("callJSNativeFunc");
        // Replies are Base64 text of a JSON object. Only the newest one is decoded, so each check
        // must follow the step that produced it.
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

    /**
     * Each key is sent with itself as its value, so ORDER's pair {"GoodsName", "productName"}
     * sends "productName":"productName" and assertParsed then expects "productName" under
     * GoodsName. A value stored under the wrong name therefore shows.
     */
    private static JSONObject json(String[][]... groups) throws Exception {
        JSONObject json = new JSONObject();
        for (String[][] group : groups) {
            for (String[] pair : group) {
                json.put(pair[1], pair[1]);
            }
        }
        return json;
    }

    /**
     * Every pair is checked and then the map's size, so an extra key also fails. For ROLE plus
     * ROLE_DATA the count is 8 + 9 = 17.
     */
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
        FrameLayout root = activity.findViewById(R.id.rootLayout);
        // Exactly one child: the game view that the launcher's initViews adds.
        assertEquals(1, root.getChildCount());
        assertTrue(logs("ganga").contains("初始化成功"));
        // An exact list, so a second loadRuntime, a skipped step or a missing startRuntime fails
        // the test.
        assertEquals(Arrays.asList("loadRuntime YOUR_EGRET_TOKEN", "progress requestingRuntime",
                "progress loadingRuntime", "progress loadingGame", "progress gameStarted"), logs("NativeLauncher"));
    }

    @Test
    public void withoutNetworkTheRuntimeIsRequestedAgainASecondLaterThreeTimesInAll() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, loadRuntime logs retryRequestingRuntime and returns without
        // loading.
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(1, requests());
        // 999 ms after the first request nothing new has happened; 1 ms more, at exactly one
        // second, brings the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, requests());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, requests());
        // Ten more seconds would leave room for many one-second retries, yet the count stops at
        // three requests, each logging a retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, requests());
        assertEquals(3, Collections.frequency(logs("NativeLauncher"), "progress retryRequestingRuntime"));
    }

    private static int requests() {
        return Collections.frequency(logs("NativeLauncher"), "progress requestingRuntime");
    }

    @Test
    public void eachLifecycleCallReachesTheSdkRightAfterTheActivity() {
        start();
        controller.pause().stop().restart().resume().newIntent(new Intent());
        shadowOf(controller.get()).callOnActivityResult(1, 0, null);
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("ganga") && item.msg.startsWith("生命周期:")) {
                calls.add("activity " + item.msg.substring(5));
            } else if (item.tag.equals("QuickSDK") && item.msg.startsWith("on")) {
                calls.add("sdk " + item.msg);
            }
        }
        List<String> expected = new ArrayList<String>();
        // Every activity entry must come right before the SDK's entry for the same call, 13
        // callbacks giving 26 entries, so forwarding a call first or skipping one changes the
        // list.
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"}) {
            expected.add("activity " + call);
            expected.add("sdk " + call);
        }
        assertEquals(expected, calls);
    }

    @Test
    public void callNativeAnswersTheScript() {
        start();
        script("callNative", "hello");
        assertEquals(Arrays.asList("message from native"), launcher().sentToScript("callJS"));
    }

    @Test
    public void signInRepliesWithTheUserAndChannel() throws Exception {
        // The extras channel wins over the channel type while it is set. Once it is cleared below,
        // channelId falls back to the type, given as the string "7".
        System.setProperty("quicksdk.extras.channel", "qk");
        System.setProperty("quicksdk.channelType", "7");
        start();
        signIn("", DialogInterface.BUTTON_POSITIVE);
        reply("login", -2);
        signIn("ann", DialogInterface.BUTTON_NEGATIVE);
        reply("login", -1);
        signIn("ann", DialogInterface.BUTTON_POSITIVE);
        JSONObject json = reply("login", 0);
        assertEquals("ann", json.getString("userName"));
        assertFalse(json.getString("userId").isEmpty());
        assertFalse(json.getString("token").isEmpty());
        assertEquals("qk", json.getString("channelId"));

        // Signing out first makes the next sign-in a fresh login, not an account switch.
        script("SDKLogoutNative", "");
        System.clearProperty("quicksdk.extras.channel");
        signIn("ann", DialogInterface.BUTTON_POSITIVE);
        assertEquals("7", reply("login", 0).getString("channelId"));
    }

    @Test
    public void signInWhileSignedInSwitchesTheAccount() throws Exception {
        start();
        signIn("ann", DialogInterface.BUTTON_POSITIVE);
        signIn("bob", DialogInterface.BUTTON_POSITIVE);
        JSONObject json = reply("switchAccount", 0);
        assertEquals("bob", json.getString("userName"));
        assertFalse(json.getString("userId").isEmpty());
        assertFalse(json.getString("token").isEmpty());
        // Switch replies carry no channelId, unlike login replies.
        assertFalse(json.has("channelId"));
        signIn("cy", DialogInterface.BUTTON_NEGATIVE);
        reply("switchAccount", -1);
        signIn("", DialogInterface.BUTTON_POSITIVE);
        reply("switchAccount", -2);
    }

    @Test
    public void signOutRepliesZeroOnlyWhenSignedIn() throws Exception {
        start();
        script("SDKLogoutNative", "");
        // Sign-out with nobody signed in reaches the logout notifier's onFailed, which the reply
        // shows as -1.
        reply("logout", -1);
        signIn("ann", DialogInterface.BUTTON_POSITIVE);
        script("SDKLogoutNative", "");
        reply("logout", 0);
    }

    @Test
    public void paymentHandsTheParsedOrderToTheSdk() throws Exception {
        start();
        JSONObject json = json(ROLE, ORDER).put("count", 2).put("amount", 600);
        script("SDKPayNative", json.toString());
        Map<String, Object> order = Payment.getInstance().order.values;
        // remove both checks the int values and takes them out, so assertParsed's size check sees
        // only ORDER's four fields.
        assertEquals(2, order.remove("Count"));
        assertEquals(600, order.remove("Amount"));
        assertParsed(order, ORDER);
        assertParsed(Payment.getInstance().role.values, ROLE);
        assertTrue(logs("ganga").contains("支付失败:pay failed,cpOrderID:cpOrderID,message:unpaid"));

        // Stays set on the Payment singleton until newProcess clears it before the next test.
        Payment.getInstance().answerPaid(true);
        script("SDKPayNative", json.toString());
        assertTrue(logs("ganga").contains("支付成功，sdkOrderID:sdk-cpOrderID,cpOrderID:cpOrderID"));

        // Nulling order first shows that a message without goodsID never reaches Payment.pay;
        // otherwise the earlier order would hide it.
        Payment.getInstance().order = null;
        json.remove("goodsID");
        script("SDKPayNative", json.toString());
        assertNull(Payment.getInstance().order);
    }

    @Test
    public void roleDataHandsTheParsedRoleToTheSdk() throws Exception {
        start();
        JSONObject json = json(ROLE, ROLE_DATA).put("isCreate", true);
        script("SDKsetDataNative", json.toString());
        assertParsed(User.getInstance().role.values, ROLE, ROLE_DATA);
        assertTrue(User.getInstance().roleIsCreate);

        // As with payment: after role is nulled, a message lacking friendlist must leave it null.
        User.getInstance().role = null;
        json.remove("friendlist");
        script("SDKsetDataNative", json.toString());
        assertNull(User.getInstance().role);
    }

    @Test
    public void backKeyPressOpensTheAppsExitDialog() {
        MainActivity activity = start();
        // Only key-down on back opens the exit dialog; key-up alone shows nothing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // Without the showExitDialog setting, the script's exit request shows the same app dialog
        // as the back key.
        script("SDKExitNative", "");
        assertEquals("是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelExitDialogFinishesThroughTheSdkOrRepliesOnCancel() throws Exception {
        System.setProperty("quicksdk.showExitDialog", "true");
        MainActivity activity = start();
        script("SDKExitNative", "");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        reply("exit", -1);
        assertFalse(activity.isFinishing());
        script("SDKExitNative", "");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
