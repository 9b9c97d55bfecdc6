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
 * Favourite station rows (selectCollectInfo rows), read only.
 */
public class QueryCollectionAdapter extends RecyclerView.Adapter<QueryCollectionAdapter.ViewHolder> {
    private Context mContext;
    private List<JSONObject> listData;

    public QueryCollectionAdapter(Context context, List<JSONObject> list) {
        mContext = context;
        listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_query_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = listData.get(position);
        if (jsonObject != null) {
            String commodityPrice = JsonUtil.strCheckNull(jsonObject.get("commodityPrice"));//油品价格
            holder.tv_stationName.setText("" + JsonUtil.strCheckNull(jsonObject.get("stationName")));
            holder.tv_address.setText("" + JsonUtil.strCheckNull(jsonObject.get("address")));
            holder.tv_transportMileage.setText(JsonUtil.strCheckNull(jsonObject.get("transportMileage")) + "km");
            holder.tv_commodityName.setText("" + JsonUtil.strCheckNull(jsonObject.get("commodityName")));
            holder.tv_commodityPrice.setText("" + commodityPrice);
            try {
                DecimalFormat myformat1 = new DecimalFormat("###############,##0.00");
                holder.tv_commodityPrice.setText("" + myformat1.format(Double.parseDouble(commodityPrice)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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

}
