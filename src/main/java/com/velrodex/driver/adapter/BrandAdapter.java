/*
 * Shows a list of OilNumber entries as single-choice text chips and reports the chosen name to a
 * listener. Binding reads each entry's select flag to pick a blue bordered or a white style. A row
 * click rewrites the flags across the whole list, redraws every row, then calls the listener.
 * multipleChoose toggles one entry instead, and getSelectedItem collects the flagged entries, so
 * both ways of choosing share the same flags in the caller's list.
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
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's own list is stored, not a copy, so select flags written here are seen by
     * whoever holds that list.
     */
    private List<OilNumber> listData;
    private OnItemClickListener mOnItemClickListener;

    public BrandAdapter(Context mContext, List<OilNumber> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
        View view = mlayoutInflater.inflate(R.layout.oil_number_adapter_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Style and colour are set in both branches, so a recycled row never keeps the look of an
        // earlier item; any failure here, such as a null entry, is only logged.
        try {
            if (listData.get(position).isSelect()) {
                holder.tv_name.setBackgroundResource(R.drawable.app_border_blue_r4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.app_white_bg4);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_black));
            }

            // The empty-string prefix makes a null name show as the text "null" instead of being
            // passed through as null.
            holder.tv_name.setText("" + listData.get(position).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matching is by name, not by position, so entries sharing the clicked name all
                // become selected; names A, B, A with the first clicked leave flags true, false,
                // true. Every entry needs a non-null name or this loop throws.
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getName().equals(listData.get(position).getName())) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                // A full refresh is needed because the previously selected row also changes style,
                // not only the clicked one.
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
     * Flips a single entry's flag and leaves the others alone, so more than one entry can end up
     * selected; position must lie within the list.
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
     * Builds a new list of the flagged entries in list order; it is empty when nothing is
     * selected.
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
