package com.melteria.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.melteria.dadaguandan.R;

import enginestub.GameEngine;

/**
 * The game's launcher activity: it stands where the engine's activity stood, creates the managers
 * the game's scripts call and hands the managers' answers on to the engine.
 */
public class MainActivity extends Activity {
    /**
     * Set in onCreate; the static methods below use it and need onCreate to have run first.
     */
    private static MainActivity instance;
    private final GameNotifyReceiver notifyReceiver = new GameNotifyReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The engine draws into this view.
        setContentView(new FrameLayout(this));

        YyhManager.startSplash(this, R.drawable.yyh_splash);
        new YyhManager().init(this);
        new WeixinManager().register(this);
        new LocationHelper().init(this);
        new VoiceManager().setActivity(this);
        // Paired with the unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws.
        registerReceiver(notifyReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(notifyReceiver);
        super.onDestroy();
    }

    /**
     * Hands a result to the script handler of that name, as JSON text.
     */
    public static void notifyLuaHandler(String handler, String json) {
        GameEngine.notify(handler, json);
    }

    /**
     * 2 is the microphone, 4 is location. Returns whether the permission is held and, when it is
     * not, asks for it.
     */
    public static boolean checkPhonePermission(int type) {
        // Any type other than 2 asks for location.
        String permission = type == 2
                ? Manifest.permission.RECORD_AUDIO : Manifest.permission.ACCESS_FINE_LOCATION;
        if (instance.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // type is also the request code, so the permission answer comes back as 2 or 4.
        instance.requestPermissions(new String[]{permission}, type);
        return false;
    }
}
