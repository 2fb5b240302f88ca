/*
 * Drives YYHCenterActivity, the user-center page, against the VendorServer. Each test first sets
 * account state on the server record `acct`, or in preferences. It then saves that account as the
 * local login with open(), clicks rows and fills the form dialogs, and waits with idleUntil until
 * the page or the server record shows the result. The server's Acct objects are read and changed
 * directly, so assertions on acct fields see what the center's requests did. The saved account is
 * cleared after each test, so the next test starts logged out.
 */
package com.selrovan.usersdk.center;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovan.pay.PayConfig;
import com.selrovan.usersdk.dialog.FormDialog;
import com.selrovan.usersdk.manager.PreferenceUtils;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.ui.YYHCenterActivity;
import com.selrovan.usersdk.utils.PasswordEncryptUtils;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melteria.main.MainActivity;
import com.melteria.main.YyhManager;
import enginestub.GameEngine;
import testsupport.TestSupport;
import vendorstub.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class CenterTest {
    private VendorServer server;
    private Activity main;
    private VendorServer.Acct acct;
    /**
     * Incremented by the AccountCallback registered in setUp, so logoutClosesCenter can count
     * onLogout calls.
     */
    private int logouts;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        main = TestSupport.startMain();
        // Re-inits the SDK with the cpInfo that startMain filled in, swapping in this test's
        // callback.
        YYHSDKAPI.init(main, YYHSDKAPI.cpInfo, new AccountCallback() {
            public void onLogout() { logouts++; }
            public void onPlayTimeLimit() { }
            public void onSwitchAccount(Account from, Account to) { }
        });
        // The nickname is set on the server record before any open(), because open() serialises
        // the record at that moment.
        acct = server.createAccount("player1", "pw123456");
        acct.nickName = "小明";
    }

    @After
    public void tearDown() {
        // Clearing the saved account keeps one test's login from leaking into the next.
        UserManager.saveAccount(main, null);
        server.stop();
    }

    private Activity open() {
        // Issues a fresh ticket, serialises the record with it to JSON and parses that into the
        // Account saved as current. Any field set on acct after this call is not seen by the
        // opened page.
        UserManager.saveAccount(main, Account.fromJson(server.toJson(acct, server.issueTicket(acct))));
        YYHCenterActivity.start(main);
        // The center must be the next activity started from main, or nextStarted returns some
        // other activity.
        return TestSupport.nextStarted(main);
    }

    /**
     * Ids are resolved by resource name through ResourceUtils.getViewId.
     */
    private static View v(Activity a, String id) { return a.findViewById(ResourceUtils.getViewId(a, id)); }
    private static String text(Activity a, String id) { return ((TextView) v(a, id)).getText().toString(); }
    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }
    /**
     * Looks the view up inside the latest dialog, using that dialog's own context to resolve the
     * id.
     */
    private static View dv(String id) { return dialog().findViewById(ResourceUtils.getViewId(dialog().getContext(), id)); }
    /**
     * Sets the text directly, with no key events.
     */
    private static void type(String id, String s) { ((TextView) dv(id)).setText(s); }
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** Types the phone, sends the captcha and types the code the stand-in printed. */
    private void captcha(String field, String phone, int type) {
        type(field, phone);
        dv("yyh_btn_form_send_captcha").performClick();
        // The code is sent asynchronously, so the helper waits until the server has recorded one
        // for this phone and type. Tests pass 3 to bind a number and 5 to verify the bound one.
        TestSupport.idleUntil(() -> server.center.lastCaptcha(phone, type) != null);
        type("yyh_form_captcha", server.center.lastCaptcha(phone, type));
    }

    @Test
    public void openShowsAccountBalanceCouponAndUnreadDot() {
        server.pay.giveBeans("player1", 12.5);
        server.center.setCouponCount("player1", 3);
        // The unread flag is read from preferences when the center opens, so it must be set before
        // open().
        PreferenceUtils.putBoolean(main, "key_private_letter_unread", true);
        Activity c = open();
        // Nickname, user name and auth status come from the saved account and are checked at once.
        // Balance and coupons are loaded from the server, so the check below waits for them.
        assertEquals("小明", text(c, "yyh_text_center_nickname"));
        assertEquals("player1", text(c, "yyh_text_center_username"));
        assertEquals(View.VISIBLE, v(c, "yyh_view_center_message_dot").getVisibility());
        assertEquals("您有未读消息", text(c, "yyh_text_center_message_tips"));
        assertEquals("未认证", text(c, "yyh_text_center_auth_status"));
        // 12.5 beans is shown unrounded as "余额：12.5 豆", and the count of 3 appears in the coupon
        // line.
        TestSupport.idleUntil(() -> text(c, "yyh_text_center_balance").equals("余额：12.5 豆")
                && text(c, "yyh_text_center_coupon_tips").equals("您有 3 张豆券可兑换"));
        // Counts the live Volley dispatcher threads after the first open. Opening a second center
        // must not raise the count.
        long dispatchers = volleyThreads();
        open();
        assertTrue(volleyThreads() <= dispatchers); // the avatar shares the one request queue
    }

    private static long volleyThreads() {
        // Each Volley RequestQueue runs its own NetworkDispatcher threads, so the count shows how
        // many queues have been started.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void bindPhoneWithPrintedCaptchaShowsMaskedNumber() {
        Activity c = open();
        assertEquals("绑定手机", text(c, "yyh_text_center_phone"));
        v(c, "yyh_layout_center_modify_phone").performClick();
        // Type 3 is the bind request used when no phone is bound yet.
        captcha("yyh_form_phone", "13800138000", 3);
        // The form is captured before submitting, so the test can still check it after the page
        // updates.
        Dialog form = dialog();
        dv("yyh_btn_form_submit").performClick();
        // The number is masked as its first three and last four digits, so 13800138000 shows as
        // 138****8000.
        TestSupport.idleUntil(() -> "138****8000".equals(text(c, "yyh_text_center_phone_number")));
        assertEquals("更换手机", text(c, "yyh_text_center_phone"));
        assertFalse(form.isShowing());
        assertEquals("13800138000", acct.phone);
    }

    @Test
    public void wrongCaptchaAndEmptyFieldSendNothing() {
        Activity c = open();
        v(c, "yyh_layout_center_modify_phone").performClick();
        // An empty form is rejected on the device with a toast, and no request is sent.
        dv("yyh_btn_form_submit").performClick();
        assertEquals("请填写完整信息", toast());
        captcha("yyh_form_phone", "13800138000", 3);
        type("yyh_form_captcha", "wrong");
        Dialog form = dialog();
        dv("yyh_btn_form_submit").performClick();
        TestSupport.idleUntil(() -> "验证码错误".equals(toast()));
        // After a wrong code the form stays open and the server record keeps no phone.
        assertTrue(form.isShowing());
        assertNull(acct.phone);
    }

    @Test
    public void changePhoneVerifiesOldThenBindsNew() {
        acct.phone = "13800138000";
        Activity c = open();
        v(c, "yyh_layout_center_modify_phone").performClick();
        // A number other than the bound one is refused by the server, and its message arrives as a
        // toast.
        type("yyh_form_old_phone", "13000000000");
        dv("yyh_btn_form_send_captcha").performClick();
        TestSupport.idleUntil(() -> "该手机号未绑定账号".equals(toast()));
        // Type 5 verifies the number already bound before a new one may be set.
        captcha("yyh_form_old_phone", "13800138000", 5);
        Dialog verify = dialog();
        dv("yyh_btn_form_submit").performClick();
        // A successful check opens a second FormDialog, which is told apart from the first by
        // identity.
        TestSupport.idleUntil(() -> dialog() instanceof FormDialog && dialog() != verify);
        // The new number then goes through the normal bind step with type 3.
        captcha("yyh_form_new_phone", "13900139000", 3);
        dv("yyh_btn_form_submit").performClick();
        TestSupport.idleUntil(() -> "139****9000".equals(text(c, "yyh_text_center_phone_number")));
        assertEquals("13900139000", acct.phone);
    }

    @Test
    public void changePasswordUpdatesTicket() throws Exception {
        // The record's gsouLogin flag is set before open(); with it the password row reads "修改密码".
        acct.gsouLogin = true;
        Activity c = open();
        String oldTicket = UserManager.getTicket(c);
        assertEquals("修改密码", text(c, "yyh_text_center_password"));
        v(c, "yyh_layout_center_password").performClick();
        type("yyh_form_old_password", "pw123456");
        type("yyh_form_new_password", "newpw789");
        dv("yyh_btn_form_submit").performClick();
        // A password change makes the server issue a new ticket. The test waits until the stored
        // ticket differs from the one before the change.
        TestSupport.idleUntil(() -> !oldTicket.equals(UserManager.getTicket(c)));
        assertEquals("newpw789", acct.password);
        // The new ticket must map to the same server record, and the current Account must hold
        // that same ticket.
        assertSame(acct, server.byTicket(UserManager.getTicket(c)));
        assertEquals(UserManager.getTicket(c), UserManager.getCurrentAccount().ticket);
        String kept = PreferenceUtils.getString(c, "yyh_quick_login_password", null);
        // The quick-login password is kept encrypted in preferences: the stored text differs from
        // the plain password but decrypts to it.
        assertNotEquals("newpw789", kept);
        assertEquals("newpw789", PasswordEncryptUtils.decryptString(kept));
    }

    @Test
    public void fastLoginAccountSetsPassword() {
        // A fast-login account with no password shows "设置密码" instead of "修改密码".
        acct.fastLogin = true;
        acct.password = null;
        Activity c = open();
        assertEquals("设置密码", text(c, "yyh_text_center_password"));
        v(c, "yyh_layout_center_password").performClick();
        type("yyh_form_password", "mypass1");
        dv("yyh_btn_form_submit").performClick();
        TestSupport.idleUntil(() -> "修改密码".equals(text(c, "yyh_text_center_password")));
        assertEquals("mypass1", acct.password);
        // Setting a password clears the server's fastLogin flag, and the row label switches.
        assertFalse(acct.fastLogin);
    }

    @Test
    public void switchSubAccountRunsCallback() {
        VendorServer.Acct sub = server.createAccount("player1_2", "x");
        sub.nickName = "小号二";
        // Only a record marked as not the main account is listed as a sub-account.
        sub.mainAccount = false;
        acct.subAccounts.add(sub);
        // The switch row is shown only while this preference is true, as
        // sixPortraitTapsEnableSwitchRow shows.
        PreferenceUtils.putBoolean(main, "key_if_show_switch_little_account", true);
        Activity c = open();
        v(c, "yyh_layout_center_switch_account").performClick();
        ListView list = (ListView) dv("yyh_list_account_switch");
        // The sub-account list loads asynchronously, so the test waits until it has its one entry.
        TestSupport.idleUntil(() -> list.getCount() == 1);
        assertEquals("小号二", list.getItemAtPosition(0));
        new YyhManager().init((MainActivity) main);   // the game's own AccountCallback
        // The switch is reported through the game's callback, which ends in the engine's login
        // handler with the sub-account's uid.
        list.performItemClick(null, 0, 0);
        TestSupport.idleUntil(() -> GameEngine.last("notify_yyh_login_handler") != null);
        assertTrue(GameEngine.last("notify_yyh_login_handler").contains("\"uid\":\"player1_2\""));
        assertEquals("小号二", text(c, "yyh_text_center_nickname"));
        // After switching to the sub-account, the page shows its nickname and hides the password
        // row.
        assertEquals(View.GONE, v(c, "yyh_layout_center_password").getVisibility());
    }

    @Test
    public void realNameAuthUpdatesStatus() {
        Activity c = open();
        v(c, "yyh_layout_center_auth").performClick();
        type("yyh_edit_auth_name", "张三");
        // An 18-character id number is accepted, and the status text switches to "已认证".
        type("yyh_edit_auth_id_number", "110101199001011234");
        dv("yyh_btn_auth_submit").performClick();
        TestSupport.idleUntil(() -> "已认证".equals(text(c, "yyh_text_center_auth_status")));
    }

    /**
     * Clicks a row, takes the web activity it starts and checks its title. The web activity is
     * returned for URL checks.
     */
    private Activity web(Activity c, String row, String title) {
        v(c, row).performClick();
        Activity w = TestSupport.nextStarted(c);
        assertEquals(title, text(w, "yyh_text_web_title"));
        return w;
    }

    private static String url(Activity w) {
        // Reads the last URL handed to the page's WebView through its Robolectric shadow.
        return shadowOf((WebView) v(w, "yyh_web_view")).getLastLoadedUrl();
    }

    @Test
    public void webRowsOpenPagesAndCouponReloads() {
        Activity c = open();
        assertEquals("http://events.sdk-vendor.example/backend-web/question/answer/list",
                url(web(c, "yyh_layout_center_faq", "常见问题")));
        assertEquals("http://events.sdk-vendor.example/backend-web/contact/page",
                url(web(c, "yyh_layout_center_contact_us", "联系客服")));
        Activity coupon = web(c, "yyh_layout_center_coupon", "豆券兑换");
        // The coupon page URL carries the user name and a token query parameter.
        assertTrue(url(coupon).contains("/ticket/yyh_client/player1?token="));
        // The count is changed on the server while the coupon page is open, so only a reload can
        // show 2.
        server.center.setCouponCount("player1", 2);
        coupon.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(coupon).getResultCode());
        // Feeding RESULT_OK back to the center makes it reload the coupon count, which changes the
        // tip to "您有 2 张豆券可兑换".
        shadowOf(c).receiveResult(coupon.getIntent(), Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> text(c, "yyh_text_center_coupon_tips").equals("您有 2 张豆券可兑换"));
    }

    @Test
    public void giftShowsVendorGiftPage() {
        Activity g = web(open(), "yyh_layout_center_gift", "礼包中心");
        // The gift page URL must be on an .example host and end with the user name and app id as
        // query parameters.
        assertTrue(url(g).matches("http://[a-z.-]+\\.example/.*userName=player1&appId=10086"));
    }

    @Test
    public void logoutClosesCenter() {
        Activity c = open();
        v(c, "yyh_btn_center_logout").performClick();
        // Logout runs the callback exactly once, shows a toast, finishes the center and leaves no
        // one logged in.
        assertEquals(1, logouts);
        assertEquals("已退出登录", toast());
        assertTrue(c.isFinishing());
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void sixPortraitTapsEnableSwitchRow() {
        Activity c = open();
        assertEquals(View.GONE, v(c, "yyh_layout_center_switch_account").getVisibility());
        // Five taps on the portrait leave the preference unset. The sixth turns it on and shows a
        // toast starting "开启切换小号".
        for (int i = 0; i < 5; i++) {
            v(c, "yyh_image_center_portrait").performClick();
        }
        assertFalse(PreferenceUtils.getBoolean(c, "key_if_show_switch_little_account", false));
        v(c, "yyh_image_center_portrait").performClick();
        assertTrue(PreferenceUtils.getBoolean(c, "key_if_show_switch_little_account", false));
        assertTrue(toast().startsWith("开启切换小号"));
    }

    @Test
    public void rowsHiddenForOtherAccountsAndWithMarket() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.yingyonghui.market";
        // An account of type QQ_ACCOUNT gets neither the password row nor the phone row.
        acct.accountType = "QQ_ACCOUNT";
        Activity c = open();
        assertEquals(View.VISIBLE, v(c, "yyh_layout_center_install_market").getVisibility());
        assertEquals(View.GONE, v(c, "yyh_layout_center_password").getVisibility());
        assertEquals(View.GONE, v(c, "yyh_layout_center_modify_phone").getVisibility());
        // With no coupon count set on the server, the coupon line shows the generic exchange text.
        TestSupport.idleUntil(() -> "用豆券兑换应用豆".equals(text(c, "yyh_text_center_coupon_tips")));
        shadowOf(main.getPackageManager()).installPackage(market);
        // Once a package with the market's name is installed, a newly opened center hides the
        // install-market row.
        assertEquals(View.GONE, v(open(), "yyh_layout_center_install_market").getVisibility());
        UserManager.saveAccount(main, null);
        YYHCenterActivity.start(main);
        // With no saved account, the center finishes as soon as it starts.
        assertTrue(TestSupport.nextStarted(main).isFinishing());
    }

    @Test
    public void rechargeReloadsBalance() {
        Activity c = open();
        // The next payment is made to succeed, so the click below ends in "充值成功" and a balance
        // reload.
        PayConfig.setNextResultPaid(true);
        v(c, "yyh_btn_center_recharge").performClick();
        TestSupport.idleUntil(() -> text(c, "yyh_text_center_balance").equals("余额：10.0 豆"));
        assertEquals("充值成功", toast());
    }

    private String started(Activity c, String row) {
        v(c, row).performClick();
        // Returns the short class name of the activity the row starts from the center.
        return shadowOf(c).getNextStartedActivity().getComponent().getShortClassName();
    }

    private String downloadTitle(Activity c, String row) {
        v(c, row).performClick();
        // Reads the title of the download dialog the row opens.
        return ((TextView) dv("yyh_text_download_title")).getText().toString();
    }

    @Test
    public void rowsOpenBillMessagesAndDownloadOffers() {
        Activity c = open();
        assertTrue(started(c, "yyh_layout_center_bill").endsWith("YYHRecordActivity"));
        assertTrue(started(c, "yyh_layout_center_message").endsWith("YYHMessageActivity"));
        // Without the market app, the forum and install-market rows both open a download offer
        // instead of a page.
        assertEquals("访问论坛需要安装应用市场", downloadTitle(c, "yyh_layout_center_forum"));
        assertEquals("安装应用市场，领取更多游戏福利", downloadTitle(c, "yyh_layout_center_install_market"));
    }
}
