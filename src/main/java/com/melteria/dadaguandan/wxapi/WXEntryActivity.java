/*
 * Receives callbacks from the WeChat SDK. Each incoming intent, whether at creation or later, is
 * passed to the IWXAPI, which calls back onReq or onResp on this activity. A response becomes a
 * small JSON object that MainActivity.notifyLuaHandler sends to either the login or the share
 * script handler, and the activity then finishes.
 */
package com.melteria.dadaguandan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melteria.dadaguandan.R;
import com.melteria.main.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat's SDK answers here: the login answer and the share answer go to the game, then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id), true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent this instance is now handling.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("ret", resp.errCode);
            if (resp instanceof SendAuth.Resp) {
                String code = ((SendAuth.Resp) resp).code;
                // A null code becomes an empty string so the login JSON always carries a "code"
                // key, because org.json drops a key that is put with null.
                jo.put("code", code == null ? "" : code);
                MainActivity.notifyLuaHandler("notify_weixin_login_handler", jo.toString());
            } else {
                // Any response that is not an auth response, share results included, goes to the
                // share handler with only "ret".
                MainActivity.notifyLuaHandler("notify_weixin_share_handler", jo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also runs when building the JSON fails, so the activity never stays open.
        finish();
    }
}
