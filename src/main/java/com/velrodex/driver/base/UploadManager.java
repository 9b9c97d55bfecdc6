/*
 * Exposes the multipart upload endpoint on its own, returning the server's UploadResponse as an
 * Observable.
 */
package com.velrodex.driver.base;

import android.content.Context;

import com.velrodex.driver.network.RetrofitHelper;

import okhttp3.MultipartBody;

import rx.Observable;

public class UploadManager {
    private RetrofitService mRetrofitService;

    public UploadManager(Context context) {
        mRetrofitService = RetrofitHelper.getInstance(context).getServer();
    }

    /**
     * The caller builds the file part; it is passed straight through.
     */
    public Observable<UploadResponse> upload(MultipartBody.Part file) {
        return this.mRetrofitService.upload(file);
    }
}
