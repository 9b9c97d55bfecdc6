/*
 * Shows ModelBean rows in a RecyclerView, one adapter_store row each, with a check image for the
 * selection flag and two JSON values as the row text. Selection lives on the ModelBean objects
 * themselves, so the caller's list and the adapter share it. A tap makes a single choice by
 * matching "id" values, redraws and reports the tapped row's JSONObject; multipleChoose toggles
 * one row instead, and getSelectedItem collects the rows selected so far.
 */
package com.velrodex.driver.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TransStoreAdapter extends RecyclerView.Adapter<TransStoreAdapter.ViewHolder> {
    private final static String TAG = "TransStoreAdapter";
    private Context mContext;
    /**
     * Kept by reference: select flags are changed in place on the caller's objects, and
     * getItemCount treats a null list as empty.
     */
    private List<ModelBean> listData;
    private OnItemClickListener mOnItemClickListener;

    public TransStoreAdapter(Context context, List<ModelBean> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_store, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ModelBean modelBean = listData.get(position);
        // A null entry skips both updates, so the recycled row keeps the image and text it last
        // had.
        if (modelBean != null) {
            if (modelBean.isSelect()) {
                holder.img_select.setImageResource(R.mipmap.img_yes);
            } else {
                holder.img_select.setImageResource(R.mipmap.img_no);
            }

            JSONObject jsonObject = modelBean.getJsonObject();
            if (jsonObject != null) {
                Log.d(TAG, "onBindViewHolder: jsonObject=" + jsonObject.toJSONString());
                String extend7 = JsonUtil.strCheckNull(jsonObject.get("extend7"));

                String extend8 = JsonUtil.strCheckNull(jsonObject.get("extend8"));

                // The row text is the "extend7" value over the "extend8" value, each first passed
                // through JsonUtil.strCheckNull.
                holder.tv_stationName.setText(extend7 + "\n" + extend8);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // single choice: only the item with the clicked id stays selected
                for (int i = 0; i < listData.size(); i++) {
                    // Rows are matched by the strings strCheckNull gives for their "id" values,
                    // not by index, so every row with the tapped id is selected and the rest
                    // cleared; e.g. ids [A, B, A] with a tap on index 2 selects indexes 0 and 2.
                    String rowId = JsonUtil.strCheckNull(listData.get(i).getJsonObject().get("id"));
                    String clickedId = JsonUtil.strCheckNull(listData.get(position).getJsonObject().get("id"));
                    if (rowId.equals(clickedId)) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                // A full refresh is needed because one tap can change the check image of every
                // row, not just the tapped one.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The listener runs after the flags are already updated.
                    mOnItemClickListener.onItemClick(listData.get(position).getJsonObject());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }


    /**
     * Flips one row's flag and leaves the others alone, so several rows can be selected at once,
     * unlike after a tap.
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

    /**
     * Returns a new list of the same ModelBean objects, in list order; empty when none is
     * selected.
     */
    public ArrayList<ModelBean> getSelectedItem() {
        ArrayList<ModelBean> arrayList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                arrayList.add(listData.get(i));
            }
        }
        return arrayList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_createTime;
        private TextView tv_stationName;
        private ImageView img_select;

        public ViewHolder(View view) {
            super(view);
            tv_stationName = view.findViewById(R.id.tv_stationName);
            img_select = view.findViewById(R.id.img_select);
        }
    }


    /**
     * One listener is kept; a later call replaces it, and null stops the callback because the
     * click handler checks for it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }




}
