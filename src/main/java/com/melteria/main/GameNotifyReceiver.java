/*
 * Handles two broadcast actions. A custom game-notify action turns its ticker, title and text
 * extras into a system notification. The battery-changed broadcast is reduced to a percentage and
 * a charging flag. Both battery values live in static fields, so the getters on every instance
 * return what the latest battery broadcast stored, or 100 and false before any has arrived.
 */
package com.melteria.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;

import com.melteria.dadaguandan.R;

public class GameNotifyReceiver extends BroadcastReceiver {
    public GameNotifyReceiver() {

    }

    public  int getBatteryPercent() {
        return GameNotifyReceiver.batteryPercent;
    }
    public boolean  getCharging() {
        return GameNotifyReceiver.charging;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "ACTION_CUSTOM_GAME_NOTIFY":
                Bundle extras = intent.getExtras();
                String ticker = extras.getString("ticker");
                String title = extras.getString("title");
                String text = extras.getString("text");

                showNotification(context, ticker, title, text);
                break;

            case Intent.ACTION_BATTERY_CHANGED:
                // raw
                int level = intent.getExtras().getInt("level");
                int scale = intent.getExtras().getInt("scale");
                // A full battery counts as charging as well as the plain charging status, so a
                // phone left on power at 100% still reports true.
                int status = intent.getExtras().getInt("status");

                // out
                charging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
                // Integer math scales level to 0–100 against the reported scale, so level 150 with
                // scale 200 gives 15000 / 200 = 75.
                batteryPercent = level * 100 / scale;
                break;
        }
    }

    public void onGameAction(Context context, String value) {

    }

    public void showNotification(Context context, String ticker, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating the same channel id again is
        // allowed, so doing it on every call keeps the channel present without tracking it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("game_notify",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "game_notify");
        } else {
            builder = new Notification.Builder(context);
        }
        // 点击通知回到游戏
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        // FLAG_IMMUTABLE stops whoever fires it from changing the launch intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed id 1 means each new game notification replaces the previous one instead of
        // stacking up.
        manager.notify(1, builder.build());
    }

    private static int batteryPercent = 100;
    private static boolean charging = false;
}
