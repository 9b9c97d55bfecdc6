/*
 * Reads a whole OkHttp response body as UTF-8 text without consuming it, so the body remains
 * readable later; a null body gives an empty string.
 */
package com.velrodex.driver.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import okio.BufferedSource;

public class RefreshTokenResponse {
    public static String getResponseBody(ResponseBody response) throws IOException {
        if (response == null) {
            return "";
        }
        BufferedSource source = response.source();
        source.request(Long.MAX_VALUE);
        // Reading a clone leaves the buffered bytes in place for the real consumer.
        return source.buffer().clone().readString(StandardCharsets.UTF_8);
    }
}
