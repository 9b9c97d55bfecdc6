/*
 * Receives an upload result: the parsed UploadResponse or an error string.
 */
package com.velrodex.driver.listener;

import com.velrodex.driver.base.UploadResponse;

public interface UploadView {
    void onSuccess(UploadResponse response);
    void onError(String error);
}
