/*
 * Base RxJava observer that forwards each emitted item to onSuccess. It turns any error into
 * onFailure with a category message chosen from three Constants values: network, JSON parse or
 * other. Completion is ignored, so subclasses only hear about items and errors.
 */
package com.velrodex.driver.network;

import android.accounts.NetworkErrorException;
import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.velrodex.driver.utils.Constants;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import rx.Observer;

/**
 * 如果业务错误需要被处理，可以在onNext方法中添加
 * {@link #onFailure(Throwable, String)}
 */
public abstract class BaseObserver<T> implements Observer<T> {

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(Throwable e, String errorMsg);

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        try {
            // The checks run in order and the first matching group wins; subclasses of the listed
            // types match too.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {

                onFailure(e, Constants.ERROR_NETWORK);
                return;
            }

            if (e instanceof JsonParseException
                    || e instanceof JSONException
                    || e instanceof JsonSerializer
                    || e instanceof NotSerializableException
                    || e instanceof ParseException) {

                onFailure(e, Constants.ERROR_JSON_PARSE);
                return;
            }
            // Anything outside the two groups, such as an IllegalStateException, is reported as
            // ERROR_OTHER.
            onFailure(e, Constants.ERROR_OTHER);

        } catch (Exception e1) {
            // An exception thrown inside a subclass's onFailure is caught here and only printed,
            // so it never leaves onError.
            e1.printStackTrace();
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }


}
