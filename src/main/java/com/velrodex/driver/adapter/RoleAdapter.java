/*
 * Lists string labels as rows from adapter_role and, when a listener is set, hands it the tapped
 * row's label. The list is read by reference, so the caller's later changes show after it notifies
 * the adapter; a null list shows no rows.
 */
package com.velrodex.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.driver.R;

import java.util.List;

/**
 * Rows of the "mine" menu, one per label; a tap passes the exact label, which the caller matches.
 */
public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.ViewHolder> {
    private Context mContext;
    private List<String> listData;
    private OnItemClickListener mOnItemClickListener;

    public RoleAdapter(Context context, List<String> list) {
        mContext = context;
        listData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_role, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null label shows as the text "null" because of the concatenation.
        holder.tv_name.setText("" + listData.get(position));

        // Each bind installs a new click handler, replacing the one left from the holder's
        // previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnItemClickListener is called are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listData.get(position));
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
        /**
         * Gets the list entry itself, not the displayed text.
         */
        void onItemClick(String label);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
