package com.velrodex.driver.adapter;

import android.content.Context;

import com.velrodex.driver.bean.OilNumber;

import java.util.List;

/**
 * Sort-order chips of the home filter popup: single choice by name, as BrandAdapter does; a tap passes the name.
 */
public class OrderAdapter extends BrandAdapter {

    public OrderAdapter(Context mContext, List<OilNumber> listData) {
        super(mContext, listData);
    }
}
