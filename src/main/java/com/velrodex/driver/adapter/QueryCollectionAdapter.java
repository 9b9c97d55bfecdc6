package com.velrodex.driver.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Favourite station rows (selectCollectInfo rows), shown as RefuelingAdapter shows station rows; the caller sets no
 * click listener, so they are read only.
 */
public class QueryCollectionAdapter extends RefuelingAdapter {

    public QueryCollectionAdapter(Context context, List<JSONObject> list) {
        super(context, list);
    }
}
