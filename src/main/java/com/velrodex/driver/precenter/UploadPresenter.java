/*
 * Uploads one file per call as a multipart part named file, using the same IO-to-main-thread
 * RxJava pipeline as the other presenter, and reports to an attachable UploadView. onCreate must
 * run before upload, and onStop cancels pending uploads.
 */
package com.velrodex.driver.precenter;

import android.content.Context;

import com.velrodex.driver.base.UploadManager;
import com.velrodex.driver.base.UploadResponse;
import com.velrodex.driver.listener.UploadView;
import com.velrodex.driver.network.BaseObserver;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * UploadPresenter
 * 文件上传 网络请求控制器类
 */
public class UploadPresenter {

    private UploadManager uploadManager;
    /**
     * May be null; results that arrive while no view is attached are dropped.
     */
    private UploadView uploadView;
    private Context mContext;
    private CompositeSubscription mCompositeSubscription;

    public UploadPresenter(Context context) {
        this.mContext = context;
    }

    public void onCreate() {
        uploadManager = new UploadManager(mContext);
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Can be called before or after an upload starts; the callbacks read the field at delivery
     * time, so the most recently attached view receives the result.
     */
    public void attachGetUpLoadFileView(UploadView uploadView) {
        this.uploadView = uploadView;
    }

    public void onStop() {
        if (mCompositeSubscription.hasSubscriptions())
            mCompositeSubscription.unsubscribe();
    }

    public void upload(String path) {
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Example: path /sdcard/a.jpg yields a part named file with filename a.jpg. OkHttp reads
        // the file only when the body is written, so a missing file surfaces later as an onError.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        mCompositeSubscription.add(
                uploadManager
                        .upload(part)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<UploadResponse>() {
                            @Override
                            protected void onSuccess(UploadResponse data) {
                                if (uploadView != null) {
                                    uploadView.onSuccess(data);
                                }
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                if (uploadView != null) {
                                    // Only the category constant is passed on; the throwable's
                                    // message is dropped.
                                    uploadView.onError(errorMsg);
                                }
                            }
                        })
        );
    }
}
