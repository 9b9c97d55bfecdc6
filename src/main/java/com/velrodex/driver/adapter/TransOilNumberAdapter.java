package com.velrodex.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.utils.JsonUtil;

import java.util.List;

/**
 * Oil chips of the consumption-records filter, one per selectOilsInfo row (productName shown).
 * A tap selects by "id", as in OilAdapter, and passes the row's JSONObject.
 */
public class TransOilNumberAdapter extends RecyclerView.Adapter<TransOilNumberAdapter.ViewHolder> {
    private List<ModelBean> listData;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public TransOilNumberAdapter(Context context, List<ModelBean> list) {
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
        ModelBean bean = listData.get(position);
        if (bean != null) {
            if (bean.isSelect()) {
                holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.app_white_bg4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }

            try {
                JSONObject jsonObject = bean.getJsonObject();
                if (jsonObject != null) {
                    holder.tv_name.setText("" + JsonUtil.strCheckNull(jsonObject.get("productName")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < listData.size(); i++) {
                    if (JsonUtil.strCheckNull(listData.get(i).getJsonObject().get("id")).equals(
                            JsonUtil.strCheckNull(listData.get(position).getJsonObject().get("id")))) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position).getJsonObject());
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
        void onItemClick(JSONObject jsonObject);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
