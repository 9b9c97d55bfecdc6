/*
 * Generic server reply: a numeric code, a typed data payload and a message, with helpers that read
 * the code.
 */
package com.velrodex.driver.base;

public class BaseResponse<T> {
    private Integer code;
    private T data;
    private String msg;

    /**
     * 请求是否正常
     */
    public boolean isSuccess() {
        // A missing code counts as neither success nor expiry; only exactly 200 is success and
        // only exactly 17 is expiry.
        return code != null && code == 200;
    }


    /**
     * 请求的Token 是否已经过期了
     */
    public boolean isTokenExpired() {
        return code != null && code == 17;
    }

    /**
     * Gives -1 instead of null when no code was set.
     */
    public Integer getCode() {
        if (code == null) {
            return -1;
        }
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }
}
