/*
 * Lazily builds one OkHttp client with two interceptors and one Retrofit on top of it, and hands
 * every caller the same generated RetrofitService. The context passed on first use only supplies
 * its application context to TokenInvalidInterceptor; later calls ignore their argument.
 */
package com.velrodex.driver.network;

import android.content.Context;

import com.velrodex.driver.base.RetrofitService;
import com.velrodex.driver.utils.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit on Constants.BASE_URL. The scalars converter sends the @Body String (the AES
 * ciphertext) as it is; Gson reads the replies.
 */
public class RetrofitHelper {

    private static RetrofitHelper instance;
    private final RetrofitService mRetrofitService;

    private RetrofitHelper(Context context) {
        // Interceptors run in the order added: AddTokenInterceptor sees each request first, and
        // TokenInvalidInterceptor sees each response first.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AddTokenInterceptor())
                .addInterceptor(new TokenInvalidInterceptor(context.getApplicationContext()))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mRetrofitService = retrofit.create(RetrofitService.class);
    }

    /**
     * Built on first use, on the Constants.BASE_URL of that moment.
     */
    public static synchronized RetrofitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitHelper(context);
        }
        return instance;
    }

    public RetrofitService getServer() {
        return mRetrofitService;
    }
}
