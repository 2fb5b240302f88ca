/*
 * Connects to YYHSDKAPI for splash, login, logout and payment. Login outcomes are reported to Lua
 * through MainActivity.notifyLuaHandler under notify_yyh_login_handler. init must run first: it
 * stores the activity in a static field and builds the CPInfo the SDK is initialised with. Login
 * success and account switching send the same ret 0 report, while cancel and error send ret 1 with
 * a message. pay turns a JSON order string into extras for YyhPayActivity.
 */
package com.melteria.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.Toast;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ErrorMsg;
import com.melteria.dadaguandan.R;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class YyhManager {
    private static MainActivity activity;
    private CPInfo cpInfo;
    public final  String tag = "YyhManager";
    private void initCpInfo() {
        cpInfo = new CPInfo();
        // parseInt throws if the resource string is not a whole number, so init fails before the
        // SDK is initialised.
        cpInfo.appId = Integer.parseInt(activity.getString(R.string.yyh_app_id));  // CP自己的APP ID  该值需要是数字
        cpInfo.appKey = activity.getString(R.string.yyh_app_key);           // CP自己的APP Key
        cpInfo.privateKey = activity.getString(R.string.yyh_private_key);     // CP自己的RSA私钥
        cpInfo.publicKey = activity.getString(R.string.yyh_public_key);       // CP自己的RSA公钥
        // Sensor landscape matches the orientation that startSplash passes.
        cpInfo.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;          // 支持的横竖屏
    }

    /**
     * Static, so it can run before init; it uses only the activity passed in.
     */
    public static void startSplash(Activity activity, int splashResId) {
        YYHSDKAPI.startSplash(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, splashResId);
    }

    public void init(MainActivity _activity) {
        activity = _activity;
        initCpInfo();
        YYHSDKAPI.init(activity, cpInfo, new AccountCallback() {

            @Override
            public void onLogout() {
                Log.d(tag, "Logout success");
                // Both logout and the play-time limit end the process at once rather than
                // returning control to the game.
                System.exit(0);
            }

            @Override
            public void onPlayTimeLimit() {
                Log.d(tag, "account play time limit");
                System.exit(0);
            }

            @Override
            public void onSwitchAccount(Account oldAccount, Account newAccount) {
                // 切换小号后游戏以新账号继续，与登录成功同一个回调
                notifyLoginSuccess(newAccount);
            }
        });
    }

    public void logout() {
        YYHSDKAPI.logout(activity);
    }

    public void login() {
        YYHSDKAPI.login(activity, new LoginCallback() {
            @Override
            public void onLoginCancel()
            {
                Log.d(tag, "登录取消");
                try {
                    JSONObject jo = new JSONObject();
                    // ret 1 marks a failure, and msg carries the reason for the Lua handler, as in
                    // {"ret":1,"msg":"..."}.
                    jo.put("ret", 1);
                    jo.put("msg", "登录取消");
                    MainActivity.notifyLuaHandler("notify_yyh_login_handler", jo.toString());
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginError(Activity loginActivity, ErrorMsg errorMsg)
            {
                Log.d(tag, errorMsg.message);
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("ret", 1);
                    jo.put("msg", errorMsg.message);
                    MainActivity.notifyLuaHandler("notify_yyh_login_handler", jo.toString());
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginSuccess(Activity loginActivity, Account account)
            {
                // 登录成功
                YYHSDKAPI.showToolbar(activity, true);
                notifyLoginSuccess(account);
            }
        });
    }

    /**
     * Builds {"ret":0,"uid":...,"nickname":...,"headimg":...} from the account. JSONObject.put
     * removes a key whose value is null, so absent fields are simply left out.
     */
    private void notifyLoginSuccess(Account account) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("ret", 0);
            jo.put("uid", account.userName);
            jo.put("nickname", account.nickName);
            jo.put("headimg", account.avatarUrl);
            String info = jo.toString();
            Log.d(tag, info);
            MainActivity.notifyLuaHandler("notify_yyh_login_handler", info);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(String order) {
        // 判断是否登录
        if(!YYHSDKAPI.isLogined()) {
            Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // 获取参数
        int waresId = -1;
        // The defaults stay when a key is missing or the JSON is malformed. For example,
        // {"ID":"12","order":"A1"} gives waresId 12 and cpOrderId "A1", while {} gives -1 and an
        // empty string.
        String cpOrder = "";
        try {
            JSONObject jo = new JSONObject(order);
            // opt returns null for an absent key. toString lets ID arrive as either a number or a
            // numeric string before parsing.
            Object tmp = jo.opt("ID");
            if (tmp != null) {
                waresId = Integer.parseInt(tmp.toString());
            }
            tmp = jo.opt("order");
            if (tmp != null) {
                cpOrder = tmp.toString();
            }
        }
        catch(JSONException e) {
            // A parse error is only logged; the pay screen still starts with the default values.
            e.printStackTrace();
        }
        // 执行支付操作
        Intent intent = new Intent(activity, YyhPayActivity.class);
        intent.putExtra("waresId", waresId);
        intent.putExtra("cpOrderId", cpOrder);
        activity.startActivity(intent);
    }
}
