package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melteria.dadaguandan.R;
import com.melteria.main.MainActivity;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import enginestub.GameEngine;
import vendorstub.VendorServer;

/** Starts the app and the vendor-server stand-in the way the README's start does. */
public final class TestSupport {
    private TestSupport() {
    }

    public static VendorServer startServer() {
        Context context = RuntimeEnvironment.getApplication();
        return VendorServer.start(Integer.parseInt(context.getString(R.string.yyh_app_id)),
                context.getString(R.string.yyh_app_key), context.getString(R.string.yyh_public_key));
    }

    public static MainActivity startMain() {
        GameEngine.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** An account on the stand-in, logged in as the SDK keeps a login. */
    public static VendorServer.Acct logIn(VendorServer server, Context context, String userName) {
        VendorServer.Acct acct = server.createAccount(userName, "pw123456");
        UserManager.saveAccount(context, Account.fromJson(server.toJson(acct, server.issueTicket(acct))));
        return acct;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; answers from the stand-in come on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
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
}
