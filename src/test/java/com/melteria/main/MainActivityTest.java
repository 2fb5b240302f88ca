/*
 * Starts MainActivity against the VendorServer from TestSupport and checks three results in order.
 * Startup copies the app id and keys from string resources into YYHSDKAPI.cpInfo. A battery
 * broadcast becomes a percentage. A login request opens the SDK's login page. Each screen's
 * visible view tree is printed to standard output.
 */
package com.melteria.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteria.dadaguandan.R;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;
import vendorstub.VendorServer;

/** The README's start: runs MainActivity with the vendor-server stand-in and prints the screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private VendorServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, and tearDown stops it.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsTheGameWithItsManagers() {
        MainActivity activity = TestSupport.startMain();
        print("MainActivity", activity);

        // The app id resource is text, so it is parsed before it is compared with the int field.
        assertEquals(Integer.parseInt(activity.getString(R.string.yyh_app_id)), YYHSDKAPI.cpInfo.appId);
        assertEquals(activity.getString(R.string.yyh_app_key), YYHSDKAPI.cpInfo.appKey);
        assertEquals(activity.getString(R.string.yyh_private_key), YYHSDKAPI.cpInfo.privateKey);
        assertEquals(activity.getString(R.string.yyh_public_key), YYHSDKAPI.cpInfo.publicKey);

        // A level of 21 on a scale of 30 gives 21 * 100 / 30 = 70, the percent asserted below.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 21)
                .putExtra("scale", 30).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the percent is read.
        TestSupport.idle();
        assertEquals(70, new GameNotifyReceiver().getBatteryPercent());

        // The game's script asks for a login first: the SDK's login page shows.
        new YyhManager().login();
        Activity login = TestSupport.nextStarted(activity);
        TestSupport.idle();
        print("YYHLoginActivity", login);
        // The SDK's view ids are resolved by name with getIdentifier, not through the app's R
        // class.
        assertNotNull(login.findViewById(activity.getResources().getIdentifier(
                "yyh_edit_login_account", "id", activity.getPackageName())));
        assertTrue(YYHSDKAPI.cpInfo.orientation == 6);
    }

    /**
     * Prints a title line, then the tree under the window's content frame.
     */
    private static void print(String title, Activity activity) {
        System.out.println("== screen: " + title);
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id, and the content frame itself, get no "#name" suffix.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Each level of children is indented two spaces more than its parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
