/*
 * OkHttp interceptor that proceeds with each request and peeks at the full response body as text.
 * It parses that text into BaseResponse to check for token expiry, then returns the response
 * unchanged.
 */
package com.velrodex.driver.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velrodex.driver.base.BaseResponse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInvalidInterceptor implements Interceptor {

    public static Context mCntexts;

    public TokenInvalidInterceptor(Context context) {
        this.mCntexts = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The body is peeked rather than consumed, so callers downstream can still read it.
        String bodyStr = RefreshTokenResponse.getResponseBody(response.body());
        isTokenExpired(bodyStr);
        return response;
    }

    private boolean isTokenExpired(String bodyStr) {
        // A null or empty body skips parsing and counts as not expired.
        if (TextUtils.isEmpty(bodyStr)) return false;
        BaseResponse baseResponse = new Gson().fromJson(bodyStr, BaseResponse.class);
        return baseResponse.isTokenExpired();
    }
}
