/*
 * Runs the login flow started by YyhManager.login() and checks what the game receives on the
 * HANDLER channel recorded by GameEngine. A success sends JSON with ret 0 and the uid; a cancel
 * sends ret 1 and a msg. Each test clears the saved account and drains the queue of started
 * activities first, so nextStarted returns the login page this test opened. Tests cover password,
 * registration, a stored ticket, the market client, forced real-name auth, logout and the ticket
 * file.
 */
package com.selrovan.usersdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.melteria.main.MainActivity;
import com.melteria.main.YyhManager;
import com.selrovan.usersdk.dialog.ForceAuthDialog;
import com.selrovan.usersdk.manager.ActivityTracker;
import com.selrovan.usersdk.manager.OnActivityCreatedListener;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.ui.YYHCenterActivity;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.YYHSDKAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import enginestub.GameEngine;
import testsupport.TestSupport;
import vendorstub.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Name of the engine callback that receives login results as JSON.
     */
    private static final String HANDLER = "notify_yyh_login_handler";
    private VendorServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        main = TestSupport.startMain();
        UserManager.saveAccount(main, null);
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity openLogin() {
        new YyhManager().login();
        Activity login = TestSupport.nextStarted(main);
        // Idling lets the page finish its start-up work, such as an automatic ticket login, before
        // the test looks at it.
        TestSupport.idle();
        return login;
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) a.findViewById(ResourceUtils.getViewId(a, id))).setText(text);
    }

    private static void click(Activity a, String id) {
        a.findViewById(ResourceUtils.getViewId(a, id)).performClick();
    }

    private View in(Dialog dialog, String id) {
        // Ids are resolved through main; resource ids are shared across the app, so the dialog's
        // views are found the same way.
        return dialog.findViewById(ResourceUtils.getViewId(main, id));
    }

    private Activity passwordLogin(String user, String password) {
        Activity login = openLogin();
        type(login, "yyh_edit_login_account", user);
        type(login, "yyh_edit_login_password", password);
        click(login, "yyh_btn_login");
        return login;
    }

    private Activity ticketLogin(String user) {
        // Stores a freshly issued ticket before opening, so the page can log in with it and show
        // no form.
        UserManager.updateTicket(main, server.issueTicket(server.createAccount(user, "pw123456")));
        return openLogin();
    }

    private ComponentName installMarket() {
        ComponentName market = new ComponentName("com.yingyonghui.market", "com.yingyonghui.market.LoginActivity");
        // Registers the market's login activity with a LOGIN-action filter in the default
        // category, so the SDK's implicit intent resolves to it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter("com.yingyonghui.market.intent.action.LOGIN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(market, filter);
        return market;
    }

    private JSONObject game() throws Exception {
        // Waits until the handler has received a message, then parses the latest one.
        TestSupport.idleUntil(() -> GameEngine.last(HANDLER) != null);
        return new JSONObject(GameEngine.last(HANDLER));
    }

    private static void awaitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordLoginReachesGameAndShowsToolbar() throws Exception {
        VendorServer.Acct alice = server.createAccount("alice", "pw123456");
        alice.nickName = "爱丽丝";
        alice.avatarUrl = "http://img.sdk-vendor.example/a.png";
        Activity login = passwordLogin("alice", "pw123456");
        game();
        // The expected text writes the slashes in headimg as "\/", as the encoder produced them.
        assertEquals("{\"ret\":0,\"uid\":\"alice\",\"nickname\":\"爱丽丝\",\"headimg\":\"http:\\/\\/img.sdk-vendor.example\\/a.png\"}",
                GameEngine.last(HANDLER));
        assertTrue(login.isFinishing());
        assertTrue(YYHSDKAPI.isLogined());
        assertNotNull(UserManager.getTicket(main));

        // After login a view tagged "yyh_toolbar" sits in main's content, and clicking it opens
        // the center.
        main.findViewById(android.R.id.content).findViewWithTag("yyh_toolbar").performClick();
        assertEquals(YYHCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerCreatesAccountAndLogsIn() throws Exception {
        Activity login = openLogin();
        click(login, "yyh_text_login_register");
        // Registration switches panels inside the same activity, so the looper is idled before the
        // register fields are filled.
        TestSupport.idle();
        type(login, "yyh_edit_register_account", "bob");
        type(login, "yyh_edit_register_password", "pw123456");
        click(login, "yyh_btn_register");
        assertEquals("bob", game().getString("uid"));
        assertEquals("pw123456", server.account("bob").password);
    }

    @Test
    public void storedTicketLogsInWithoutPage() throws Exception {
        Activity login = ticketLogin("carol");
        assertEquals("carol", game().getString("uid"));
        // A stored ticket logs in without inflating the account form, so the field lookup returns
        // null.
        assertNull(login.findViewById(ResourceUtils.getViewId(login, "yyh_edit_login_account")));
    }

    @Test
    public void marketClientTicketLogsIn() throws Exception {
        ComponentName market = installMarket();
        String ticket = server.issueTicket(server.createAccount("dora", "pw123456"));

        Activity login = openLogin();
        Intent request = shadowOf(login).getNextStartedActivity();
        // With the market's LOGIN activity present, the login page delegates to it.
        assertEquals(market, request.getComponent());
        // A ticket returned in the RETURN_STRING_TICKET extra logs that account in.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("RETURN_STRING_TICKET", ticket));
        assertEquals("dora", game().getString("uid"));
    }

    @Test
    public void closeCancelsLogin() throws Exception {
        Activity login = openLogin();
        click(login, "yyh_layout_login_close");
        // Closing reports the cancel right away, with no wait needed.
        assertEquals("{\"ret\":1,\"msg\":\"登录取消\"}", GameEngine.last(HANDLER));
        assertTrue(login.isFinishing());
    }

    @Test
    public void marketClientCancelCancelsLogin() throws Exception {
        installMarket();
        Activity login = openLogin();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("登录取消", game().getString("msg"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void oldMarketOffersDownloadPage() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.yingyonghui.market";
        // The package is installed without a LOGIN activity, so the page offers a download instead
        // of delegating.
        shadowOf(main.getPackageManager()).installPackage(info);
        Activity login = openLogin();
        in(ShadowDialog.getLatestDialog(), "yyh_btn_download_operate").performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download button opens an ACTION_VIEW link on an .example host, then the login
        // finishes as cancelled.
        assertTrue(view.getData().getHost().endsWith(".example"));
        TestSupport.idle();
        assertTrue(login.isFinishing());
        assertEquals("登录取消", game().getString("msg"));
    }

    @Test
    public void oneShotActivityListenersRemoveThemselves() {
        int[] calls = {0};
        for (int i = 0; i < 2; i++) {
            // Each listener removes itself during its own callback. Both must still run once on
            // the first login page, and neither may run again on the second.
            ActivityTracker.addOnActivityCreatedListener(new OnActivityCreatedListener() {
                public void onActivityCreated(Activity a, android.os.Bundle state, boolean first) {
                    calls[0]++;
                    ActivityTracker.removeOnActivityCreatedListener(this);
                }
            });
        }
        openLogin();
        assertEquals(2, calls[0]);
        openLogin();
        assertEquals(2, calls[0]);
    }

    @Test
    public void logoutClearsAccountAndTicket() throws Exception {
        int[] logouts = {0};
        // Installs a counting callback, so logout can be checked to reach onLogout exactly once.
        YYHSDKAPI.init(main, YYHSDKAPI.cpInfo, new AccountCallback() {
            public void onLogout() {
                logouts[0]++;
            }

            public void onPlayTimeLimit() {
            }

            public void onSwitchAccount(com.selrovan.usersdk.model.Account a, com.selrovan.usersdk.model.Account b) {
            }
        });
        ticketLogin("emma");
        game();
        new YyhManager().logout();
        assertEquals(1, logouts[0]);
        assertFalse(YYHSDKAPI.isLogined());
        assertNull(UserManager.getTicket(main));
        // A payment after logout is refused with a toast asking to log in again.
        new YyhManager().pay("{\"ID\":1}");
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPasswordStays() {
        server.createAccount("fred", "pw123456");
        // An empty password is rejected on the device with a toast.
        Activity login = passwordLogin("fred", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "yyh_edit_login_password", "wrong");
        click(login, "yyh_btn_login");
        // A wrong password is refused by the server. The page stays open and nothing reaches the
        // game.
        awaitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(GameEngine.last(HANDLER));
    }

    @Test
    public void registerTakenNameShowsServerMessage() {
        server.createAccount("gina", "pw123456");
        Activity login = openLogin();
        click(login, "yyh_text_login_register");
        TestSupport.idle();
        type(login, "yyh_edit_register_account", "gina");
        type(login, "yyh_edit_register_password", "other");
        click(login, "yyh_btn_register");
        // The server's refusal appears as a toast, and the existing account's password is
        // unchanged.
        awaitToast("该账号已被注册");
        assertFalse(login.isFinishing());
        assertEquals("pw123456", server.account("gina").password);
    }

    @Test
    public void refusedTicketClearedAndPageShown() throws Exception {
        // A ticket the server does not know is refused with ret 1.
        UserManager.updateTicket(main, "stale-ticket");
        Activity login = openLogin();
        assertEquals(1, game().getInt("ret"));
        TestSupport.idle();
        // The refused ticket is cleared, and the account form is shown on a page that stays open.
        assertNull(UserManager.getTicket(main));
        assertNotNull(login.findViewById(ResourceUtils.getViewId(login, "yyh_edit_login_account")));
        assertFalse(login.isFinishing());
    }

    private Dialog forcedAuthDialog(String user) {
        // An account with forceAuth set gets a ForceAuthDialog after ticket login, before the
        // login completes.
        server.createAccount(user, "pw123456").forceAuth = true;
        UserManager.updateTicket(main, server.issueTicket(server.account(user)));
        openLogin();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ForceAuthDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedAuthCancelCancelsLogin() throws Exception {
        // Backing out of the dialog cancels the login and clears the ticket, leaving no one logged
        // in.
        forcedAuthDialog("jack").onBackPressed();
        assertEquals("登录取消", game().getString("msg"));
        assertFalse(YYHSDKAPI.isLogined());
        assertNull(UserManager.getTicket(main));
    }

    @Test
    public void forcedAccountAuthenticatesBeforeLogin() throws Exception {
        Dialog dialog = forcedAuthDialog("hana");
        ((EditText) in(dialog, "yyh_edit_auth_name")).setText("张三");
        EditText id = (EditText) in(dialog, "yyh_edit_auth_id_number");
        // A five-digit id is rejected with a format toast, and the dialog stays up.
        id.setText("12345");
        in(dialog, "yyh_btn_auth_submit").performClick();
        awaitToast("身份证号码格式不正确");
        assertTrue(dialog.isShowing());
        // A well-formed 18-character id is accepted. The server stores it, the login completes,
        // and the current account counts as authenticated.
        id.setText("11010519491231002X");
        in(dialog, "yyh_btn_auth_submit").performClick();
        assertEquals("hana", game().getString("uid"));
        assertEquals("11010519491231002X", server.account("hana").idNumber);
        assertTrue(UserManager.getCurrentAccount().isRealNameAuthentication());
    }

    @Test
    public void ticketKeptInEncryptedFile() throws Exception {
        // Legacy mounted external storage lets the SDK write its ticket file there.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String ticket = server.issueTicket(server.createAccount("iris", "pw123456"));
        UserManager.updateTicket(main, ticket);
        File file = new File(Environment.getExternalStorageDirectory(), ".sys_prefer/illidan.sr");
        // Read as ISO-8859-1, so every byte maps to one char; the plain ticket must not appear in
        // the file.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains(ticket));
        // Only the file holds the ticket once these preferences are cleared, so a successful login
        // as iris shows it was restored from the file.
        main.getSharedPreferences("yyh_sdk_prefs", 0).edit().clear().commit();
        openLogin();
        assertEquals("iris", game().getString("uid"));
    }
}
