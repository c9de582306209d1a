/*
 * Connects the Egret game's JavaScript side to the Quick SDK through one shared singleton.
 * setNativeLauncher stores the activity, launcher and token, registers named interfaces the game
 * calls for login, logout, exit, payment and role data, and installs the SDK notifiers. The init
 * notifier starts the runtime through startLauncher, which also serves later retries under a
 * shared attempt counter. Login, logout, account-switch and exit-failure outcomes go back to the
 * game through sendToJs as Base64-encoded JSON with callType and sdkcode fields. Payment outcomes
 * are only logged.
 */
package org.egret.launcher.zzAndroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/**
 * All state lives in one lazily created instance. setNativeLauncher must run first: launcher stays
 * null until then, startLauncher does nothing without it, and sendToJs requires it.
 */
public class SDKHandler {
    private static SDKHandler _instance;
    private NativeActivity nativeActivity = null;
    /**
     * Remaining runtime load attempts, shared by the first load and every retry. startLauncher
     * stops once this reaches 0.
     */
    private int launcherFailCount = 3;
    public NativeLauncher launcher = null;
    public String token = "";

    /**
     * The object is created on the first call, and every later call returns that same object,
     * including calls from the SDK callbacks below.
     */
    public static SDKHandler getInstance() {
        if (_instance == null) {
            _instance = new SDKHandler();
        }
        return _instance;
    }

