/*
 * Robolectric tests of the pay flow: YyhManager.pay with a JSON wares ID starts an intermediate
 * activity, which starts YYHPayHubActivity and finishes. The hub loads the user's bean balance
 * from VendorServer, and tapping a child of the pay-type row starts an Alipay, WeChat or bean
 * payment. PayConfig.setNextResultPaid decides whether the next channel answer is paid. Outcomes
 * are read from toasts, the server's account beans and pay reports, and the "ret" field of the
 * JSON last handed to GameEngine under notify_yyh_pay_handler. The asserted values are 0 for paid,
 * 1 for unknown wares and 2 for cancel. setUp resets the static paid flag and the hub's static tap
 * time so earlier tests do not leak into later ones.
 */
package com.selrovan.usersdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melteria.main.MainActivity;
import com.melteria.main.YyhManager;
import com.selrovan.pay.PayConfig;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.ui.YYHPayHubActivity;
import com.selrovan.usersdk.ui.YYHRecordActivity;
import com.selrovan.usersdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import enginestub.GameEngine;
import testsupport.TestSupport;
import vendorstub.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Child indexes inside yyh_linear_payHub_pay_type_layout, used by tap.
     */
    private static final int ALIPAY = 0, WECHAT = 1, BEAN = 2;
    private VendorServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        main = TestSupport.startMain();
        TestSupport.logIn(server, main, "payer");
        PayConfig.setNextResultPaid(false);
        allowNextTap();
    }

    @After
    public void tearDown() {
        UserManager.saveAccount(main, null);
        server.stop();
    }

    /**
     * lastClickTime is a static field (set through a null target), and the hub drops taps that
     * come too soon after it. Zeroing it lets the next tap through; tests call this before every
     * deliberate second tap.
     */
    private static void allowNextTap() throws Exception {
        Field f = YYHPayHubActivity.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    private YYHPayHubActivity openHub(int waresId) {
        // Builds the payload {"ID":1,"order":"cp-1"} for wares 1, for example.
        new YyhManager().pay("{\"ID\":" + waresId + ",\"order\":\"cp-1\"}");
        Activity payActivity = TestSupport.nextStarted(main);
        YYHPayHubActivity hub = (YYHPayHubActivity) TestSupport.nextStarted(payActivity);
        // The intermediate activity must have finished itself after handing over to the hub.
        assertTrue(payActivity.isFinishing());
        // The balance arrives from the server on another thread; until then the text does not
        // match the bean pattern.
        TestSupport.idleUntil(() -> balanceShown(hub));
        return hub;
    }

    private static boolean balanceShown(Activity hub) {
        // Matches texts such as "10.0应用豆".
        return text(hub, "yyh_text_payHub_bean_count").matches("\\d+\\.\\d+应用豆");
    }

    private static View view(Activity a, String name) {
        return a.findViewById(ResourceUtils.getViewId(a, name));
    }

    private static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    private static void tap(Activity hub, int type) {
        ((LinearLayout) view(hub, "yyh_linear_payHub_pay_type_layout")).getChildAt(type).performClick();
    }

    private static void awaitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for the game to be notified, then reads the result code from the JSON it received.
     */
    private static int gameRet() throws Exception {
        TestSupport.idleUntil(() -> GameEngine.last("notify_yyh_pay_handler") != null);
        return new JSONObject(GameEngine.last("notify_yyh_pay_handler")).getInt("ret");
    }

    @Test
    public void beanPayWithGivenBeansReachesGame() throws Exception {
        // 10 beans against a price of 6.00 should leave 10 − 6 = 4.0 on the server after the bean
        // payment.
        server.pay.giveBeans("payer", 10);
        YYHPayHubActivity hub = openHub(1);
        assertEquals("10.0应用豆", text(hub, "yyh_text_payHub_bean_count"));
        assertEquals("¥6.00", text(hub, "yyh_text_payHub_wares_payable"));
        // Wares 1 has no discount, so the struck-through price is hidden;
        // discountShowsStruckThroughPrice covers the other case.
        assertEquals(View.GONE, view(hub, "yyh_text_payHub_wares_thru_price").getVisibility());
        tap(hub, BEAN);
        assertEquals(0, gameRet());
        assertTrue(hub.isFinishing());
        assertEquals(4.0, server.account("payer").beans, 0.001);
    }

    @Test
    public void channelPayUnpaidThenPaid() throws Exception {
        YYHPayHubActivity hub = openHub(1);
        tap(hub, ALIPAY);
        // The channel answer is unpaid, so the game must not be notified and the hub stays open
        // for another try.
        awaitToast("支付宝支付未完成");
        assertNull(GameEngine.last("notify_yyh_pay_handler"));
        assertFalse(hub.isFinishing());
        // Even an unpaid attempt is reported to the server; the test waits for a report for user
        // payer and wares 1.
        TestSupport.idleUntil(() -> server.pay.reports().stream().anyMatch(r -> r.startsWith("payer|3010|waresId=1&")));

        allowNextTap();
        PayConfig.setNextResultPaid(true);
        tap(hub, ALIPAY);
        assertEquals(0, gameRet());
        assertTrue(hub.isFinishing());

        // The paid order must then appear on the payment page (page 1) of the records screen,
        // named 60钻石 and priced 6.00元.
        YYHRecordActivity.start(main);
        Activity bill = TestSupport.nextStarted(main);
        TestSupport.idleUntil(() -> TestSupport.shown(bill, "yyh_viewpager_record", 1) != null);
        assertTrue(TestSupport.shown(bill, "yyh_viewpager_record", 1).matches("60钻石\\|.*6\\.00元;"));
    }

    @Test
    public void cancelThroughDialog() throws Exception {
        YYHPayHubActivity hub = openHub(1);
        // Back opens the cancel dialog. The negative button only dismisses it, and the second back
        // press re-shows the same dialog object.
        hub.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtils.getViewId(hub, "yyh_pay_cancel_negative_button")).performClick();
        assertFalse(dialog.isShowing());
        assertNull(GameEngine.last("notify_yyh_pay_handler"));

        hub.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceUtils.getViewId(hub, "yyh_pay_cancel_positive_button")).performClick();
        // Confirming the cancel notifies the game with ret 2 and finishes the hub.
        assertEquals(2, gameRet());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void rechargeAddsBeansOnlyWhenPaid() throws Exception {
        YYHPayHubActivity hub = openHub(1);
        // Recharging goes through the Alipay channel (the toast names it). An unpaid answer must
        // leave the server balance at 0, and a paid one must raise the shown balance to 10.0.
        View charge = view(hub, "yyh_text_payHub_bean_charge");
        charge.performClick();
        awaitToast("支付宝支付未完成");
        assertEquals(0.0, server.account("payer").beans, 0.001);

        PayConfig.setNextResultPaid(true);
        charge.performClick();
        awaitToast("充值成功");
        TestSupport.idleUntil(() -> text(hub, "yyh_text_payHub_bean_count").equals("10.0应用豆"));
    }

    @Test
    public void beansThatDoNotCoverThePriceAreRefused() throws Exception {
        // 5.99 beans are just short of the 6.00 price, so the payment is refused and the balance
        // stays untouched.
        server.pay.giveBeans("payer", 5.99);
        YYHPayHubActivity hub = openHub(1);
        tap(hub, BEAN);
        awaitToast("应用豆余额不足");
        assertNull(GameEngine.last("notify_yyh_pay_handler"));
        assertEquals(5.99, server.account("payer").beans, 0.001);
    }

    @Test
    public void tamperedOrderAnswerIsRefused() throws Exception {
        // The server's next order answer is tampered with; the hub must stop at the order step
        // with that failure toast even though the channel would answer paid.
        server.pay.tamperNextOrder();
        YYHPayHubActivity hub = openHub(1);
        PayConfig.setNextResultPaid(true);
        tap(hub, ALIPAY);
        awaitToast("下单失败:验签失败");
        assertNull(GameEngine.last("notify_yyh_pay_handler"));
    }

    @Test
    public void wechatPayNeedsWechatInstalled() throws Exception {
        YYHPayHubActivity hub = openHub(1);
        // Without the com.tencent.mm package installed, a WeChat tap only toasts and opens no
        // dialog. After the package is installed through the shadow package manager, the tap
        // reaches the channel and gets its unpaid answer.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(hub, WECHAT);
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(hub.getPackageManager()).installPackage(wechat);
        allowNextTap();
        tap(hub, WECHAT);
        awaitToast("微信支付未完成");
    }

    @Test
    public void repeatedTapIsIgnored() throws Exception {
        YYHPayHubActivity hub = openHub(1);
        // Two immediate taps should open exactly one dialog, because the second falls inside the
        // tap guard.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(hub, ALIPAY);
        tap(hub, ALIPAY);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        awaitToast("支付宝支付未完成");
    }

    @Test
    public void discountShowsStruckThroughPrice() {
        // Wares 2 costs 24.00 against an original 30.00, giving 24 / 30 = 0.8, which is shown as
        // 8.0折 with the original price struck through.
        YYHPayHubActivity hub = openHub(2);
        assertEquals("¥24.00", text(hub, "yyh_text_payHub_wares_payable"));
        TextView thru = (TextView) view(hub, "yyh_text_payHub_wares_thru_price");
        assertEquals("¥30.00", thru.getText().toString());
        assertTrue((thru.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("8.0折", text(hub, "yyh_text_payHub_wares_discount"));
    }

    @Test
    public void unknownWaresIdFailsWithoutOpeningTheHub() throws Exception {
        // For unknown wares 99, the game gets ret 1, no hub is started and the intermediate
        // activity finishes.
        new YyhManager().pay("{\"ID\":99,\"order\":\"cp-1\"}");
        Activity payActivity = TestSupport.nextStarted(main);
        assertEquals(1, gameRet());
        assertNull(shadowOf(payActivity).getNextStartedActivity());
        assertTrue(payActivity.isFinishing());
    }
}
