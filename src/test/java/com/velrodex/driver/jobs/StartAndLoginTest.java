/*
 * Drives the first-start splash and the SMS-code login screen under Robolectric, advancing the
 * shadow main looper to pass delays and reading the started intent, the latest dialog and the
 * latest toast through the test base's helpers. The first test checks two cases: a splash closed
 * early leaves nothing behind, while a splash left open shows the consent dialog, whose confirm
 * opens the login. The second test walks the login from an empty mobile field, through a wrong
 * code, to the code the server issued, and then checks what the login stored.
 */
package com.velrodex.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velrodex.driver.AppTestBase;
import com.velrodex.driver.R;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.ui.login.CodeLoginActivity;
import com.velrodex.driver.ui.welcome.WelcomeActivity;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 1 and 3: first start with the consent dialog, then the SMS-code login. */
public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstStartShowsConsentThenLogin() {
        // Left before its three seconds are up: neither the dialog nor the login follows.
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash is finished and destroyed before time is advanced, so any task it scheduled
        // finds it gone; the two null checks below prove no dialog and no next screen appear.
        left.get().finish();
        left.pause().stop().destroy();
        // Five seconds of looper time is well past the three-second delay, so anything the splash
        // scheduled would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(left.get()));

        // The first splash produced no dialog, so any dialog found after this idle belongs to this
        // second splash.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        // The check searches the text gathered from the dialog's decor view, so it holds wherever
        // in the layout the agreement title sits.
        assertTrue(texts(consent.getWindow().getDecorView()).toString().contains("《用户协议》"));

        consent.findViewById(R.id.tv_confirm).performClick();
        assertEquals(CodeLoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginWithIssuedCodeReachesMain() {
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.et_mobile);
        EditText code = login.findViewById(R.id.et_code);

        login.findViewById(R.id.tv_login).performClick();
        assertEquals("[请输入手机号]", latestToast());

        mobile.setText(MOBILE);
        login.findViewById(R.id.tv_get_code).performClick();
        // The code request is asynchronous: the test first waits for the server to hold a code for
        // MOBILE, then for the toast that reports it.
        waitUntil("the code", () -> server.lastCode(MOBILE) != null);
        waitUntil("the code toast", () -> latestToast() != null && latestToast().contains("验证码"));

        // Chooses a code guaranteed to differ from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        code.setText("000000".equals(server.lastCode(MOBILE)) ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("the refusal", () -> latestToast().contains("错误"));
        assertNull(nextStarted(login));

        code.setText(server.lastCode(MOBILE));
        login.findViewById(R.id.tv_login).performClick();
        // A successful login is detected by the screen finishing; only then is the started intent
        // read.
        waitUntil("main screen", login::isFinishing);
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // These preference values are written by the successful login and reflect the account the
        // server holds for MOBILE.
        assertEquals(MOBILE, SpUtils.getString(login, "mobile"));
        assertEquals("张三", SpUtils.getString(login, "userName"));
        assertEquals("0#", SpUtils.getString(login, "reserve3"));
        assertTrue(SpUtils.getBoolean(login, "oneLogin", false));
        assertTrue(Constants.TOKEN.length() > 0);
    }
}
