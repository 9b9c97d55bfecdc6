/*
 * Shows OilNumber entries as single-choice chips drawn on selected or unselected image
 * backgrounds, and reports the chosen name to a listener. Binding styles each row from its entry's
 * select flag. A click rewrites the flags across the whole list by name, redraws, then calls the
 * listener. multipleChoose toggles one entry, and getSelectedItem gathers flagged entries from the
 * same caller-held list.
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

public class DieselBeanAdapter extends RecyclerView.Adapter<DieselBeanAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The constructor takes an ArrayList, and this reference is shared with the caller, so flag
     * changes are visible to it.
     */
    private ArrayList<OilNumber> listData;
    private OnItemClickListener mOnItemClickListener;

    public DieselBeanAdapter(Context mContext, ArrayList<OilNumber> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
        View view = mlayoutInflater.inflate(R.layout.diesel_adapter_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both branches set background and colour so a recycled row drops the previous item's
        // state; errors such as a null entry are only logged.
        try {
            if (listData.get(position).isSelect()) {
                holder.tv_name.setBackgroundResource(R.mipmap.img_select);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.mipmap.img_unselect);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }

            holder.tv_name.setText("" + listData.get(position).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection follows names: every entry whose name equals the clicked one becomes
                // selected, the rest are cleared. Names must be non-null or this loop throws.
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getName().equals(listData.get(position).getName())) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                // The whole list is refreshed since the row that lost its selection must be
                // redrawn too.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position).getName());
                }
            }
        });
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }
    /**
     * Flips just this entry's flag, allowing several selected entries at once; position must be
     * valid.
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
    /**
     * Returns a new list holding the flagged entries in list order, empty if none.
     */
    public ArrayList<OilNumber> getSelectedItem() {
        ArrayList<OilNumber> arrayList = new ArrayList<OilNumber>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                arrayList.add(listData.get(i));
            }
        }
        return arrayList;
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
