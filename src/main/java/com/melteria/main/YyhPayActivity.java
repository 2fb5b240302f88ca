/*
 * Starts one purchase from intent extras. It looks up the item by id in a raw JSON resource and
 * opens the SDK pay hub with that item and the caller's order id. When the id is not listed, it
 * reports failure at once instead. Results reach the script handler notify_yyh_pay_handler as a
 * JSON object with "ret" and "msg", and the activity finishes itself right away.
 */
package com.melteria.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.melteria.dadaguandan.R;
import com.selrovan.usersdk.model.WaresInfo;
import com.selrovan.usersdk.ui.YYHPayHubActivity;
import com.selrovan.usersdk.utils.ChargeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 打开 SDK 收银台购买商品（商品表为 res/raw/yyh_wares.json），支付结果交给脚本 notify_yyh_pay_handler
 */
public class YyhPayActivity extends Activity {
    private static final String TAG = "YyhPayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "waresId" extra reads as -1, which matches only if the list itself holds that
        // id.
        int waresId = getIntent().getIntExtra("waresId", -1);
        String cpOrderId = getIntent().getStringExtra("cpOrderId");
        WaresInfo wares = findWares(waresId);
        if (wares == null) {
            notifyGame(1, "商品不存在:" + waresId);
        } else {
            // A static method reference, so the listener holds no reference to this short-lived
            // activity.
            ChargeUtils.setPayResultListener(YyhPayActivity::notifyGame);
            startActivity(YYHPayHubActivity.createIntent(this, wares, cpOrderId, null, null));
        }
        finish();
    }

    /**
     * Reads the whole resource as one string, since the \A delimiter yields a single token, and
     * returns the first entry whose "id" matches. A missing "discountPrice" becomes 0. An empty
     * file, bad JSON, or an entry lacking name or price ends in the catch and returns null, which
     * onCreate reports as failure with ret 1.
     */
    private WaresInfo findWares(int waresId) {
        try (InputStream in = getResources().openRawResource(R.raw.yyh_wares);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray list = new JSONArray(scanner.next());
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                if (o.getInt("id") == waresId) {
                    return new WaresInfo(waresId, o.getString("name"), o.getInt("price"), o.optInt("discountPrice"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wares list", e);
        }
        return null;
    }

    /** ret: 0 成功，1 失败，2 取消 */
    private static void notifyGame(int code, String msg) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("ret", code);
            jo.put("msg", msg);
            MainActivity.notifyLuaHandler("notify_yyh_pay_handler", jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
