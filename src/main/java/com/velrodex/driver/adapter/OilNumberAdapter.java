/*
 * Shows OilNumber entries as single-choice chips labelled with their names. A row click selects
 * every entry whose name equals the clicked one and clears the rest. It then rebinds all rows and
 * passes the clicked name to the OnItemClickListener. multipleChoose and getSelectedItem toggle
 * and collect the same select flags.
 */
package com.velrodex.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.driver.R;
import com.velrodex.driver.bean.OilNumber;

import java.util.ArrayList;

public class OilNumberAdapter extends RecyclerView.Adapter<OilNumberAdapter.ViewHolder> {
    private ArrayList<OilNumber> listData;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public OilNumberAdapter(Context context, ArrayList<OilNumber> list) {
        mContext = context;
        listData = list;
    }

    @Override
    public OilNumberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.oil_number_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OilNumberAdapter.ViewHolder holder, final int position) {
        // Style and label are set inside one try block. Any exception there skips the remaining
        // settings, leaving the recycled holder's old values, and is only printed.
        try {
            //控制显示框
            //动态显示选中状态
            if (listData.get(position).isSelect()) {
                holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.app_white_bg4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }
            // Prefixing "" turns a null name into the text "null".
            holder.tv_name.setText("" + listData.get(position).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < listData.size(); i++) {
                    // equals is called on each element's name, so that name must be non-null.
                    // Entries with duplicate names are selected together.
                    if (listData.get(i).getName().equals(
                            listData.get(position).getName())) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                // Rebinding every row repaints the previously selected chip in the white
                // background and black text style.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The callback receives only the name string, not the OilNumber object.
                    mOnItemClickListener.onItemClick(listData.get(position).getName());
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
     * Toggles one entry without clearing the others, so several entries can end up selected.
     */
    public void multipleChoose(int position) {
        OilNumber bean = listData.get(position);
        if (bean.isSelect()) {
            bean.setSelect(false);
        } else {
            bean.setSelect(true);
        }

        notifyDataSetChanged();
    }

    //返回选择的item
    public ArrayList<OilNumber> getSelectedItem() {
        // Collects the selected entries in list order, as the same objects.
        ArrayList<OilNumber> selectedList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectedList.add(listData.get(i));
            }
        }
        return selectedList;
    }

    public interface OnItemClickListener {
        void onItemClick(String itemName);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
