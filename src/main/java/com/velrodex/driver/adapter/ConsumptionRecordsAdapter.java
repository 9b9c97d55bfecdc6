/*
 * Shows consumption records, each a raw JSON object, as rows with commodity name, station, time
 * and a formatted amount, and passes a tapped record to a listener. setData swaps in a new list
 * without requesting a redraw, so the caller must notify the adapter afterwards. Binding skips
 * drawing for null records, and a click reports the record at the position captured at bind time,
 * which may be null.
 */
package com.velrodex.driver.adapter;

import android.content.Context;
import android.util.Log;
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

public class ConsumptionRecordsAdapter extends RecyclerView.Adapter<ConsumptionRecordsAdapter.ViewHolder> {

    private final static String TAG="ConsumptionRecordsAdapter";
    private Context mContext;
    private List<JSONObject> listData;
    private OnItemClickListener mOnItemClickListener;

    public ConsumptionRecordsAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }
    /**
     * Only the reference changes; getItemCount and binding read this field, so a notify call must
     * follow for the view to show the new list.
     */
    public void setData(List<JSONObject> listData) {
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
        View view = mlayoutInflater.inflate(R.layout.adapter_consumption_records,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        JSONObject jsonObject=listData.get(position);
        // A null record skips drawing, but the click handler below is still attached.
        if (jsonObject!=null){
            try {
                Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject.toJSONString());
                String commodityName=JsonUtil.strCheckNull(jsonObject.get("commodityName"));
                //消费时间
                String createTime=JsonUtil.strCheckNull(jsonObject.get("createTime"));
                //消费地
                String stationName=JsonUtil.strCheckNull(jsonObject.get("stationName"));
                //车牌号
                String extend12=JsonUtil.strCheckNull(jsonObject.get("extend12"));
                //商品金额
                String extend3=JsonUtil.strCheckNull(jsonObject.get("extend3"));
                //数量
                double  amount=jsonObject.getDoubleValue("amount");
                //商品单价
                double  commodityPrice=jsonObject.getDoubleValue("commodityPrice");

                // The pattern groups thousands and keeps two decimals, so an extend3 of "1234"
                // shows as 1,234.00.
                DecimalFormat df = new DecimalFormat("###############,##0.00");
                holder.tv_commodityName.setText(""+commodityName);
                holder.tv_stationName.setText(""+stationName);
                holder.tv_createTime.setText(""+createTime);
                // extend3 arrives as a string and is parsed here. A value that is not a number
                // throws NumberFormatException, which the catch only logs; the field then shows
                // extend3 as it came.
                holder.tv_extend3.setText(""+extend3);
                holder.tv_extend3.setText(""+df.format(Double.parseDouble(extend3)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The record passed is the one at the position captured when this row was
                    // bound.
                    mOnItemClickListener.onItemClick(listData.get(position));
                }
            }
        });
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * tv_extend12 is declared here but not looked up in the constructor below.
         */
        private TextView tv_commodityName,tv_stationName,tv_createTime,tv_extend3,tv_extend12;
        private View view_line;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_commodityName = itemView.findViewById(R.id.tv_commodityName);
            tv_stationName=itemView.findViewById(R.id.tv_stationName);
            tv_createTime = itemView.findViewById(R.id.tv_createTime);
            tv_extend3=itemView.findViewById(R.id.tv_extend3);
            view_line=itemView.findViewById(R.id.view_line);
        }
    }
    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * The single callback receives the tapped record's JSON object.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
