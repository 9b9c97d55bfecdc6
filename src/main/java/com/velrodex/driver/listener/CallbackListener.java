/*
 * Receives either a typed result on success or an error message.
 */
package com.velrodex.driver.listener;

public interface CallbackListener<T> {
    void onSuccess(T mData);
    void onError(String mMessage);
}
