package com.velrodex.driver.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * One JSON row plus whether it is selected in a list.
 */
public class ModelBean {
    private JSONObject jsonObject;
    private boolean select;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
