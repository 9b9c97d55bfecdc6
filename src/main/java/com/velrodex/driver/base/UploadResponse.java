/*
 * Plain bean for the upload reply: code carries the status and data.path the uploaded file's path.
 * data stays null until it is set, so callers check it before reading path.
 */
package com.velrodex.driver.base;

/**
 * Reply of uploadFile/doUpload (not encrypted): {"code":0,"data":{"path":"..."}}.
 */
public class UploadResponse {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
