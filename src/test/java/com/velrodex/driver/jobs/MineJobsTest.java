/*
 * Drives the driver app's 我的 tab, its pages and the settings screen under Robolectric, checking
 * each screen through the intents it starts, the dialogs and popups it shows, and the records kept
 * by the DriverServer held in server. Each test builds an activity with buildActivity().setup(),
 * clicks views, then either advances the main looper with idle or polls with waitUntil when the
 * work runs in the background. Started intents are read one at a time with nextStarted, so a test
 * that expects a given next screen relies on the queue holding only what its own click started.
 * Permission prompts never appear here, so grant supplies the system's answer.
 */
package com.velrodex.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.velrodex.driver.AppTestBase;
import com.velrodex.driver.R;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.ui.login.CodeLoginActivity;
import com.velrodex.driver.ui.login.WebViewActivity;
import com.velrodex.driver.ui.main.customer.CustomerServerActivity;
import com.velrodex.driver.ui.main.information.PersonalInfoActivity;
import com.velrodex.driver.ui.main.message.MyMessageActivity;
import com.velrodex.driver.ui.main.message.fragment.OrderMsgFragment;
import com.velrodex.driver.ui.main.message.fragment.SystemMsgFragment;
import com.velrodex.driver.ui.main.setting.SettingActivity;
import com.velrodex.driver.ui.main.setting.feedback.FeedbackActivity;
import com.velrodex.driver.ui.main.setting.privacy.PrivacyManagementActivity;
import com.velrodex.driver.ui.main.setting.security.SecurityActivity;
import com.velrodex.driver.ui.welcome.WelcomeActivity;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.DriverServer;

/** Jobs 2, 19 and 24-31: the 我的 tab, its pages and the settings screen. */
public class MineJobsTest extends AppTestBase {

    @Test
    public void agreementPrivacyAndAboutPagesLoadTheirUrls() {
        // idle(5) moves the main looper five seconds ahead so posted work has run and the dialog
        // whose text holds the agreement and privacy links is the latest dialog before it is read.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(5);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        clickSpan(content, "用户协议");
        // The span click starts a WebViewActivity; assertPage builds it and checks both its title
        // and the URL its WebView loaded.
        assertPage(nextStarted(welcome), "用户协议", Constants.BASE_FWXY_URL);
        clickSpan(content, "隐私政策");
        assertPage(nextStarted(welcome), "隐私政策", Constants.BASE_YSZC_URL);

        MainActivity main = mineTab();
        clickRow(main, "用户协议");
        assertPage(nextStarted(main), "用户协议", Constants.BASE_FWXY_URL);
        clickRow(main, "隐私政策");
        assertPage(nextStarted(main), "隐私政策", Constants.BASE_YSZC_URL);

        // The about row opens the same web page with its own title, and the test expects it to
        // load BASE_YSZC_URL as well.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.fl_about).performClick();
        assertPage(shadowOf(app()).getNextStartedActivity(), "关于我们", Constants.BASE_YSZC_URL);
    }

