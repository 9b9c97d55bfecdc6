package com.velrodex.driver.adapter;

import android.content.Context;

import com.velrodex.driver.bean.ModelBean;

import java.util.List;

/**
 * Oil chips of the consumption-records filter: single choice by id, as OilAdapter does; a tap passes the row's
 * JSONObject (its productName is the filter).
 */
public class TransOilNumberAdapter extends OilAdapter {

    public TransOilNumberAdapter(Context context, List<ModelBean> list) {
        super(context, list);
    }
}
