package com.velrodex.driver.adapter;

import android.content.Context;

import com.velrodex.driver.bean.OilNumber;

import java.util.List;

/**
 * Oil-number chips of the station pay dialog: single choice by name, as BrandAdapter does; a tap passes the name.
 */
public class StatueOilNumberAdapter extends BrandAdapter {

    public StatueOilNumberAdapter(Context mContext, List<OilNumber> listData) {
        super(mContext, listData);
    }
}
