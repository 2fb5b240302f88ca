/*
 * Robolectric tests for the game's device features: location fixes, voice recording, WeChat login
 * and sharing, battery and notification broadcasts, and the launch splash. Each test starts
 * MainActivity through TestSupport, drives one feature, and runs the main looper with
 * TestSupport.idle or idleFor so posted work completes. It then checks what reached GameEngine,
 * the shadow system services or the started intents. WeChat calls need a fake installed WeChat
 * package whose signature matches the one the SDK checks.
 */
package com.melteria.main;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melteria.dadaguandan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import enginestub.GameEngine;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private MainActivity main;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        main = TestSupport.startMain();
        locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        // Both providers start off, so each test opts in to a location source; without one,
        // startLocation takes the no-provider path.
        locations.setProviderEnabled(GPS_PROVIDER, false);
        locations.setProviderEnabled(NETWORK_PROVIDER, false);
    }

    private void grant(String permission) {
        // Robolectric denies permissions until they are granted, so tests that skip this exercise
        // the permission-request path.
        shadowOf(main.getApplication()).grantPermissions(permission);
    }

    private String file(String name) {
        // Paths go under the activity's cache dir, so no external storage is needed.
        return new File(main.getCacheDir(), name).getPath();
    }

    @Test
    public void locationFixReachesGameOnce() {
        grant(ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(GPS_PROVIDER, true);
        new LocationHelper().startLocation();
        TestSupport.idle();
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(120.25);
        locations.simulateLocation(fix);
        TestSupport.idle();
        // Latitude becomes x and longitude becomes y in the JSON the game receives.
        assertEquals("{\"x\":31.5,\"y\":120.25}", GameEngine.last("notify_location_handler"));
        // No listener remains after the fix, so updates are removed once a single location has
        // arrived.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void noProviderDialogOpensLocationSettings() {
        // There is no grant here and both providers are off; the test expects a dialog whose
        // positive button starts the location-settings screen.
        new LocationHelper().startLocation();
        TestSupport.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void recordingWithPermissionStartsAndStopsTwice() {
        grant(RECORD_AUDIO);
        VoiceManager voice = new VoiceManager();
        assertTrue(voice.startRecording(file("voice.aac")));
        // Stopping twice must not throw, although the second call has nothing left to stop.
        voice.stopRecording();
        voice.stopRecording();
    }

    @Test
    public void missingPermissionsRegisterNothingAndAsk() {
        locations.setProviderEnabled(GPS_PROVIDER, true);
        new LocationHelper().startLocation();
        TestSupport.idle();
        // GPS is on but the permission is missing, so no listener may be registered and fine
        // location is requested instead.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Recording likewise returns false and asks for RECORD_AUDIO, and this newer request
        // replaces the location one as the latest.
        assertFalse(new VoiceManager().startRecording(file("voice.aac")));
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    /** Makes com.tencent.mm installed with the certificate the SDK checks for. */
    private void installWeixin() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // setAccessible lets the value be read whatever the field's access modifier is.
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        // The shadow package manager now reports WeChat as installed with that certificate.
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    private SendMessageToWX.Req sentToWeixin() {
        // The share's activity start is read from the application shadow.
        Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // Rebuilding the request from the intent extras checks what the SDK actually serialised.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    @Test
    public void linkShareSendsLinkWithIconThumb() throws Exception {
        installWeixin();
        new WeixinManager().share(1, "达达掼蛋", "来一局", "http://game.example/s");
        SendMessageToWX.Req req = sentToWeixin();
        // Share type 1 goes out at scene 1 with a webpage object.
        assertEquals(1, req.scene);
        assertEquals("达达掼蛋", req.message.title);
        assertEquals("http://game.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbnail is required even though the call passes no image.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void imageShareSendsImageWithSmallThumb() throws Exception {
        installWeixin();
        String path = file("shot.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A real 600x400 PNG is written so the share path has an image it can decode.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new WeixinManager().share(2, path, "", "");
        SendMessageToWX.Req req = sentToWeixin();
        // Share type 2 sends an image at scene 0.
        assertEquals(0, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        // The thumbnail must stay within 32768 bytes, so the 600x400 image has to be shrunk for
        // it.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);
    }

    @Test
    public void withoutWeixinLoginAndShareOnlyToast() {
        WeixinManager weixin = new WeixinManager();
        weixin.requestLogin();
        // Without WeChat installed, login only shows the not-installed toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees the toast raised by share and not the one left from
        // login.
        ShadowToast.reset();
        weixin.share(0, "达达掼蛋", "来一局", "http://game.example/s");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Neither call started any activity.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unreadableImageSendsNothing() throws Exception {
        installWeixin();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no image, no bitmap
        new WeixinManager().share(2, file("missing.png"), "", "");
        // A missing image file must not start WeChat at all.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weixinLoginAnswerReachesGame() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-1";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // Extras as WeChat's SDK channel sends them to <app package>.wxapi.WXEntryActivity.
        Intent intent = new Intent(main, WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", 638058496, "com.tencent.mm"));
        // setup() takes the activity through creation to resume, so the intent is handled before
        // the asserts run.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // The game receives ret 0 with the code for this successful answer.
        assertEquals("{\"ret\":0,\"code\":\"auth-1\"}", GameEngine.last("notify_weixin_login_handler"));
        // The entry activity finishes after passing the answer on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void batteryBroadcastGivesPercentAndCharging() {
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra("status", BatteryManager.BATTERY_STATUS_FULL));
        TestSupport.idle();
        // The test expects a receiver created after the broadcast to report that broadcast's
        // values.
        GameNotifyReceiver receiver = new GameNotifyReceiver();
        // The percent is level over scale: 45 / 50 gives 90.
        assertEquals(90, receiver.getBatteryPercent());
        // BATTERY_STATUS_FULL counts as charging.
        assertTrue(receiver.getCharging());
    }

    @Test
    public void gameNotifyBroadcastPostsNotification() {
        // setPackage limits delivery to this app's receivers.
        main.sendBroadcast(new Intent("ACTION_CUSTOM_GAME_NOTIFY").setPackage(main.getPackageName())
                .putExtra("ticker", "比赛提醒").putExtra("title", "达达掼蛋").putExtra("text", "比赛即将开始"));
        TestSupport.idle();
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("比赛提醒", n.tickerText.toString());
        assertEquals("达达掼蛋", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("比赛即将开始", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's channel must exist, as Android O and later require for posting.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        // With auto-cancel set, a tap dismisses the notification.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void splashShownThenGone() {
        // An image is visible right after start: the splash.
        assertTrue(imageShown(main.getWindow().getDecorView()));
        // Ten seconds of looper time runs any delayed splash removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(imageShown(main.getWindow().getDecorView()));
    }

    private static boolean imageShown(View view) {
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // removed splash fails this check.
        if (view instanceof ImageView && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search over the children that stops at the first shown image.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (imageShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