    @Test
    public void profileShowsStoredUserAndOpensPersonalInfo() {
        MainActivity main = mineTab();
        // The phone and name come from the signed-in state that mineTab set up before MainActivity
        // was built.
        assertEquals(MOBILE, ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        main.findViewById(R.id.rl_user).performClick();
        Intent next = nextStarted(main);
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, next).setup().get();
        assertEquals("张三", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(MOBILE, ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void customerServiceListsQuestionsAndDialsOnceGranted() {
        CustomerServerActivity cs = Robolectric.buildActivity(CustomerServerActivity.class).setup().get();
        List<String> shown = texts(cs.findViewById(R.id.mRecyclerView));
        assertTrue(shown.toString(), shown.containsAll(List.of("如何查油站？", "如何去油站？", "如何找附近的油站？")));
        // Six items are bound while only three are checked by text, so the count guards the
        // remaining rows.
        assertEquals(6, ((RecyclerView) cs.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        cs.findViewById(R.id.ll_customer).performClick();
        // Two dialogs in turn: the first confirms with tv_confirm, the second with ll_confirm, and
        // only then is the permission requested.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_confirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(cs).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        // The permission request itself is queued as a started intent with the system action; the
        // next read is null, so nothing is dialled before the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(cs).getAction());
        assertNull(nextStarted(cs));

        grant(cs, asked);
        Intent dial = nextStarted(cs);
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getDataString());
    }

    @Test
    public void messageTabsSwitchBetweenOrderAndSystem() {
        MyMessageActivity msg = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        TabLayout tabs = msg.findViewById(R.id.tabLayout);
        ViewPager2 pager = msg.findViewById(R.id.viewpager2);
        // One second of looper time lets ViewPager2 attach its fragments, so tab texts and the
        // resumed fragment are set before they are read.
        idle(1);
        assertEquals("订单消息", tabs.getTabAt(0).getText().toString());
        assertEquals("系统消息", tabs.getTabAt(1).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(resumed(msg, OrderMsgFragment.class));

        tabs.getTabAt(1).select();
        idle(1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(resumed(msg, SystemMsgFragment.class));
        assertFalse(resumed(msg, OrderMsgFragment.class));

        // The reverse direction: moving the pager without animation must also move the selected
        // tab.
        pager.setCurrentItem(0, false);
        idle(1);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void feedbackWithTextAndPhotoIsSent() throws Exception {
        signedIn("");
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity fb = controller.get();
        // The stored phone is shown masked, with its middle four digits replaced by asterisks.
        assertEquals("138****0000", ((TextView) fb.findViewById(R.id.tv_show_phone)).getText().toString());
        // Submitting with no content only shows a toast; the screen must not finish.
        fb.findViewById(R.id.tv_next).performClick();
        assertEquals("[请输入反馈内容]", latestToast());
        assertFalse(fb.isFinishing());

        fb.findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(fb).getLastRequestedPermission();
        // The photo permission uses request code 50, which grant passes back unchanged.
        assertEquals(50, asked.requestCode);
        grant(fb, asked);
        // The sheet is captured now so the test can later check that it closed after the pick.
        Dialog sheet = ShadowDialog.getLatestDialog();
        idle(2);
        sheet.findViewById(R.id.image_id).performClick();
        idle(1);
        // The system picker can't run here: hand the app's own result listener a picked photo.
        File photo = File.createTempFile("feedback", ".jpg");
        // A real 64×48 JPEG is written so the upload and the later thumbnail decode both get valid
        // image data.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        LocalMedia media = LocalMedia.generateLocalMedia(photo.getAbsolutePath(), "image/jpeg");
        media.setRealPath(photo.getAbsolutePath());
        // The list holds one item, so after the upload the adapter must show exactly one photo.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        RecyclerView photos = fb.findViewById(R.id.mRecyclerView);
        // The upload runs off the main thread, so the count is polled rather than read once.
        waitUntil("the upload", () -> photos.getAdapter().getItemCount() == 1);
        assertFalse(sheet.isShowing());
        // The screen left and back (another app, a prompt): the photo stays.
        controller.pause().resume();
        assertEquals(1, photos.getAdapter().getItemCount());
        // Its thumbnail, fetched back from the file host.
        waitUntil("the thumbnail", () -> photos.getChildCount() == 1
                && ((ImageView) photos.getChildAt(0).findViewById(R.id.img_path)).getDrawable() != null);

        // The nanoTime suffix makes the text unique, so feedbackOnServer finds this run's record
        // even if the server holds others.
        String text = "加油站排队太久 " + System.nanoTime();
        ((EditText) fb.findViewById(R.id.et_fkwt)).setText(text);
        fb.findViewById(R.id.tv_next).performClick();
        // The screen finishes only after the server accepts the feedback, so isFinishing marks
        // success.
        waitUntil("the feedback sent", fb::isFinishing);
        JSONObject stored = feedbackOnServer(text);
        assertEquals(MOBILE, stored.getString("mobile"));
        assertEquals("张三", stored.getString("userName"));
        // fkwtImg must carry the server path of the uploaded photo, which begins with upload/.
        assertTrue(stored.getString("fkwtImg"), stored.getString("fkwtImg").startsWith("upload/"));
    }

    @Test
    public void clearCacheShowsSizeThenEmpties() throws Exception {
        File junk = new File(app().getCacheDir(), "junk.bin");
        // 5 × 1024 = 5120 bytes, which the settings screen is expected to show as "5KB".
        Files.write(junk.toPath(), new byte[5 * 1024]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.tv_cache_size);
        assertEquals("5KB", size.getText().toString());

        setting.findViewById(R.id.fl_cache).performClick();
        // The clear-cache confirmation is a PopupWindow, not a Dialog, so it is read from the
        // application shadow.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertFalse(junk.exists());
        // An emptied cache is expected to read "0K", a different suffix from the "5KB" shown for a
        // non-zero size.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void settingShowsAppVersion() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V1", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void cancelledAccountCannotLogInAgain() {
        String mobile = "13700000000"; // seeded for this test only
        // The stored user and token are written directly, so this account is separate from MOBILE
        // and cancelling it leaves the other tests' user untouched.
        SpUtils.putString(app(), "mobile", mobile);
        SpUtils.putString(app(), "userName", "王五");
        SpUtils.putBoolean(app(), "oneLogin", true);
        Constants.TOKEN = "t-cancel";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.fl_security).performClick();
        Intent toSecurity = nextStarted(setting);
        assertEquals(SecurityActivity.class.getName(), toSecurity.getComponent().getClassName());
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, toSecurity).setup().get();
        assertEquals(mobile, ((TextView) security.findViewById(R.id.tv_phone)).getText().toString());

        security.findViewById(R.id.fl_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms cancelling the account.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancellation waits on a server reply, so the test polls until the next activity has been
        // started.
        waitUntil("the login screen", () -> shadowOf(security).peekNextStartedActivity() != null);
        Intent toLogin = nextStarted(security);
        assertEquals(CodeLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so every earlier screen is dropped
        // and back cannot return to them.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        assertEquals("", SpUtils.getString(app(), "mobile"));
        assertEquals("", Constants.TOKEN);

        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        // Asking for a code for the cancelled number must be refused with a toast, and the server
        // must record no code for it.
        login.findViewById(R.id.tv_get_code).performClick();
        waitUntil("the refusal", () -> latestToast() != null && latestToast().contains("该账号已注销"));
        assertNull(server.lastCode(mobile));
    }

    @Test
    public void privacyManagementOpensThePolicy() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.fl_privacy_management).performClick();
        Intent toPrivacy = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrivacyManagementActivity.class.getName(), toPrivacy.getComponent().getClassName());
        PrivacyManagementActivity privacy = Robolectric.buildActivity(PrivacyManagementActivity.class, toPrivacy).setup().get();
        privacy.findViewById(R.id.fl_privacy_policy).performClick();
        assertPage(nextStarted(privacy), "隐私政策", Constants.BASE_YSZC_URL);
    }

    @Test
    public void logOutReturnsToLoginOnAClearedTask() {
        signedIn("t-exit");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out needs no server reply, so the login intent is already queued right after the
        // click.
        setting.findViewById(R.id.tv_exit).performClick();
        Intent next = nextStarted(setting);
        assertEquals(CodeLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class, next).setup().get();
        // The login button being shown confirms the login screen built from that intent lays out
        // normally.
        assertTrue(login.findViewById(R.id.tv_login).isShown());
    }

    // ------------------------------------------------------------------ helpers

    private static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs every task due within that time,
        // including delayed ones; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Signed in, MainActivity started as login starts it, then its 我的 tab clicked. */
    private static MainActivity mineTab() {
        signedIn("t-mine");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_mine).performClick();
        idle(1);
        // Each nextStarted call takes one queued intent off, so the empty loop discards everything
        // started before the tab switch until none remain.
        while (nextStarted(main) != null) {
            // drop whatever the home tab started before the switch
        }
        return main;
    }

    /** Taps the 我的 menu row with this label. */
    private static void clickRow(MainActivity main, String label) {
        RecyclerView rows = main.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows in view, so each position is scrolled to and laid
            // out before findViewHolderForAdapterPosition, which gives null for an unbound row.
            rows.scrollToPosition(i);
            idle(0);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (row != null && texts(row.itemView).contains(label)) {
                row.itemView.performClick();
                return;
            }
        }
        // Reached only when no bound row contains the label.
        throw new AssertionError("no row " + label);
    }

    private static void clickSpan(TextView view, String title) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(title);
        // Spans are looked up over the title's first character; for example, a title found at
        // index 12 searches the range 12 to 13, and exactly one ClickableSpan must cover it.
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }

    /** The intent opens WebViewActivity, which shows the title and loads the URL. */
    private static void assertPage(Intent intent, String title, String url) {
        assertNotNull(intent);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    /** The system grants what the activity asked for and answers it. */
    private static void grant(Activity activity, ShadowActivity.PermissionsRequest asked) {
        // The permission is granted in the application shadow as well, so later permission checks
        // by the activity pass, not only the callback.
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // One PERMISSION_GRANTED result per requested permission, in the same order, as the system
        // would return.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Idling runs whatever the activity's callback posted, such as a dial intent or a picker
        // sheet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean resumed(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // ViewPager2 adds its fragments to the support fragment manager, and only the page on
            // screen is resumed, so this tells which tab's fragment is active.
            if (type.isInstance(f) && f.isResumed()) {
                return true;
            }
        }
        return false;
    }

    /** The feedback record the stand-in stored for this text. */
    @SuppressWarnings("unchecked")
    private static JSONObject feedbackOnServer(String text) throws Exception {
        // The feedback list is a private field of DriverServer, so it is read by reflection.
        Field field = DriverServer.class.getDeclaredField("feedback");
        field.setAccessible(true);
        // Iteration happens while holding server's monitor, and the first record whose fkwt equals
        // the text is returned.
        synchronized (server) {
            for (JSONObject f : (List<JSONObject>) field.get(server)) {
                if (text.equals(f.getString("fkwt"))) {
                    return f;
                }
            }
        }
        // Reached when no stored record carries the text, for example when the submit never
        // reached the server.
        throw new AssertionError("feedback not stored: " + text);
    }
}
