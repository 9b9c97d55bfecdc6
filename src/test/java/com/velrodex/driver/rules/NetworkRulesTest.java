/*
 * Every test gets a new loopback server on a free port and its own empty header log, and
 * resetRetrofitHelper runs before and after each test, so that RetrofitHelper's singleton is built
 * again on the current port. Tests set replyStatus and replyBody before a call to choose what the
 * server answers. The app's service comes from appServiceOn, which points Constants.BASE_URL at
 * the server only while getInstance runs. Failure categories are read through BaseObserver
 * subclasses that write the message they receive into a one-element array.
 */
package com.velrodex.driver.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.accounts.NetworkErrorException;
import android.net.ParseException;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpServer;
import com.velrodex.driver.AppTestBase;
import com.velrodex.driver.base.RetrofitService;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.network.AddTokenInterceptor;
import com.velrodex.driver.network.BaseObserver;
import com.velrodex.driver.network.RetrofitHelper;
import com.velrodex.driver.network.TokenInvalidInterceptor;
import com.velrodex.driver.utils.Constants;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Rules of the network layer as RetrofitHelper joins them: the token header, the reply body passing
 * TokenInvalidInterceptor, BaseObserver's error categories, and AES agreement with the backend stand-in.
 * A small JDK HttpServer on loopback records each request's Authorization header and answers with a set reply.
 */
public class NetworkRulesTest extends AppTestBase {
    private static final MediaType TEXT = MediaType.parse("text/plain");

    private HttpServer local;
    private String localUrl;
    /**
     * Filled on the server's handler thread and read by the test thread, so the handler adds to it
     * while holding its lock. Each entry is the header's value list as text: "null" when the
     * request has no Authorization header, "[Bearer abc]" when it has one value.
     */
    private final List<String> auths = new ArrayList<>();
    /**
     * Volatile because the test thread writes these and the server's handler thread reads them.
     */
    private volatile int replyStatus = 200;
    private volatile String replyBody = "{}";

