/*
 * Lists fuel cards from JSON records, showing card kind, plate, vehicle type and balance, with
 * consumption and recharge buttons. extend5 decides the kind: "1" gives a vehicle card with
 * recharge hidden, while any other value gives a driver card with recharge shown. Three listener
 * callbacks route the row click, consumption tap and recharge tap, each receiving the record at
 * the bound position. Drawing and all three handlers happen only for non-null records.
 */
package com.velrodex.driver.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.utils.JsonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class FuelCardAdapter extends RecyclerView.Adapter<FuelCardAdapter.ViewHolder> {
    private final static String TAG="FuelCardAdapter";
    private Context mContext;
    private List<JSONObject> listData;
    private OnItemClickListener mOnItemClickListener;
    public FuelCardAdapter(Context mContext, List<JSONObject> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
        View view = mlayoutInflater.inflate(R.layout.adapter_my_fuel_card,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        JSONObject jsonObject=listData.get(position);
        // Everything below, including attaching the three click handlers, is skipped when the
        // record is null.
        if (jsonObject!=null){
            Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject.toJSONString());
            String extend5= JsonUtil.strCheckNull(jsonObject.get("extend5"));
            //司机（员工）
            String extend6=JsonUtil.strCheckNull(jsonObject.get("extend6"));
            //开户卡车牌号
            String extend7=JsonUtil.strCheckNull(jsonObject.get("extend7"));
            //车型
            String extend8=JsonUtil.strCheckNull(jsonObject.get("extend8"));
            String vehicleNumber=JsonUtil.strCheckNull(jsonObject.get("vehicleNumber"));
            Log.d(TAG, "onBindViewHolder: vehicleNumber="+vehicleNumber);
            Log.d(TAG, "onBindViewHolder: extend6="+extend6);

            // A missing acctMoney reads as 0, shown as 0.00.
            double  acctMoney=jsonObject.getDoubleValue("acctMoney");
            String name="";
            // Visibility is set in both branches because rows are recycled: a row that held a
            // vehicle card must show recharge again when rebound to a driver card.
            if ("1".equals(extend5)){
                //车辆卡
                holder.tv_recharge.setVisibility(View.GONE);
                name="车辆卡";
            }else {
                //司机卡
                holder.tv_recharge.setVisibility(View.VISIBLE);
                name="司机卡";
            }
            holder.tv_name.setText(""+name);
            holder.tv_extend7.setText(""+extend7);
            holder.tv_extend8.setText(""+extend8);
            // Thousands are grouped and two decimals kept, so 98765.4 shows as 98,765.40.
            DecimalFormat df = new DecimalFormat("###############,##0.00");
            holder.tv_acctMoney.setText(""+df.format(acctMoney));
            // Each handler passes the record at the position captured at bind time to its own
            // callback.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(listData.get(position));
                    }
                }
            });
            holder.tv_consumption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onConsumption(listData.get(position));
                    }
                }
            });
            holder.tv_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onRecharge(listData.get(position));
                    }
                }
            });
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name,tv_consumption,tv_recharge,tv_acctMoney,tv_extend8,tv_extend7;
        private View view_line;
        private ImageView img_yes;
        public ViewHolder(View itemView) {
            super(itemView);
            img_yes=itemView.findViewById(R.id.img_yes);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_extend7=itemView.findViewById(R.id.tv_extend7);
            tv_extend8 = itemView.findViewById(R.id.tv_extend8);
            tv_consumption = itemView.findViewById(R.id.tv_consumption);
            tv_recharge=itemView.findViewById(R.id.tv_recharge);
            tv_acctMoney=itemView.findViewById(R.id.tv_acctMoney);
        }
    }
    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * All three callbacks belong to one listener, so setting it to null silences row, consumption
     * and recharge taps together.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
        void onConsumption(JSONObject jsonObject);
        void onRecharge(JSONObject jsonObject);
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
