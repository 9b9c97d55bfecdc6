/*
 * Inflates adapter_order_msg for each row and fills two text views from the fastjson object at
 * that position; rows have no click handling. The list is kept by reference, so a caller that
 * changes it must notify the adapter itself.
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
 * Order-notification rows (content and createTime of each JSONObject). The caller's list is empty
 * today, so the page shows no rows.
 */
public class OrderMsgAdapter extends RecyclerView.Adapter<OrderMsgAdapter.ViewHolder> {
    private Context mContext;
    private List<JSONObject> listData;

    public OrderMsgAdapter(Context context, List<JSONObject> list) {
        mContext = context;
        listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = listData.get(position);
        // A null entry sets nothing, so a recycled holder keeps the texts of the row it showed
        // before.
        if (jsonObject != null) {
            // Concatenation turns strCheckNull's result into a String for setText.
            holder.tv_content.setText("" + JsonUtil.strCheckNull(jsonObject.get("content")));
            holder.tv_createTime.setText("" + JsonUtil.strCheckNull(jsonObject.get("createTime")));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return listData == null ? 0 : listData.size();
    }

    /**
     * Finds both text views once per inflated row, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;
        private TextView tv_createTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_createTime = itemView.findViewById(R.id.tv_createTime);
        }
    }

}
