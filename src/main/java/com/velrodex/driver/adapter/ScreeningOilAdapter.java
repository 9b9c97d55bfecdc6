package com.velrodex.driver.adapter;

import android.content.Context;

import com.velrodex.driver.bean.OilNumber;

import java.util.List;

/**
 * Oil-type chips of the screening page: single choice by name, as BrandAdapter does; a tap passes the name.
 */
public class ScreeningOilAdapter extends BrandAdapter {

    public ScreeningOilAdapter(Context mContext, List<OilNumber> listData) {
        super(mContext, listData);
    }
}
