/*
 * Binds fastjson rows to RecyclerView rows inflated from oil_number_adapter_layout, each showing
 * only the stationName field, and forwards taps to at most one listener. The list is kept by
 * reference, so getItemCount and each bind read the caller's current contents. The click handler
 * reads the listener field at tap time, so setOnItemClickListener works whether it is called
 * before or after rows are bound.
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

import java.util.List;

/**
 * Search-history chips: one stationName per row; a tap passes the row's JSONObject.
 */
public class HistoryRefuelingAdapter extends RecyclerView.Adapter<HistoryRefuelingAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list, not a copy; a null list counts as zero rows.
     */
    private List<JSONObject> listData;
    private OnItemClickListener mOnItemClickListener;

    public HistoryRefuelingAdapter(Context context, List<JSONObject> list) {
        mContext = context;
        listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.oil_number_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // If reading the row throws, the catch only logs it and a recycled holder keeps the
            // name from its previous row.
            holder.tv_name.setText("" + JsonUtil.strCheckNull(listData.get(position).get("stationName")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (mOnItemClickListener != null) {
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
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject object);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
