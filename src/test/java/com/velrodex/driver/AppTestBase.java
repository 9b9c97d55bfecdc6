package com.velrodex.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.DriverServer;

/** Starts the backend stand-in once for the sandbox and points the app at it; helpers to wait for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String MOBILE = "13800000000";
    protected static DriverServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = DriverServer.start(0);
        }
        Constants.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/xtjy_hd/";
        Constants.BASE_IMAGE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        Constants.TOKEN = "";
        // SpUtils keeps the SharedPreferences of the first application it saw: let it take this test's.
        java.lang.reflect.Field cached = SpUtils.class.getDeclaredField("sp");
        cached.setAccessible(true);
        cached.set(null, null);
        // PictureSelector ignores a call within 600 ms of its last one, which it keeps across tests while the clock
        // starts again with each test.
        java.lang.reflect.Field lastCall = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastCall.setAccessible(true);
        lastCall.set(null, 0L);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp threads and are posted back. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The text of the latest toast, plain or CustomToast's own view. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return texts(toast.getView()).toString();
    }

    /** Every text shown in a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The screen's paging listener on its list: what a pull at the top (onRefresh) or a scroll past the last row
     *  (onLoadMore) calls. */
    protected static XRecyclerView.LoadingListener paging(View list) {
        try {
            java.lang.reflect.Field f = XRecyclerView.class.getDeclaredField("loadingListener");
            f.setAccessible(true);
            return (XRecyclerView.LoadingListener) f.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The state that a login leaves, for jobs that start behind it. */
    protected static void signedIn(String token) {
        SpUtils.putString(app(), "mobile", MOBILE);
        SpUtils.putString(app(), "userName", "张三");
        SpUtils.putString(app(), "reserve3", "0#");
        SpUtils.putBoolean(app(), "oneLogin", true);
        Constants.TOKEN = token;
    }
}
