/*
 * Bridges the web game page and the native SDK. Page requests for login, pay, share, ads and role
 * reports become SDK parameter objects, and most of them run through the SDK's runOnMainThread.
 * The listeners set in initMZSDK send results back through the ZmSdkJS callbacks. Login relies on
 * shared state: loginOrInit, guarded by lockobj, records whether init failed, succeeded or has a
 * login waiting on it, and a good auth reply is cached in userJson, which zmsdk_getUserInfo
 * returns and zmsdk_pay reads for the role id. setChannelDataMap must come before initMZSDK, and
 * zmsdk_pay needs a prior successful login.
 */
package com.zm.h5rt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evletix.mzsdk.IMZSDKAdListener;
import com.evletix.mzsdk.IMZSDKInitListener;
import com.evletix.mzsdk.IMZSDKPayListener;
import com.evletix.mzsdk.IMZSDKShareListener;
import com.evletix.mzsdk.IMZSDKUserListener;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PayResult;
import com.evletix.mzsdk.RoleParams;
import com.evletix.mzsdk.ShareParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.plugin.MZAd;
import com.evletix.mzsdk.plugin.MZPay;
import com.evletix.mzsdk.plugin.MZShare;
import com.evletix.mzsdk.plugin.MZUser;
import com.evletix.mzsdk.utils.Base64;
import com.evletix.mzsdk.utils.MZHttpUtils;
import com.evletix.mzsdk.verify.MZToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZmSdkWrapper {
    /**
     * Endpoint posted to by zmsdk_login when the SDK has no login of its own; the body is the
     * Base64 text built by encodeLoginResult.
     */
    public static final String AUTH_URL = "https://auth.sdk.example/authserver/auth";
    /**
     * Event codes the ad listener in initMZSDK passes to ZmSdkJS.adCallback as the second
     * argument, next to the SDK's own ad type.
     */
    public static final int EVENT_AD_CLICK = 12;
    public static final int EVENT_AD_CLOSE = 14;
    public static final int EVENT_AD_FAILED = 13;
    public static final int EVENT_AD_READY = 15;
    public static final int EVENT_AD_SHOW = 16;
    private static final String SUPPORTMETHODS = "|init|pay|share|reportRoleStatus|";
    public static final int TYPE_CHECKSUPPORT = 10;
    public static final int TYPE_EXIT = 7;
    public static final int TYPE_GETUSERINFO = 11;
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_LOGOUT = 5;
    public static final int TYPE_PAY = 1;
    public static final int TYPE_QUERYANTIADDICTION = 8;
    public static final int TYPE_REALNAMEREGISTER = 9;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_SHOWACCOUNTCENTER = 4;
    public static final int TYPE_SUBMITUSERDATA = 6;
    public static final int TYPE_SWITCHACCOUNT = 3;
    public static final String ZMSDKUID = "ZMSDKUID";
    public static Handler webviewHandler = null;
    public static String TAG = "h5rt";
    /**
     * Cached auth result, shaped {"userdata":{...},"common":{...}}. parseAuthResult sets it, the
     * account-switch callback clears it, and zmsdk_pay and zmsdk_getUserInfo read it.
     */
    private static JSONObject userJson = null;
    /**
     * Login/init state: -1 before any init result, 0 after init failed, 1 after init succeeded, 2
     * when zmsdk_login asked before init finished.
     */
    private static int loginOrInit = -1;
    /**
     * Guards loginOrInit, so an init callback and zmsdk_login cannot both miss the waiting-login
     * hand-off.
     */
    private static Object lockobj = new Object();
    public static boolean isZmSelf = false;
    /**
     * Optional profile whose "nick" and "head" values feed the self-auth request in zmsdk_login.
     */
    private static JSONObject userInfo = null;
    /**
     * Passed to the SDK's init, so it reaches the SDK only if set before initMZSDK runs.
     */
    private static Map<String, String> channelDataMap = null;

    /**
     * Variant with an empty name and avatar, used by zmsdk_login when setUserInfo was never
     * called.
     */
    private static String encodeLoginResult()
    {
        return encodeLoginResult(MZSDK.getInstance().getPhoneUtils().makeZmUid(),"","");
    }

    /**
     * Builds {"app":{appid,sdkid,appkey,zmuid},"sdk":{channlesdkver,uid,name,avatar}} from SDK
     * values and Base64-encodes its bytes. Both zmuid and uid come from makeZmUid(). If building
     * the JSON throws, authData keeps its empty initial value, and that is what gets encoded.
     */
    private static String encodeLoginResult(String uid, String nickname, String avatar) {
        JSONObject obj = null;
        int appid = MZSDK.getInstance().getAppID();
        int ptid = MZSDK.getInstance().getSDKChannel();
        String key = MZSDK.getInstance().getAppKey();
        String zmUid = MZSDK.getInstance().getPhoneUtils().makeZmUid();
        String authData = "";
        try {
            obj = new JSONObject();
            JSONObject objApp = new JSONObject();
            objApp.put("appid", appid);
            objApp.put("sdkid", ptid);
            objApp.put("appkey", key);
            objApp.put("zmuid", zmUid);
            obj.put("app", objApp);
            JSONObject objSdk = new JSONObject();
            objSdk.put("channlesdkver", MZSDK.getInstance().getSDKVersionCode());

            objSdk.put("uid", zmUid);
            objSdk.put("name", nickname);
            objSdk.put("avatar", avatar);

            obj.put("sdk", objSdk);
            authData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encode(authData.getBytes());
    }

    /**
     * Lets the SDK run its own exit flow when it supports one; otherwise asks the player through a
     * native dialog.
     */
    public static void exit() {
        if (MZUser.getInstance().isSupport("exit")) {
            MZSDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    MZUser.getInstance().exit();
                }
            });
            return;
        }
        // The positive button has an empty handler, so it only closes the dialog;
        // setCancelable(true) also lets the back key dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(GameRunnerActivity.mActivity);
        builder.setTitle("退出确认");
        builder.setMessage("要不要再玩一会？");
        builder.setCancelable(true);
        builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The SDK is torn down and the activity finished first, while the process is still
                // alive; only then is the process ended.
                MZSDK.getInstance().onDestroy();
                GameRunnerActivity.mActivity.finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        builder.show();
    }

    /**
     * Registers the init, user, share, ad and pay listeners and only then calls init, so any
     * callback fired from init already has a listener to reach.
     */
    public static void initMZSDK() {
        MZSDK.getInstance().setSDKInitListener(new IMZSDKInitListener() {
            public void onInitSuccess(InitResult result) {
                Log.i(TAG, "init succ...");
                // Held while checking and setting the state, so a zmsdk_login racing with this
                // callback either sees state 1 or has already set 2 and is picked up here.
                synchronized (lockobj) {
                    // State 2 means a login was requested while init was pending; that deferred
                    // login starts now. The state then becomes 1, so later logins start at once.
                    if (loginOrInit == 2) {
                        MZSDK.getInstance().runOnMainThread(new Runnable() {
                            public void run() {
                                MZUser.getInstance().login();
                            }
                        });
                    }
                    loginOrInit = 1;
                }
            }

            public void onInitFail(int code, String msg) {
                Log.e(TAG, "init fail... msg_:" + msg + " code_:" + code);
                synchronized (lockobj) {
                    // From now on, each zmsdk_login on the SDK path answers initCallback(1,
                    // "fail") at once.
                    loginOrInit = 0;
                }
                GameRunnerActivity.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e(TAG, "游戏初始化失败");
                    }
                });
            }
        });

        MZSDK.getInstance().setSDKUserListener(new IMZSDKUserListener() {
            public void onLoginSuccess(String jsonResult) {
                Log.d("mzsdk", "onLoginSuccess data:" + jsonResult);
                // A failed auth reaches the page as initCallback(1, "fail"), as in the non-SDK path
                // of zmsdk_login.
                if (!ZmSdkWrapper.parseAuthResult(jsonResult)) {
                    Log.d("mzsdk", "auth fail");
                    ZmSdkJS.initCallback(1, "fail");
                }
            }

            public void onLoginFail(int code, String msg) {
                // The SDK's own code and message go to the page unchanged, so the page may see
                // codes other than 1 here.
                ZmSdkJS.initCallback(code, msg);
            }

            public void onSwitchAccount() {
                onSwitchAccount(null);
            }

            // Clears the cached login, so zmsdk_getUserInfo returns null until the next successful
            // auth. It then posts MSG_RELOAD to the web view handler, which must already be set.
            public void onSwitchAccount(String uid) {
                ZmSdkWrapper.userJson = null;
                ZmSdkWrapper.webviewHandler.sendEmptyMessageDelayed(GameRunnerActivity.MSG_RELOAD, 0);
                Log.d(ZmSdkWrapper.TAG, "切换账号回调:" + uid);
            }

            public void onLogout() {
                Log.d(ZmSdkWrapper.TAG, "账号注销回调");
            }

            public void onAuthResult(MZToken token) {
                Log.d(ZmSdkWrapper.TAG, "账号认证回调：" + token.toString());
            }

            public void onRealNameRegister(boolean result) {
                Log.d(ZmSdkWrapper.TAG, "实名认证返回 :" + result);
            }

            public void onQueryAntiAddiction(int result) {
                Log.d(ZmSdkWrapper.TAG, "防沉迷返回:" + result);
            }
        });

        MZSDK.getInstance().setSDKShareListener(new IMZSDKShareListener() {
            public void onShareResult(boolean result, ShareParams shareParams) {
                // A true result maps to 0 and anything else to 1; the message is always empty.
                ZmSdkJS.shareCallback(result ? 0 : 1, "");
            }
        });

        MZSDK.getInstance().setSDKAdListener(new IMZSDKAdListener() {
            /**
             * 广告已准备好，可以展示广告
             */
            @Override
            public void onAdReady(int adtype) {
                ZmSdkJS.adCallback(adtype, EVENT_AD_READY,"");
            }

            /**
             * 广告加载失败，msg表示失败原因。
             */
            @Override
            public void onAdFailed(int adtype, String msg) {
                ZmSdkJS.adCallback(adtype, EVENT_AD_FAILED,msg);
            }

            /**
             * 广告展示
             */
            @Override
            public void onAdShow(int adtype) {
                ZmSdkJS.adCallback(adtype, EVENT_AD_SHOW,"");
            }

            /**
             * 用户关闭了广告
             */
            @Override
            public void onAdClose(int adtype) {
                ZmSdkJS.adCallback(adtype, EVENT_AD_CLOSE,"");
            }

            /**
             * 用户点击了广告
             */
            @Override
            public void onAdClick(int adtype) {
                ZmSdkJS.adCallback(adtype, EVENT_AD_CLICK,"");
            }});

        MZSDK.getInstance().setSDKPayListener(new IMZSDKPayListener() {
            @Override
            public void onPaySuccess(PayResult result) {
                Log.d("zmsdktest","onPaySuccess:"+result.getProductID() +" " +result.getProductName()+" "+result.getExtension());
                // The page gets 0 on success and 1 with the SDK message on failure; the SDK error
                // code only reaches the log.
                ZmSdkJS.payCallback(0,"success");
            }

            @Override
            public void onPayFail(int errCode, String msg) {
                Log.d("zmsdktest","onPayFail msg_:" + msg + " code_:" + errCode);
                ZmSdkJS.payCallback(1,msg);
            }
        });

        // channelDataMap is read at this moment, and the SDK's onCreate follows init.
        MZSDK.getInstance().init(GameRunnerActivity.mActivity, channelDataMap);
        MZSDK.getInstance().onCreate();
    }

    private static void logout() {
        MZSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                MZUser.getInstance().logout();
            }
        });
    }

    /**
     * Caches a successful auth reply in userJson and itself fires initCallback(0, "success");
     * callers only need to report failure when this returns false. Example:
     * {"status":"0","userdata":{"uid":"42"}} without "common" caches
     * {"userdata":{"uid":"42","name":"42"},"common":{"sdkindx":channel,"channel":sub-channel}} and
     * returns true. Empty input, bad JSON, a status other than "0" or a null uid returns false.
     */
    private static boolean parseAuthResult(String result) {
        String status = null;
        JSONObject jsonMzAuth = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                jsonMzAuth = new JSONObject(result);
                // A missing "status" key throws JSONException, which lands in the catch below and
                // yields false.
                status = jsonMzAuth.getString("status");
                // 用户账号信息
                if ("0".equals(status) && jsonMzAuth.has("userdata")) {
                    JSONObject jsonMzUserData = jsonMzAuth.getJSONObject("userdata");
                    // 验证uid非空
                    if (jsonMzUserData != null && !jsonMzUserData.isNull("uid")) {
                        userJson = new JSONObject();
                        userJson.put("userdata", jsonMzUserData);

                        // org.json put stores the same object reference, so the name added through
                        // userJson also shows in jsonMzUserData.
                        if (!jsonMzUserData.has("name")) // 如果返回包里缺少
                        // name字段，则默认uid引用
                        {
                            String uid = jsonMzUserData.getString("uid");
                            userJson.getJSONObject("userdata").put("name", uid);
                            Log.d(TAG, "Lack of username, use uid instead.");
                        }

                        // A "common" object from the server is kept, but its "channel" is always
                        // overwritten with the local sub-channel from meta-data.
                        if (!jsonMzAuth.isNull("common")) // 返回包有common字段
                        {
                            JSONObject jsonMzCommonData = jsonMzAuth.getJSONObject("common");
                            jsonMzCommonData.put("channel", MZSDK.getInstance().getZmSubChannelFromMeta());
                            userJson.put("common", jsonMzCommonData);
                            Log.d(TAG, "basePkt with channel sdk, use commondata=" + jsonMzCommonData.toString());
                        }
                        else // 返回包无common字段
                        {
                            // Without "common", one is built locally; the SDK channel number is
                            // stored as a string, for example 3 becomes "3".
                            JSONObject fakeCommon = new JSONObject();
                            fakeCommon.put("sdkindx", "" + MZSDK.getInstance().getSDKChannel());
                            fakeCommon.put("channel", MZSDK.getInstance().getZmSubChannelFromMeta());
                            userJson.put("common", fakeCommon);
                            Log.d(TAG, "basePkt without channel sdk, force sdkindex=0");

                        }
                        ZmSdkJS.initCallback(0, "success");
                        return true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void queryAntiAddiction() {
        MZSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                MZUser.getInstance().queryAntiAddiction();
            }
        });
    }

    public static void realNameRegister() {
        MZSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                MZUser.getInstance().realNameRegister();
            }
        });
    }

    /**
     * Must be called before initMZSDK to take effect, because init reads the field only once.
     */
    public static void setChannelDataMap(Map<String, String> channelDataMap) {
        ZmSdkWrapper.channelDataMap = channelDataMap;
    }

    /**
     * Consulted only by zmsdk_login when the SDK has no login.
     */
    public static void setUserInfo(JSONObject userInfo) {
        ZmSdkWrapper.userInfo = userInfo;
    }

    private static void showAccountCenter() {
        MZSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                MZUser.getInstance().showAccountCenter();
            }
        });
    }

    public static void submitUserData(Map<String, String> user) {
        UserExtraData userExtraData = new UserExtraData();

        userExtraData.setDataType(1);
        userExtraData.setMoneyNum(1);
        userExtraData.setPartyName("1");
        userExtraData.setRoleID("2");
        userExtraData.setRoleLevel("3");
        userExtraData.setRoleName("4");
        userExtraData.setServerID(5);
        userExtraData.setServerName("6");
        userExtraData.setRoleCTime( System.currentTimeMillis() / 1000);
        userExtraData.setRoleLevelMTime( System.currentTimeMillis() / 1000);
        MZUser.getInstance().submitExtraData(userExtraData);
    }

    private static void switchAccount() {
        MZSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                MZUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * Returns the cached object itself, not a copy, so changes made by a caller also alter the uid
     * that zmsdk_pay reads.
     */
    public static JSONObject zmsdk_getUserInfo()
    {
        Log.d(TAG,"get user info:"+userJson);
        return userJson;
    }

    /**
     * "pay", "init", "getSdkindex" and "getDeviceInfo" are always supported; other known names ask
     * the SDK plugin, and any unknown name gives false. "reportRoleStatus" is true if either
     * report or submitExtraData is supported, the same order zmsdk_reportRoleStatus dispatches on.
     * A null name throws NullPointerException from the string switch.
     */
    public static boolean zmsdk_isSupportMethod(String methodName) {
        boolean isSupport = false;
        switch (methodName) {
            case "pay":
            case "init":
            case "getSdkindex":
            case "getDeviceInfo":
                isSupport = true;
                break;
            case "reportRoleStatus":
                isSupport = MZUser.getInstance().isSupport("report") || MZUser.getInstance().isSupport("submitExtraData");
                break;
            case "share":
                isSupport = MZShare.getInstance().isSupport("share");
                break;
            case "spChangeAccount":
                isSupport = MZUser.getInstance().isSupport("logout");
                break;
            case "showAd":
                isSupport = MZAd.getInstance().isSupport("showAd");
                break;
        }
        return isSupport;
    }

    /**
     * Without SDK login, posts a self-built auth request and parses the reply at once. With SDK
     * login, the action depends on loginOrInit: fail when init failed, start login when init
     * succeeded, or mark a waiting login for onInitSuccess.
     */
    public static void zmsdk_login() {
        Log.e(TAG, "call MZSDK login");
        if(!MZUser.getInstance().isSupport("login")) {
            Log.w(TAG, "login no support!!! ");
            String result = "";
            if(null != userInfo)
            {
                String nickname = "";
                String avatar = "";
                // If "nick" is missing, the exception skips both reads and both stay empty. If
                // only "head" is missing, the nickname is kept and the avatar stays empty.
                try {
                    nickname = userInfo.getString("nick");
                    avatar = userInfo.getString("head");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = MZHttpUtils.httpPost(AUTH_URL,encodeLoginResult(MZSDK.getInstance().getPhoneUtils().makeZmUid(), nickname, avatar));
            }
            else
            {
                result = MZHttpUtils.httpPost(AUTH_URL,encodeLoginResult());
            }

            // On success parseAuthResult has already sent initCallback(0, "success"); only the
            // failure needs reporting here.
            if(!parseAuthResult(result))
            {
                ZmSdkJS.initCallback(1, "fail");
            }
            return;
        }

        synchronized (lockobj) {
            if (loginOrInit == 0) {
                Log.e(TAG, "login cancel... init fail");
                ZmSdkJS.initCallback(1, "fail");
            } else if (loginOrInit == 1) {
                MZSDK.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        MZUser.getInstance().login();
                    }
                });
            } else {
                // init not finished yet; login starts once init succeeds
                loginOrInit = 2;
            }
        }
    }
    /**
     * Maps the page's pay object to PayParams: "feeid" gives the product id, "feename" gives both
     * name and description, and "fee" gives the price. The result comes back through the pay
     * listener as payCallback. The role id is the uid cached in userJson, so a successful login
     * must come first.
     */
    public static void zmsdk_pay(JSONObject payData) {
        PayParams params = new PayParams();
        try {
            params.setProductId(payData.getString("feeid"));
            params.setProductName(payData.getString("feename"));
            params.setProductDesc(payData.getString("feename"));
            // The fee arrives as a string and is parsed to int, so "600" sets a price of 600.
            params.setPrice(Integer.parseInt(payData.getString("fee")));

            try {
                // A missing or non-numeric ratio leaves the ratio unset, since the exception is
                // swallowed.
                params.setRatio(Integer.parseInt(payData.getString("ratio")));
            } catch (Exception e) {
            }

            try {
                // A missing or non-numeric buynum, such as "abc", falls back to 1; rolelevel below
                // falls back to 1 the same way.
                params.setBuyNum(Integer.parseInt(payData.getString("buynum")));
            } catch (Exception e) {
                params.setBuyNum(1);
            }

            // The optString defaults give "0" for server name, server id, role name and vip level
            // when the page omits them.
            params.setServerName(payData.optString("servername", "0"));
            params.setServerId(payData.optString("serverid", "0"));
            params.setRoleId(userJson.getJSONObject("userdata").getString("uid"));
            params.setRoleName(payData.optString("rolename", "0"));

            try {
                params.setRoleLevel(Integer.parseInt(payData.getString("rolelevel")));
            } catch (Exception e) {
                params.setRoleLevel(1);
            }
            params.setVip(payData.optString("viplevel", "0"));

            params.setExtension(payData.optString("extradata", ""));
            params.setPayNotifyUrl("");

            params.setCheck(payData.optString("check", ""));
        } catch (Exception e) {
            Log.e(TAG, "request pay params error!!!");
            Log.e(TAG, "payData=" + payData.toString());
            Log.e(TAG, "params=" + params.toString());
        }

        MZPay.getInstance().pay(params);
    }

    /**
     * Copies only the keys present in roleData into RoleParams and hands the result to the SDK's
     * report on the main thread. A JSONException from any getString drops the whole report and is
     * only logged.
     */
    private static void zmsdk_report(JSONObject roleData) {
        try {

            RoleParams roleinfo = new RoleParams();
            if (roleData.has("type")) {
                roleinfo.setType(roleData.getString("type"));
            }

            if (roleData.has("zoneid")) {
                roleinfo.setZoneId(roleData.getString("zoneid"));
            }

            if (roleData.has("zonename")) {
                roleinfo.setZoneName(roleData.getString("zonename"));
            }

            if (roleData.has("roleid")) {
                roleinfo.setRoleId(roleData.getString("roleid"));
            }

            if (roleData.has("rolename")) {
                roleinfo.setRoleName(roleData.getString("rolename"));
            }

            if (roleData.has("professionid")) {
                roleinfo.setProfessionId(roleData.getString("professionid"));
            }

            if (roleData.has("profession")) {
                roleinfo.setProfession(roleData.getString("profession"));
            }

            if (roleData.has("gender")) {
                roleinfo.setGender(roleData.getString("gender"));
            }

            if (roleData.has("rolelevel")) {
                roleinfo.setRoleLevel(roleData.getString("rolelevel"));
            }

            if (roleData.has("power")) {
                roleinfo.setPower(roleData.getString("power"));
            }

            if (roleData.has("vip")) {
                roleinfo.setVip(roleData.getString("vip"));
            }

            if (roleData.has("partyid")) {
                roleinfo.setPartyId(roleData.getString("partyid"));
            }

            if (roleData.has("partyname")) {
                roleinfo.setPartyName(roleData.getString("partyname"));
            }

            if (roleData.has("partyroleid")) {
                roleinfo.setPartyRoleId(roleData.getString("partyroleid"));
            }

            if (roleData.has("partyrolename")) {
                roleinfo.setPartyRoleName(roleData.getString("partyrolename"));
            }

            if (roleData.has("friendlist")) {
                roleinfo.setFriendlist(roleData.getString("friendlist"));
            }

            Log.d(TAG, roleinfo.toString());
            MZSDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    MZUser.getInstance().report(roleinfo);
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "zmsdk_report error");
        }
    }

    /**
     * Prefers report over submitExtraData when the SDK supports both; when it supports neither,
     * the data is dropped without any callback.
     */
    public static void zmsdk_reportRoleStatus(JSONObject roleData)
    {
        if(MZUser.getInstance().isSupport("report"))
        {
            zmsdk_report(roleData);
        }
        else if(MZUser.getInstance().isSupport("submitExtraData"))
        {
            zmsdk_submitExtraData(roleData);
        }
    }

    /**
     * Missing "imgurl", "content" or "title" become empty strings; the other text fields are
     * always empty. The share result returns through the share listener as shareCallback.
     */
    public static void zmsdk_share(JSONObject shareData) {
        try {
            final ShareParams share = new ShareParams();
            share.setImgUrl(shareData.optString("imgurl", ""));
            share.setComment("");
            share.setContent(shareData.optString("content", ""));
            share.setDialogMode(true);
            share.setNotifyIcon(GameRunnerActivity.mActivity.getApplicationInfo().icon); // 通知栏的图标
            share.setNotifyIconText("");
            share.setSourceName("");
            share.setSourceUrl("");
            share.setTitleUrl("");
            share.setTitle(shareData.optString("title", ""));
            // The link to share is taken from the page's "ext" key.
            share.setUrl(shareData.optString("ext", ""));

            MZSDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    Log.i(TAG, "startshare...");
                    MZShare.getInstance().share(share);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "分享失败...");
        }
    }

    /**
     * The type is passed through unchanged; each ad event returns through the ad listener with the
     * SDK's ad type and one of the EVENT_AD_ codes.
     */
    public static void zmsdk_showAd(final int type) {
        MZSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                MZAd.getInstance().showAd(type);
            }
        });
    }

    /**
     * zmsdk_isSupportMethod reports "spChangeAccount" as supported when the SDK supports "logout".
     * This call runs on the caller's thread rather than through runOnMainThread.
     */
    public static void zmsdk_spChangeAccount() {
        MZUser.getInstance().logout();
    }

    /**
     * Fields are copied only when their key is present. A non-numeric "datatype" or "serverid"
     * drops the report, as a JSON error does.
     * "moneynum" falls back to 0, and the two timestamps fall back to 0 on bad input.
     */
    private static void zmsdk_submitExtraData(JSONObject roleData) {
        try {

            UserExtraData userExtraData = new UserExtraData();

            if (roleData.has("datatype")) {
                userExtraData.setDataType(Integer.parseInt(roleData.getString("datatype")));
            }

            if (roleData.has("serverid")) {
                userExtraData.setServerID(Integer.parseInt(roleData.getString("serverid")));
            }

            if (roleData.has("servername")) {
                userExtraData.setServerName(roleData.getString("servername"));
            }


            if (roleData.has("roleid")) {
                userExtraData.setRoleID(roleData.getString("roleid"));
            }

            if (roleData.has("rolename")) {
                userExtraData.setRoleName(roleData.getString("rolename"));
            }

            if (roleData.has("professionid")) {
                userExtraData.setProfessionId(roleData.getString("professionid"));
            }

            if (roleData.has("profession")) {
                userExtraData.setProfession(roleData.getString("profession"));
            }

            if (roleData.has("gender")) {
                userExtraData.setGender(roleData.getString("gender"));
            }

            if (roleData.has("rolelevel")) {
                userExtraData.setRoleLevel(roleData.getString("rolelevel"));
            }

            if (roleData.has("moneynum")) {
                try {
                    userExtraData.setMoneyNum(Integer.parseInt(roleData.getString("moneynum")));
                } catch (Exception e) {
                    e.printStackTrace();
                    userExtraData.setMoneyNum(0);
                }

            }

            if (roleData.has("fightvalue")) {
                userExtraData.setFightValue(roleData.getString("fightvalue"));
            }

            if (roleData.has("vip")) {
                userExtraData.setVIP(roleData.getString("vip"));
            }

            if (roleData.has("partyid")) {
                userExtraData.setPartyId(roleData.getString("partyid"));
            }

            if (roleData.has("partyname")) {
                userExtraData.setPartyName(roleData.getString("partyname"));
            }

            if (roleData.has("partyroleid")) {
                userExtraData.setPartyRoleId(roleData.getString("partyroleid"));
            }

            if (roleData.has("partyrolename")) {
                userExtraData.setPartyRoleName(roleData.getString("partyrolename"));
            }

            if (roleData.has("friendlist")) {
                userExtraData.setFriendlist(roleData.getString("friendlist"));
            }

            // A present but non-numeric value, such as "abc", sets 0; a missing key leaves the
            // field unset.
            if (roleData.has("rolecreatetime")) {
                try {
                    userExtraData.setRoleCTime(Long.parseLong(roleData.getString("rolecreatetime")));
                } catch (Exception e) {
                    userExtraData.setRoleCTime(0);
                }
            }

            if (roleData.has("rolelevelmtime")) {
                try {
                    userExtraData.setRoleLevelMTime(Long.parseLong(roleData.getString("rolelevelmtime")));
                } catch (Exception e) {
                    userExtraData.setRoleLevelMTime(0);
                }
            }

            Log.d(TAG, userExtraData.toString());
            // Unlike zmsdk_report, this call is made on the caller's thread.
            MZUser.getInstance().submitExtraData(userExtraData);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "zmsdk_submitExtraData error");
        }
    }
}
