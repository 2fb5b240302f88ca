/*
 * Gets one location fix and reports it to the Lua side as a JSON string. All state is static, so
 * init must run first to store the activity, the LocationManager and one shared listener.
 * startLocation then registers that listener with every enabled provider, and the first fix is
 * forwarded through MainActivity.notifyLuaHandler before stopLocation removes it. When no provider
 * is enabled, a dialog offers to open the system location settings, and enabling a provider during
 * a request restarts it.
 */
package com.melteria.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.melteria.dadaguandan.R;

public class LocationHelper {
    private static LocationManager locationManager;
    private static boolean locating = false;
    private static LocationListener locationListener;
    private static Context context;

    /**
     * Prefers GPS over network and returns null when neither is enabled. startLocation uses only
     * the null check, because it registers with each enabled provider itself.
     */
    private String getBestProvider()
    {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            return LocationManager.GPS_PROVIDER;
        }
        else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    /**
     * The locating flag guards removeUpdates, so calling this twice, or before anything was
     * registered, does nothing.
     */
    public void stopLocation() {
        if (locating) {
            locationManager.removeUpdates(locationListener);
            locating = false;
        }
    }

    public void init(MainActivity activity) {
        context = activity;
        locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

        //创建位置监听器
        locationListener = new LocationListener()
        {
            //位置发生改变时调用
            @Override
            public void onLocationChanged(Location location)
            {
                Log.i("定位", "onLocationChanged");
                // Latitude goes into x and longitude into y, built by string concatenation. For
                // example, 10.5 and 20.25 give {"x":10.5,"y":20.25}.
                MainActivity.notifyLuaHandler(
                        "notify_location_handler",
                        "{\"x\":" + location.getLatitude() + ",\"y\":" + location.getLongitude() + "}"
                );
                // One fix is enough. Removing the shared listener here stops both providers that
                // startLocation may have registered.
                stopLocation();
            }

            //provider被disable时调用
            @Override
            public void onProviderDisabled(String provider)
            {
                Log.i("定位", "onProviderDisabled");
            }

            //provider被enable时调用
            @Override
            public void onProviderEnabled(String provider)
            {
                Log.i("定位", "onProviderEnabled");
                // Only reached while the listener is still registered, so turning a provider on
                // during a request restarts it with the new set of enabled providers.
                startLocation();
            }

            //provider状态变化时调用
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {
                Log.i("定位", "onStatusChanged");
            }
        };
    }

    /**
     * The dialog is built on the UI thread because this can be called from whatever thread called
     * startLocation. The context must be the activity stored by init.
     */
    public void showLocationError() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle("獲取位置信息失敗");
                builder.setMessage("請檢查您的定位服務是否開啟");
                builder.setPositiveButton("去開啟", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Opens the system location settings through the stored activity with
                        // request code 0.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
            }
        });
    }

    public void startLocation() {
        Log.i("定位", "startLocation");
        // Clears any earlier registration first, so the listener is never registered twice with
        // the same provider.
        stopLocation();

        String provider = getBestProvider();
        if (provider == null)
        {
            showLocationError();
            return;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 检查权限
                if (!MainActivity.checkPhonePermission(4)) {
                    // Without the permission nothing is registered and locating stays false, so a
                    // later stopLocation has nothing to remove.
                    return;
                }

                //注册位置监听器
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                }
                // Set only after registering, on the UI thread. stopLocation relies on it to know
                // that there are updates to remove.
                locating = true;
            }
        });
    }
}
