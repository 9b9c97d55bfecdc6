package com.velrodex.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.driver.R;
import com.velrodex.driver.bean.OilNumber;

import java.util.List;

/**
 * Distance chips of the screening page. Names are bare numbers ("10"): the chip shows "10km" and the callback passes "10".
 */
public class ScreeningKilometerAdapter extends RecyclerView.Adapter<ScreeningKilometerAdapter.ViewHolder> {
    private Context mContext;
    private List<OilNumber> listData;
    private OnItemClickListener mOnItemClickListener;

    public ScreeningKilometerAdapter(Context mContext, List<OilNumber> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.oil_number_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            if (listData.get(position).isSelect()) {
                holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.app_white_bg4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }

            holder.tv_name.setText(listData.get(position).getName() + "km");
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single choice by name, as in BrandAdapter; the flags are set before the callback.
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getName().equals(listData.get(position).getName())) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position).getName());
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String key);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
