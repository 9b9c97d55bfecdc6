package com.velrodex.driver.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velrodex.driver.R;
import com.velrodex.driver.bean.OilNumber;

import java.util.List;

/**
 * Distance chips of the screening page: single choice by name, as BrandAdapter does. Names are bare numbers ("10"):
 * the chip shows "10km" and a tap passes "10".
 */
public class ScreeningKilometerAdapter extends BrandAdapter {

    public ScreeningKilometerAdapter(Context mContext, List<OilNumber> listData) {
        super(mContext, listData);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).append("km");
    }
}
