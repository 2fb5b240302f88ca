/*
 * Robolectric tests of the SDK's message center, records screen and login-time message dialogs,
 * run against a VendorServer with the user "msguser" logged in. JUnit runs setUp before each test
 * and tearDown after it. A test seeds the server with messages or records, calls an SDK entry
 * point, and then pumps the main looper through TestSupport.idleUntil until the server's answers
 * have been rendered. It then checks views, the unread flags under CP and LETTER, the last
 * broadcast and the dialogs Robolectric saw shown. tearDown clears the saved account and stops the
 * server, so state from one test does not carry into the next.
 */
package com.selrovan.usersdk.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melteria.main.MainActivity;
import com.selrovan.usersdk.dialog.MessageDialog;
import com.selrovan.usersdk.dialog.PersonalDialog;
import com.selrovan.usersdk.manager.LoginStateManager;
import com.selrovan.usersdk.manager.PreferenceUtils;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.ui.YYHMessageActivity;
import com.selrovan.usersdk.ui.YYHRecordActivity;
import com.selrovan.usersdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.TestSupport;
import vendorstub.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Preference keys for the notification and private-letter unread flags. Tests set them to true
     * and expect the screens to write false once the matching tab is viewed.
     */
    private static final String CP = "key_cp_notification_unread", LETTER = "key_private_letter_unread";
    private VendorServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        main = TestSupport.startMain();
        TestSupport.logIn(server, main, "msguser");
    }

    @After
    public void tearDown() {
        UserManager.saveAccount(main, null);
        server.stop();
    }

    /**
     * Resolves the id name through ResourceUtils against the application context and then searches
     * a Dialog or an Activity; any other owner type fails the cast with ClassCastException.
     */
    private static View view(Object owner, String id) {
        int viewId = ResourceUtils.getViewId(RuntimeEnvironment.getApplication(), id);
        return owner instanceof Dialog ? ((Dialog) owner).findViewById(viewId) : ((Activity) owner).findViewById(viewId);
    }

    @Test
    public void messageCenterListsAndSwitchesTabs() {
        // A type 1001 message is listed on page 0 of the pager and leaves page 1 empty, as the
        // assertions below show.
        server.messages.addMessage("msguser", 1001, "开服通知", "<b>新服</b>开启");
        PreferenceUtils.putBoolean(main, CP, true);
        PreferenceUtils.putBoolean(main, LETTER, true);
        YYHMessageActivity.startForResult(main, 0, 7);
        // Builds and shows the activity whose start intent main recorded, so the test holds the
        // live message screen.
        Activity msg = TestSupport.nextStarted(main);
        // TestSupport.shown returns null until a page's fragment exists and has content, so this
        // waits for both server-backed lists.
        TestSupport.idleUntil(() -> TestSupport.shown(msg, "yyh_viewpager_message", 0) != null
                && TestSupport.shown(msg, "yyh_viewpager_message", 1) != null);
        // Pages read as "title|subtitle;" per row: the content "<b>新服</b>开启" comes out as 新服开启,
        // with its HTML tags dropped.
        assertEquals("开服通知|新服开启;", TestSupport.shown(msg, "yyh_viewpager_message", 0));
        // With no letters, page 1 shows the empty-list text rather than rows.
        assertEquals("暂无私信", TestSupport.shown(msg, "yyh_viewpager_message", 1));

        // 打开的页（通知）已读，私信仍未读
        assertEquals(View.GONE, view(msg, "yyh_notify_unread_dot").getVisibility());
        // The notify page opens first, so its flag is already stored as read while the letter flag
        // stays unread.
        assertFalse(PreferenceUtils.getBoolean(main, CP, true));
        assertEquals(View.VISIBLE, view(msg, "yyh_letter_unread_dot").getVisibility());

        // Clicking the letter radio must move the pager to item 1, clear the letter dot and flag,
        // send ACTION_READED as the latest broadcast and set RESULT_OK for the caller.
        view(msg, "yyh_radio_message_letter").performClick();
        assertEquals(1, ((ViewPager) view(msg, "yyh_viewpager_message")).getCurrentItem());
        assertEquals(View.GONE, view(msg, "yyh_letter_unread_dot").getVisibility());
        assertFalse(PreferenceUtils.getBoolean(main, LETTER, true));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.selrovan.usersdk.ACTION_READED", sent.get(sent.size() - 1).getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(msg).getResultCode());

        ((ViewPager) view(msg, "yyh_viewpager_message")).setCurrentItem(0); // 滑动
        assertTrue(((RadioButton) view(msg, "yyh_radio_message_notify")).isChecked());
    }

    @Test
    public void recordsShowBothTypes() {
        // Amounts look like hundredths: 1000 shows as 10.00元 and 600 as 6.00元, and income goes to
        // page 0 and payment to page 1.
        server.messages.addRecord("msguser", "income", "充值", 1000);
        server.messages.addRecord("msguser", "payment", "金币礼包", 600);
        YYHRecordActivity.start(main);
        Activity rec = TestSupport.nextStarted(main);
        TestSupport.idleUntil(() -> TestSupport.shown(rec, "yyh_viewpager_record", 0) != null
                && TestSupport.shown(rec, "yyh_viewpager_record", 1) != null);
        // The income tab is the selected one when the screen opens.
        assertTrue(((RadioButton) view(rec, "yyh_radio_record_in")).isChecked());
        assertTrue(TestSupport.shown(rec, "yyh_viewpager_record", 0).matches("充值\\|.*10\\.00元;"));
        assertTrue(TestSupport.shown(rec, "yyh_viewpager_record", 1).matches("金币礼包\\|.*6\\.00元;"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // onLoadFinish 隐藏进度
    }

    @Test
    public void loginNotificationDialogClosesWithTheBox() {
        // A message carrying a link URL should make the dialog's link row visible.
        server.messages.addMessage("msguser", 1001, "活动", "点<a href='http://a.example'>这里</a>", "http://a.example");
        // notifyLogin fetches messages from the server on another thread, so the dialog appears
        // only after idling.
        LoginStateManager.notifyLogin(main);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("活动", ((TextView) view(d, "yyh_text_message_dialog_title")).getText().toString());
        assertEquals(View.VISIBLE, view(d, "yyh_text_message_dialog_link").getVisibility());
        ((CheckBox) view(d, "yyh_checkbox_message_dialog_ignore")).setChecked(true);
        // Closing with the ignore box checked must dismiss the dialog and store false under
        // key_if_show_cp_notification_dialog, the preference that loginSetsUnreadFlags uses to
        // suppress the dialog.
        view(d, "yyh_layout_message_dialog_close").performClick();
        assertFalse(d.isShowing());
        assertFalse(PreferenceUtils.getBoolean(main, "key_if_show_cp_notification_dialog", true));
    }

    @Test
    public void personalDialogOpensLetters() {
        // A type 1002 message leads to a PersonalDialog instead of a MessageDialog.
        server.messages.addMessage("msguser", 1002, "来信", "你好");
        LoginStateManager.notifyLogin(main);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PersonalDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        view(d, "yyh_dialog_content").performClick();
        assertFalse(d.isShowing());
        Activity msg = TestSupport.nextStarted(main);
        // Lets posted main-thread work run before the pager position is read.
        TestSupport.idle();
        assertEquals(1, ((ViewPager) view(msg, "yyh_viewpager_message")).getCurrentItem());
        assertTrue(((RadioButton) view(msg, "yyh_radio_message_letter")).isChecked());
    }

    @Test
    public void emptyRowsAreHidden() {
        // An empty title, null content and empty link should each hide their rows, and with false
        // passed to the constructor the ignore checkbox is hidden as well.
        MessageDialog d = new MessageDialog(main, false).setTitleText("").setContent(null).setLink("");
        for (String id : new String[]{"yyh_text_message_dialog_title", "yyh_text_message_dialog_content",
                "yyh_text_message_dialog_link", "yyh_checkbox_message_dialog_ignore"}) {
            assertEquals(id, View.GONE, view(d, id).getVisibility());
        }
    }

    @Test
    public void linkNothingCanOpenToasts() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MessageDialog d = new MessageDialog(main, false).setLink("nothing://here");
        d.show();
        view(d, "yyh_text_message_dialog_link").performClick();
        assertEquals(main.getString(ResourceUtils.getStringId(main, "yyh_toast_jump_failed")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSetsUnreadFlags() {
        server.messages.addMessage("msguser", 1001, "通知", "内容");
        server.messages.addMessage("msguser", 1002, "私信", "内容");
        // Turning the dialog preference off beforehand checks that the unread flags are still set
        // while no MessageDialog is shown.
        PreferenceUtils.putBoolean(main, "key_if_show_cp_notification_dialog", false);
        LoginStateManager.notifyLogin(main);
        // LETTER is awaited first; the CP flag is then expected to be set as well.
        TestSupport.idleUntil(() -> PreferenceUtils.getBoolean(main, LETTER, false));
        assertTrue(PreferenceUtils.getBoolean(main, CP, false));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof MessageDialog); // 已选择不再提示
        }
    }
}
