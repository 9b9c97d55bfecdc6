package com.velrodex.driver.bean;

/**
 * Reply of every JyDriver call: retAESJsonStr is the AES-encrypted payload; code and message are
 * filled in by the caller from the decrypted JSON.
 */
public class JsonDataBean {
    private String retAESJsonStr;
    private int code;
    private String message;

    public String getRetAESJsonStr() {
        return retAESJsonStr;
    }

    public void setRetAESJsonStr(String retAESJsonStr) {
        this.retAESJsonStr = retAESJsonStr;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