    @Before
    public void startLocalServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        local.createContext("/", ex -> {
            synchronized (auths) {
                auths.add(String.valueOf(ex.getRequestHeaders().get("Authorization")));
            }
            // The posted body is read to its end before the reply is sent.
            ex.getRequestBody().readAllBytes();
            byte[] b = replyBody.getBytes(StandardCharsets.UTF_8);
            // In HttpServer a length of -1 means no body, while 0 would mean a chunked body, so an
            // empty replyBody gives a reply with no body at all.
            ex.sendResponseHeaders(replyStatus, b.length == 0 ? -1 : b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        local.start();
        // The context "/" answers every path, so login, sms and JyDriver URLs all reach the same
        // handler.
        localUrl = "http://127.0.0.1:" + local.getAddress().getPort() + "/xtjy_hd/";
        resetRetrofitHelper();
    }

    @After
    public void stopLocalServer() throws Exception {
        local.stop(0);
        resetRetrofitHelper(); // the next test builds it again on the stand-in's address
    }

    @Test
    public void tokenHeaderFollowsTokenAndSkipsLoginUrls() throws Exception {
        RetrofitService app = appServiceOn(localUrl);
        app.selectOilsInfo("x").toBlocking().first();
        Constants.TOKEN = "abc";
        app.selectOilsInfo("x").toBlocking().first();
        // The first call goes out before any token is set, so no header is sent.
        assertEquals(List.of("null", "[Bearer abc]"), auths);

        // The excluded URLs, and logout (which also contains "/app/login") keeping its token.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AddTokenInterceptor()).build();
        auths.clear();
        // Login and sendCode go out without a header, while loginout still gets the token.
        for (String path : new String[]{"app/login", "sms/sendCode", "app/loginout"}) {
            client.newCall(post(localUrl + path)).execute().close();
        }
        // A header already set is replaced, not doubled.
        client.newCall(new Request.Builder().url(localUrl + "JyDriver/x").header("Authorization", "old")
                .post(RequestBody.create(TEXT, "x")).build()).execute().close();
        // The last entry holds a single value, so the "old" header was replaced rather than added
        // to.
        assertEquals(List.of("null", "null", "[Bearer abc]", "[Bearer abc]"), auths);
    }

    @Test
    public void replyBodyPassesTokenInvalidInterceptor() throws Exception {
        // Through the app's client: the interceptor reads the body and Gson still decodes it.
        replyBody = "{\"retAESJsonStr\":\"Q0lQSEVS\"}";
        JsonDataBean bean = appServiceOn(localUrl).selectOilsInfo("x").toBlocking().first();
        assertEquals("Q0lQSEVS", bean.getRetAESJsonStr());

        // Only TokenInvalidInterceptor here, so these results come from it and not from the app's
        // other interceptor.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInvalidInterceptor(app())).build();
        // Code 17 is the token-expired code; the body must still be readable after the interceptor
        // has looked at it.
        replyBody = "{\"code\":17}";
        try (Response r = client.newCall(post(localUrl + "JyDriver/x")).execute()) {
            assertEquals("{\"code\":17}", r.body().string());
        }
        // With no body (length -1 above), the interceptor still passes the reply on, and the body
        // reads as "".
        replyBody = "";
        try (Response r = client.newCall(post(localUrl + "JyDriver/x")).execute()) {
            assertEquals("", r.body().string());
        }
        // As coded: a body that isn't JSON makes Gson throw out of intercept.
        replyBody = "<html>";
        // A synchronous execute runs the interceptors on this thread, so Gson's unchecked
        // JsonParseException reaches the catch below.
        try {
            client.newCall(post(localUrl + "JyDriver/x")).execute().close();
            fail("a non-JSON reply passed the interceptor");
        } catch (JsonParseException expected) {
        }
    }

    @Test
    public void observerCategoriesOfFailuresOnTheWire() throws Exception {
        replyBody = "<html>";
        assertEquals("数据解析失败", category(appServiceOn(localUrl)));

        // This second appServiceOn gets back the helper built two lines above, on the same server,
        // so the status and body set here are what it sees.
        replyStatus = 500;
        replyBody = "{}";
        assertEquals("请求失败", category(appServiceOn(localUrl)));

        int closedPort;
        // Opening and then closing a socket on port 0 yields a port that nothing listens on, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        // Without this reset getInstance would return the helper bound to localUrl, and the closed
        // port would never be used.
        resetRetrofitHelper();
        assertEquals("网络异常", category(appServiceOn("http://127.0.0.1:" + closedPort + "/xtjy_hd/")));
    }

    @Test
    public void observerCategoriesOfOtherErrors() {
        assertEquals("网络异常", category(new UnknownHostException("www.driver-app.example")));
        assertEquals("网络异常", category(new TimeoutException()));
        assertEquals("网络异常", category(new NetworkErrorException()));
        assertEquals("数据解析失败", category(new JSONException("bad")));
        assertEquals("数据解析失败", category(new ParseException("bad")));
        assertEquals("请求失败", category(new IllegalStateException()));

        // A failing onFailure is only printed: the error does not escape onError.
        new BaseObserver<Object>() {
            @Override
            protected void onSuccess(Object data) {
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg) {
                throw new IllegalStateException("listener failed");
            }
        }.onError(new UnknownHostException());
    }

    private static String category(RetrofitService service) {
        String[] got = new String[1];
        // got[0] is read right after subscribe, so this relies on the call finishing on the
        // calling thread; if the result arrived later, this would return null.
        service.selectOilsInfo("x").subscribe(observer(got));
        return got[0];
    }

    private static String category(Throwable e) {
        String[] got = new String[1];
        // Calls onError directly, so the category comes from the exception's type alone, without
        // going over the network.
        observer(got).onError(e);
        return got[0];
    }

    private static BaseObserver<JsonDataBean> observer(String[] got) {
        return new BaseObserver<JsonDataBean>() {
            @Override
            protected void onSuccess(JsonDataBean data) {
                got[0] = "success";
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg) {
                got[0] = errorMsg;
            }
        };
    }

    private static Request post(String url) {
        return new Request.Builder().url(url).post(RequestBody.create(TEXT, "x")).build();
    }

    /** The app's own Retrofit (RetrofitHelper with both interceptors), built on the given address. */
    private static RetrofitService appServiceOn(String baseUrl) {
        String saved = Constants.BASE_URL;
        Constants.BASE_URL = baseUrl;
        try {
            return RetrofitHelper.getInstance(app()).getServer();
        } finally {
            // Restored in finally, so the configured address comes back even if getInstance
            // throws.
            Constants.BASE_URL = saved;
        }
    }

    private static void resetRetrofitHelper() throws Exception {
        // Clears the private static singleton by reflection, so the next getInstance builds a new
        // helper.
        Field instance = RetrofitHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
