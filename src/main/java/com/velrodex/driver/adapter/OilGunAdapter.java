/*
 * Shows ModelBean entries as single-choice chips labelled with the "sign" value of each JSON
 * payload. A row click selects every bean whose sign equals the clicked bean's sign and clears all
 * the others. It then rebinds the list and passes the clicked JSON object to the
 * OnItemClickListener. setData swaps in a new list, and multipleChoose and getSelectedItem work on
 * the same select flags.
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
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class OilGunAdapter extends RecyclerView.Adapter<OilGunAdapter.ViewHolder> {
    private static final String TAG = "OilGunAdapter";
    private List<ModelBean> listData;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public OilGunAdapter(Context context, List<ModelBean> list) {
        mContext = context;
        listData = list;
    }

    /**
     * Only the list reference is replaced and no notify call is made here, so the rows change once
     * the caller notifies the adapter or the view rebinds.
     */
    public void setData(List<ModelBean> list){
        listData = list;
    }

    @Override
    public OilGunAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.oil_number_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OilGunAdapter.ViewHolder holder, final int position) {
        //控制显示框
        ModelBean bean = listData.get(position);
        if (bean != null) {
            //动态显示选中状态
            if (bean.isSelect()) {
                holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                // Unselected chips use the gray background here instead of the white one.
                holder.tv_name.setBackgroundResource(R.drawable.app_gray_bg4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }

            // Any exception while reading the payload is printed, and the label keeps its earlier
            // text.
            try {
                JSONObject jsonObject = bean.getJsonObject();
                if (jsonObject != null) {
                    Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject.toJSONString());
                    String sign = JsonUtil.strCheckNull(jsonObject.get("sign"));
                    holder.tv_name.setText("" + sign);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < listData.size(); i++) {
                    // Matching is by sign, not by id, so beans sharing a sign are selected
                    // together. For example, two entries with sign "3" both highlight when either
                    // one is tapped.
                    if (JsonUtil.strCheckNull(listData.get(i).getJsonObject().get("sign")).equals(
                            JsonUtil.strCheckNull(listData.get(position).getJsonObject().get("sign")))) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                // The rebind restores the gray style on the previously selected chip.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The listener receives the clicked bean's own JSON object, the same instance
                    // the list holds.
                    mOnItemClickListener.onItemClick(listData.get(position).getJsonObject());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return listData == null ? 0 : listData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Toggles one bean only, so unlike a click it can leave more than one bean selected.
     */
    public void multipleChoose(int position) {
        ModelBean modelBean = listData.get(position);
        if (modelBean.isSelect()) {
            modelBean.setSelect(false);
        } else {
            modelBean.setSelect(true);
        }

        notifyDataSetChanged();
    }

    //返回选择的item
    public ArrayList<ModelBean> getSelectedItem() {
        // Collects the selected beans in list order, as the same objects.
        ArrayList<ModelBean> selectedList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectedList.add(listData.get(i));
            }
        }
        return selectedList;
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
