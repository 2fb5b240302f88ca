/*
 * Helpers shared by the SDK tests. They start VendorServer with the app id and keys from the app's
 * resources, start a fresh MainActivity, and log in by creating a server account and saving it
 * through UserManager. They also pump the main looper until a condition holds, build the activity
 * a caller last started, and read a pager page as text. Server answers come on other threads, so
 * tests pair an SDK call with idleUntil before asserting.
 */
package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melteria.dadaguandan.R;
import com.melteria.main.MainActivity;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.utils.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import enginestub.GameEngine;
import vendorstub.VendorServer;

/** Starts the app and the vendor-server stand-in the way the README's start does. */
public final class TestSupport {
    private TestSupport() {
    }

    public static VendorServer startServer() {
        Context context = RuntimeEnvironment.getApplication();
        // The app id resource must parse as an int; otherwise NumberFormatException is thrown.
        return VendorServer.start(Integer.parseInt(context.getString(R.string.yyh_app_id)),
                context.getString(R.string.yyh_app_key), context.getString(R.string.yyh_public_key));
    }

    public static MainActivity startMain() {
        // GameEngine keeps calls in a static list, so clearing it means last() sees only this
        // test's calls.
        GameEngine.clear();
        // setup() drives the activity through create, start and resume so its views exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** An account on the stand-in, logged in as the SDK keeps a login. */
    public static VendorServer.Acct logIn(VendorServer server, Context context, String userName) {
        VendorServer.Acct acct = server.createAccount(userName, "pw123456");
        // Saves the same JSON a login answer would carry, with a fresh ticket, so the SDK treats
        // the user as logged in.
        UserManager.saveAccount(context, Account.fromJson(server.toJson(acct, server.issueTicket(acct))));
        return acct;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; answers from the stand-in come on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // Deadline of 10 s. The condition is checked after each idle so posted callbacks run
        // first, and the 5 ms sleep gives server threads time between polls.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates and shows the activity that `from` started last. */
    @SuppressWarnings("unchecked")
    public static Activity nextStarted(Activity from) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each start can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // 页面显示的内容："标题|副标题;"…，或空提示；未加载完为 null
    public static String shown(Activity a, String pager, int pos) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the
        // result is null while the page's fragment or its view does not exist yet.
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + a.findViewById(ResourceUtils.getViewId(a, pager)).getId() + ":" + pos);
        View v = f == null ? null : f.getView();
        if (v == null) {
            return null;
        }
        TextView empty = v.findViewById(ResourceUtils.getViewId(a, "yyh_text_message_empty"));
        if (empty.getVisibility() == View.VISIBLE) {
            return empty.getText().toString();
        }
        ListView list = v.findViewById(ResourceUtils.getViewId(a, "yyh_list_message"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
            // Each row is a map with keys text1 and text2, giving, for example, "开服通知|新服开启;".
            sb.append(row.get("text1")).append('|').append(row.get("text2")).append(';');
        }
        // An empty list with the empty text hidden counts as not loaded yet, so idleUntil keeps
        // waiting.
        return sb.length() == 0 ? null : sb.toString();
    }
}
