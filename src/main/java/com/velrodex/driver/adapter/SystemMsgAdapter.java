package com.velrodex.driver.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * System-notification rows, shown as OrderMsgAdapter shows order notifications. The caller's list is empty today,
 * so the page shows no rows.
 */
public class SystemMsgAdapter extends OrderMsgAdapter {

    public SystemMsgAdapter(Context context, List<JSONObject> list) {
        super(context, list);
    }
}
