package com.velrodex.driver.adapter;

import android.content.Context;

import com.velrodex.driver.bean.OilNumber;

import java.util.List;

/**
 * Brand chips of the screening page: single choice by name, as BrandAdapter does; a tap passes the name.
 */
public class ScreeningBrandAdapter extends BrandAdapter {

    public ScreeningBrandAdapter(Context mContext, List<OilNumber> listData) {
        super(mContext, listData);
    }
}
