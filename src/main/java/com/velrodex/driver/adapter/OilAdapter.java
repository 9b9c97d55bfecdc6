/*
 * Shows ModelBean entries as single-choice chips labelled with the productName of each JSON
 * payload. A row click marks every bean whose "id" matches the clicked bean's id as selected and
 * clears the rest. It then rebinds all rows and hands the clicked JSON object to the
 * OnItemClickListener. Selected chips get a blue border and blue text; the others get a white
 * background and black text. multipleChoose and getSelectedItem toggle and collect the same select
 * flags.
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

public class OilAdapter extends RecyclerView.Adapter<OilAdapter.ViewHolder> {
    private static final String TAG = "OilAdapter";
    private List<ModelBean> listData;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    private OnStatueListener mOnStatueListener;

    public OilAdapter(Context context, List<ModelBean> list) {
        mContext = context;
        listData = list;
    }

    @Override
    public OilAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.oil_number_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OilAdapter.ViewHolder holder, final int position) {
        //控制显示框
        ModelBean bean = listData.get(position);
        if (bean != null) {
            //动态显示选中状态
            if (bean.isSelect()) {
                holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.app_white_bg4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }

            // Any exception while reading the payload is only printed, and the label keeps the
            // text the recycled holder had before.
            try {
                JSONObject jsonObject = bean.getJsonObject();
                if (jsonObject != null) {
                    Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject.toJSONString());
                    String productName = JsonUtil.strCheckNull(jsonObject.get("productName"));
                    holder.tv_name.setText("" + productName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every bean in the list must have a JSON object, because getJsonObject() is
                // dereferenced for each one during this loop.
                for (int i = 0; i < listData.size(); i++) {
                    // Ids are compared after JsonUtil.strCheckNull on both sides, so all rows
                    // sharing an id are selected together. For example, two beans with id 7 both
                    // turn blue when either one is tapped.
                    if (JsonUtil.strCheckNull(listData.get(i).getJsonObject().get("id")).equals(
                            JsonUtil.strCheckNull(listData.get(position).getJsonObject().get("id")))) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                // The full rebind is what repaints the previously selected chip back to the
                // unselected style.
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
     * Toggles a single bean without clearing the others, so unlike a row click it can leave
     * several beans selected.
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
        // Returns the selected beans in list order. After a row click, this is the clicked bean
        // plus any bean with the same id.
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

    //回调监听接口
    public interface OnStatueListener {
        void onStatue(int number);
    }

    //设置回调
    public void setOnStatueListener(OnStatueListener listener) {
        mOnStatueListener = listener;
    }

}
