/*
 * Registers an IWXAPI client with the app id from resources and uses it for login and sharing.
 * register must run first, because api and activity are static and every other method returns
 * early while api is null. share picks the message by scene. Scenes 0 and 1 send a webpage link
 * with the launcher icon as an 87×87 PNG thumbnail. Scenes 2 and 3 send an image loaded from the
 * file path given in title, with a JPEG thumbnail shrunk to at most 32768 bytes where possible,
 * and the scene is then mapped back to 0 or 1.
 */
package com.melteria.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.melteria.dadaguandan.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeixinManager {
    public final  String tag = "WeixinManager";
    public final static int sceneSession = 0;
    public final static int sceneTimeline = 1;
    public final static int sceneFavorite = 2;
    public final static int sceneFavoriteAlt = 3;

    private static MainActivity activity;
    private static IWXAPI api;
    public void register(MainActivity _activity) {
        activity = _activity;
        String weixin_app_id = activity.getString(R.string.weixin_app_id);
        // 在activity中注册微信
        api = WXAPIFactory.createWXAPI(activity, weixin_app_id, true);
        api.registerApp(weixin_app_id);
    }

    /**
     * False both when register has not run and when the client app is not installed.
     */
    public boolean isWeixinInstalled() {
        if (api == null)
        {
            return false;
        }
        if(api.isWXAppInstalled()) {
            return true;
        }
        return false;
    }

    // 登录
    public void requestLogin() {
        if (api == null)
        {
            return;
        }

        if(!api.isWXAppInstalled()) {
            // The toast is posted to the UI thread because this method may be called from another
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        // sendReq only hands the request over. The login result arrives asynchronously, not as a
        // return value of this method.
        api.sendReq(req);
    }

    public void share(int scene, String title, String description, String url) {
        if (api == null)
        {
            return;
        }

        if(!api.isWXAppInstalled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        SendMessageToWX.Req req = null;
        if (scene == sceneSession || scene == sceneTimeline) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            // 缩略图
            Bitmap origin = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            Bitmap bmp = Bitmap.createScaledBitmap(origin, 87, 87, true);
            // createScaledBitmap can return the source itself when the size already matches, so
            // the original is recycled only when it is a separate bitmap.
            if (bmp != origin) {
                origin.recycle();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] thumb = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            msg.thumbData = thumb;

            req = new SendMessageToWX.Req();
            req.message = msg;
        }
        else if (scene == 2 || scene == 3) {
            Bitmap origin = BitmapFactory.decodeFile(title);
            if (origin == null) {
                Log.i(tag, "error");
                return;
            }
            final WXImageObject imgObj = new WXImageObject(origin);
            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            final int THUMB_SIZE = 300;

            // 获取图片尺寸
            float width = origin.getWidth();
            float height = origin.getHeight();
            // Width is capped at 300 while keeping the aspect ratio. A 1200×800 image gives height
            // 300 / 1200 * 800 = 200, so 300×200. Narrower images keep their size.
            if (width > THUMB_SIZE) {
                height = THUMB_SIZE / width * height;
                width = THUMB_SIZE;
            }
            Bitmap bmp = Bitmap.createScaledBitmap(origin, (int)width, (int)height, true);
            if (bmp != origin) {
                origin.recycle();
            }

            // The first pass compresses at quality 100. If the result exceeds 32768 bytes, it
            // retries at 95, 90 and so on down to 5, stopping at the first result that fits. If
            // none fits, the quality-5 output is kept.
            int quality = 95;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] result = baos.toByteArray();
            while (result.length > 32768 && quality > 0) {
                baos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                result = baos.toByteArray();
                quality -= 5;
            }
            // baos still holds the last compression, so this matches result.
            byte[] thumbData = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            msg.thumbData = thumbData;

            req = new SendMessageToWX.Req();
            req.message = msg;
            // Image scenes 2 and 3 become 0 and 1, the same targets the webpage branch uses.
            scene -= 2;
        }
        else {
            Log.i(tag, "fail");
            return;
        }

        // Only 0 or 1 can reach here; other scenes returned in the else branch.
        req.scene = scene;
        api.sendReq(req);
    }
}