    public void exit() {
        Log.e("ganga", "按下退出。");
        // When the channel supplies its own exit dialog, the result arrives through the
        // ExitNotifier: success finishes the activity, and failure sends callType exit with
        // sdkcode -1 to the game.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            //渠道提供退出框
            Log.e("ganga", "调起SDK退出框。");
            Sdk.getInstance().exit(SDKHandler.getInstance().nativeActivity);
        } else {
            //开发者提供退出框
            new AlertDialog.Builder(SDKHandler.getInstance().nativeActivity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        // Only the confirm button finishes the activity. The cancel button has no
                        // listener, so it only dismisses the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SDKHandler.getInstance().nativeActivity.finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Stores the activity, launcher and token used by every handler below, then registers the
     * game-facing interfaces and the SDK notifiers. MainActivity calls this before SDK init, so
     * the init notifier is already in place.
     */
    public void setNativeLauncher(NativeActivity nativeActivity, NativeLauncher launcher, String token) {
        this.nativeActivity = nativeActivity;
        this.launcher = launcher;
        this.token = token;
        //初始化SDK
        launcher.setExternalInterface("SDKInitNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String parameter) {

            }
        });
        //登陆Quick SDK
        launcher.setExternalInterface("SDKLoginNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String parameter) {
                // This only opens the SDK login flow; the outcome arrives later through the
                // LoginNotifier below, not as a return value.
                User.getInstance().login(SDKHandler.getInstance().nativeActivity);
            }
        });
        //注销Quick SDK
        launcher.setExternalInterface("SDKLogoutNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String parameter) {
                // The result arrives through the LogoutNotifier: sdkcode 0 on success and -1 on
                // failure.
                User.getInstance().logout(SDKHandler.getInstance().nativeActivity);
            }
        });
        //退出Quick SDK
        launcher.setExternalInterface("SDKExitNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String parameter) {
                // Takes the same path as the back key in MainActivity.
                SDKHandler.getInstance().exit();
            }
        });
        //进入游戏的数据传给Quick SDK
        launcher.setExternalInterface("SDKRoleDataNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String parameter) {

            }
        });
        //请求进行游戏内支付
        launcher.setExternalInterface("SDKPayNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String parameter) {
                try {
                    // The parameter must be a JSON object containing every key read below.
                    // getString and getInt throw when a key is missing, so one absent field, such
                    // as partyName, skips the payment, prints only a stack trace, and sends
                    // nothing to the game.
                    JSONObject json = new JSONObject(parameter);
                    //请求支付时的角色信息
                    GameRoleInfo gameRole = new GameRoleInfo();
                    gameRole.setServerID(json.getString("serverId"));
                    gameRole.setServerName(json.getString("serverName"));
                    gameRole.setGameRoleName(json.getString("gameRoleName"));
                    gameRole.setGameRoleID(json.getString("gameRoleID"));
                    gameRole.setGameUserLevel(json.getString("gameUserLevel"));
                    gameRole.setVipLevel(json.getString("vipLevel"));
                    // The game's gameUserBalance key fills the balance field.
                    gameRole.setGameBalance(json.getString("gameUserBalance"));
                    gameRole.setPartyName(json.getString("partyName"));

                    //支付时的订单信息
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setCpOrderID(json.getString("cpOrderID"));
                    // The productName key fills the goods name.
                    orderInfo.setGoodsName(json.getString("productName"));
                    orderInfo.setCount(json.getInt("count"));
                    // getInt accepts a number or a numeric string and truncates fractions, so 6.5
                    // becomes 6.
                    orderInfo.setAmount(json.getInt("amount"));
                    orderInfo.setGoodsID(json.getString("goodsID"));
                    orderInfo.setExtrasParams(json.getString("extrasParams"));
                    //调用支付
                    Payment.getInstance().pay(SDKHandler.getInstance().nativeActivity, orderInfo, gameRole);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //将游戏内角色信息传给Quick SDK
        launcher.setExternalInterface("SDKsetDataNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String parameter) {
                try {
                    // Reads the payment role keys plus creation time, party, gender, power,
                    // profession and friend-list keys, all as strings. isCreate is read with
                    // getBoolean and passed as the third argument to setGameRoleInfo. As with
                    // payment, any missing key skips the call.
                    JSONObject json = new JSONObject(parameter);
                    GameRoleInfo gameRole = new GameRoleInfo();
                    gameRole.setServerID(json.getString("serverId"));
                    gameRole.setServerName(json.getString("serverName"));
                    gameRole.setGameRoleName(json.getString("gameRoleName"));
                    gameRole.setGameRoleID(json.getString("gameRoleID"));
                    gameRole.setGameBalance(json.getString("gameUserBalance"));
                    gameRole.setVipLevel(json.getString("vipLevel"));
                    gameRole.setGameUserLevel(json.getString("gameUserLevel"));
                    gameRole.setPartyName(json.getString("partyName"));
                    gameRole.setRoleCreateTime(json.getString("roleCreateTime"));
                    gameRole.setPartyId(json.getString("partyId"));
                    gameRole.setGameRoleGender(json.getString("gameRoleGender"));//角色性别
                    gameRole.setGameRolePower(json.getString("gameRolePower"));    //角色战力
                    gameRole.setPartyRoleId(json.getString("partyRoleId"));   //角色所属工会(帮派)id
                    gameRole.setPartyRoleName(json.getString("partyRoleName"));   //角色所属工会(帮派)名称
                    gameRole.setProfessionId(json.getString("professionId"));   //角色职业id
                    gameRole.setProfession(json.getString("profession"));  //角色职业名称
                    gameRole.setFriendlist(json.getString("friendlist"));  //角色好友列表
                    User.getInstance().setGameRoleInfo(SDKHandler.getInstance().nativeActivity, gameRole, json.getBoolean("isCreate"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        /**
         * 初始化的回调
         */
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                // Init success triggers the first runtime load.
                Log.e("ganga", "初始化成功");
                //启动runtime
                SDKHandler.getInstance().startLauncher();
            }

            @Override
            public void onFailed(String msg, String other) {
                // Failure is only logged and starts nothing, so the runtime is never loaded.
                Log.e("ganga", "初始化失败:" + msg);
            }
        });
        /*** 登录的回调*/
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                //用户取消登陆
                Log.e("ganga", "取消登陆");
                // All login outcomes use callType login, with sdkcode -1 for cancel, -2 for
                // failure and 0 for success.
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("callType","login");
                result.put("sdkcode",-1);
                SDKHandler.getInstance().sendToJs(result);

            }

            @Override
            public void onFailed(String msg, String other) {
                //登陆失败
                Log.e("ganga", "账户登陆失败:" + msg);
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("callType","login");
                result.put("sdkcode",-2);
                SDKHandler.getInstance().sendToJs(result);
            }

            // A null UserInfo sends nothing to the game.
            @Override
            public void onSuccess(UserInfo info) {
                //登陆成功
                if (info != null) {
                    // The channel id comes from the extras config key channel. When that is null
                    // or empty, the numeric channel type is used as text, so type 5 gives "5".
                    String channelId = Extend.getInstance().getExtrasConfig("channel");
                    if (channelId == null || channelId.isEmpty()) {
                        channelId = "" + Extend.getInstance().getChannelType();
                    }
                    Log.e("ganga", "登陆成功\n\rUserID:  " + info.getUID()
                            + "\n\rUserName:  " + info.getUserName()
                            + "\n\rChannelId:  " + channelId
                    );
                    //返回渠道号和用户id
                    Map<String, Object> result = new HashMap<String, Object>();
                    // The success message also carries channelId, userId, userName and token.
                    result.put("channelId", channelId);
                    result.put("userId", info.getUID());
                    result.put("userName", info.getUserName());
                    result.put("token", info.getToken());
                    result.put("callType","login");
                    result.put("sdkcode",0);
                    SDKHandler.getInstance().sendToJs(result);
                }
            }
        });

        /*** 注销的回调*/
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //注销成功
                Log.e("ganga", "注销成功");
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("callType","logout");
                result.put("sdkcode",0);
                SDKHandler.getInstance().sendToJs(result);
            }

            @Override
            public void onFailed(String msg, String other) {
                //注销失败
                Log.e("ganga", "注销失败:" + msg);
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("callType","logout");
                result.put("sdkcode",-1);
                SDKHandler.getInstance().sendToJs(result);
            }
        });
        /*** 切换帐号的回调*/
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onCancel() {
                Log.e("ganga", "取消切换账号");
                // Account switch uses the login codes: -1 for cancel, -2 for failure and 0 for
                // success. Its success map has userId, userName and token but no channelId.
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("callType","switchAccount");
                result.put("sdkcode",-1);
                SDKHandler.getInstance().sendToJs(result);
            }

            @Override
            public void onFailed(String msg, String other) {
                Log.e("ganga", "切换账号失败:" + msg);
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("callType","switchAccount");
                result.put("sdkcode",-2);
                SDKHandler.getInstance().sendToJs(result);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null UserInfo sends nothing to the game.
                if (userInfo != null) {
                    Log.e("ganga", "切换账号成功\n\rUserID:  " + userInfo.getUID()
                            + "\n\rUserName:  " + userInfo.getUserName()
                    );
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put("userId", userInfo.getUID());
                    result.put("userName", userInfo.getUserName());
                    result.put("token", userInfo.getToken());
                    result.put("callType","switchAccount");
                    result.put("sdkcode",0);
                    SDKHandler.getInstance().sendToJs(result);
                }
            }
        });

        /*** 支付的回调*/
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            // Payment outcomes are only logged; the game gets no message for cancel, failure or
            // success.
            @Override
            public void onCancel(String msg) {
                Log.e("ganga", "支付取消，cpOrderID:" + msg);

            }

            @Override
            public void onFailed(String cpOrderID, String msg, String other) {
                Log.e("ganga", "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + msg);
            }

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID,String extrasParams) {
                Log.e("ganga", "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
            }
        });

        /*** 退出的回调*/
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // After the channel's exit dialog succeeds, this finishes the activity stored by
                // setNativeLauncher.
                SDKHandler.getInstance().nativeActivity.finish();
            }

            @Override
            public void onFailed(String msg, String other) {
                //退出失败
                Log.e("ganga", "退出失败：" + msg);
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("callType","exit");
                result.put("sdkcode",-1);
SDKHandler.getInstance().sendToJs(result);
            }
        });

    }

    /**
     * Each call spends one attempt. Starting from 3, the init load and two retries run, and any
     * later call returns without loading. Nothing happens while launcher is null.
     */
    public void startLauncher() {
        if (launcher != null && launcherFailCount > 0) {
            // The count is logged before it is decremented, so the logs read 3, 2, 1.
            Log.e("ganga", "加载Runtime:" + launcherFailCount);
            launcherFailCount--;
            launcher.loadRuntime(token);
        }
    }

    /**
     * Serializes the map to JSON, converts it to bytes with the default charset, and encodes them
     * with Base64.DEFAULT, which wraps lines and adds a trailing newline. The game must decode
     * before parsing; a logout success, for example, sends the encoding of
     * {"callType":"logout","sdkcode":0}, with key order set by the HashMap. A null map sends no
     * fields.
     */
    private void sendToJs(Map<String, Object> args) {
        String argstr = "";
        if (args != null) {
            JSONObject json = new JSONObject(args);
            argstr = json.toString();
        }
        // callJSNativeFunc is the single JavaScript entry point for every result this class sends.
        launcher.callExternalInterface("callJSNativeFunc", Base64.encodeToString(argstr.getBytes(), Base64.DEFAULT));
    }
}
