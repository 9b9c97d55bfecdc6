/*
 * Fills five text views of an adapter_refueling row from one station JSONObject: name, address,
 * distance with a km suffix, oil name and a formatted price. A null entry sets no text but still
 * gets a click handler. The listener is read at tap time, so it may be set after binding; without
 * one, taps do nothing.
 */
package com.velrodex.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.utils.JsonUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Station rows of selectStationList. The list is kept by reference, so the caller appends to it
 * and calls notifyDataSetChanged. A tap passes the row's own JSONObject.
 */
public class RefuelingAdapter extends RecyclerView.Adapter<RefuelingAdapter.ViewHolder> {
    private Context mContext;
    private List<JSONObject> listData;
    private OnItemClickListener mOnItemClickListener;

    public RefuelingAdapter(Context context, List<JSONObject> list) {
        mContext = context;
        listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_refueling, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        JSONObject jsonObject = listData.get(position);
        if (jsonObject != null) {
            // Read once so the raw text and the formatted number below come from the same value.
            String commodityPrice = JsonUtil.strCheckNull(jsonObject.get("commodityPrice"));//油品价格
            holder.tv_stationName.setText("" + JsonUtil.strCheckNull(jsonObject.get("stationName")));
            holder.tv_address.setText("" + JsonUtil.strCheckNull(jsonObject.get("address")));
            // The unit is appended to the field's text as it is; no number check happens.
            holder.tv_transportMileage.setText(JsonUtil.strCheckNull(jsonObject.get("transportMileage")) + "km");
            holder.tv_commodityName.setText("" + JsonUtil.strCheckNull(jsonObject.get("commodityName")));
            // Set first so a price that cannot be parsed still shows as sent.
            holder.tv_commodityPrice.setText("" + commodityPrice);
            try {
                // Groups digits in threes with commas and always shows two decimals: "1234.5"
                // shows as "1,234.50" and "7" as "7.00"; the leading # signs add no digits.
                DecimalFormat priceFormat = new DecimalFormat("###############,##0.00");
                // Any value parseDouble rejects throws here, and the catch keeps the raw price set
                // above.
                holder.tv_commodityPrice.setText("" + priceFormat.format(Double.parseDouble(commodityPrice)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the row object itself, so any change the listener makes to it is also
                    // seen in this adapter's list.
                    mOnItemClickListener.onItemClick(listData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_stationName;
        private TextView tv_address;
        private TextView tv_transportMileage;
        private TextView tv_commodityName;
        private TextView tv_commodityPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_stationName = itemView.findViewById(R.id.tv_stationName);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_transportMileage = itemView.findViewById(R.id.tv_transportMileage);
            tv_commodityName = itemView.findViewById(R.id.tv_commodityName);
            tv_commodityPrice = itemView.findViewById(R.id.tv_commodityPrice);
        }
    }

    /**
     * Receives the whole station row, so callers read any field they need from it.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
