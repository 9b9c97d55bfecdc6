package com.velrodex.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.driver.service.LocationService;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.ui.login.CodeLoginActivity;
import com.velrodex.driver.ui.welcome.WelcomeActivity;
import com.velrodex.driver.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start, not a test (surefire's default names leave it out): Robolectric hosts the app from its launcher
 * activity against a running backend stand-in, prints what each screen holds and saves a picture of it in target/.
 * -Dlaunch.mobile goes on to the login screen and asks for a code; with -Dlaunch.code (the code the stand-in printed)
 * it logs in and shows the home screen's stations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Constants.BASE_URL = System.getProperty("app.baseUrl", "http://127.0.0.1:8085/xtjy_hd/");
        Constants.BASE_IMAGE_URL = System.getProperty("app.imageUrl", "http://127.0.0.1:8085/");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("welcome", welcome.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog consent = ShadowDialog.getLatestDialog();
        show("consent", consent.getWindow().getDecorView());
        String mobile = System.getProperty("launch.mobile");
        if (mobile == null) {
            return;
        }
        consent.findViewById(R.id.tv_confirm).performClick();
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        String code = System.getProperty("launch.code");
        if (code == null) {
            login.findViewById(R.id.tv_get_code).performClick();
            settle(3);
            show("login", login.getWindow().getDecorView());
            System.out.println("Run again with -Dlaunch.code=<the code the stand-in printed>");
            return;
        }
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        settle(3);
        Intent main = shadowOf(login).getNextStartedActivity();
        if (main == null) {
            show("login", login.getWindow().getDecorView());
            return;
        }
        // The host's part: the person allows location when asked, and the system runs the service the app binds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(LocationService.class).create().get().onBind(bind));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        settle(3);
        // The first list went out before the first fix: the person leaves the screen and comes back.
        controller.pause().resume();
        settle(3);
        Activity home = controller.get();
        RecyclerView list = home.findViewById(R.id.mXRecyclerView);
        System.out.println("stations listed: " + (list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()));
        show("home", home.getWindow().getDecorView());
    }

    /** Lets replies arrive and be posted to the main thread. */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + ": " + AppTestBase.texts(root));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/launch-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getAbsolutePath());
    }
}
