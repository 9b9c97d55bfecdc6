/*
 * OkHttp interceptor that adds an Authorization bearer header, built from the shared
 * Constants.TOKEN, to outgoing requests when that token is non-empty. Requests whose URL matches
 * the login or SMS-code constants go out unchanged.
 */
package com.velrodex.driver.network;

import android.text.TextUtils;

import com.velrodex.driver.utils.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * AddTokenInterceptor 添加token到header
 */
public class AddTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String access_token;
        Request request = chain.request();
        // A URL containing APP_LOGIN is exempt unless it also contains APP_LOGIN_OUT, so a URL
        // containing both still gets the header when a token is set.
        if ((request.url().toString().contains(Constants.APP_LOGIN) && !request.url().toString().contains(Constants.APP_LOGIN_OUT)) || request.url().toString().contains(Constants.SMS_SEND_CODE)) {
            return chain.proceed(request);
        } else if (Constants.TOKEN != null && !TextUtils.isEmpty(Constants.TOKEN)) {
            access_token = Constants.TOKEN;
        } else {
            return chain.proceed(request);
        }
        // header() replaces any existing Authorization value; a token abc becomes Bearer abc.
        Request requestNew = request.newBuilder().header("Authorization", String.format("Bearer %s", access_token)).build();
        return chain.proceed(requestNew);
    }

}
