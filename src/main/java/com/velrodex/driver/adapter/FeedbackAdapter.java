/*
 * Shows feedback images from relative paths, each row with a delete button. setData appends a path
 * and redraws. A delete removes the path at the row's bound position and redraws all rows. Images
 * load through Glide from BASE_IMAGE_URL followed by the path.
 */
package com.velrodex.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.driver.R;
import com.velrodex.driver.utils.Constants;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    private final static String TAG="FeedbackAdapter";
    private Context mContext;
    /**
     * The caller's list is stored and edited in place by both delete and setData, so it must allow
     * removal and addition.
     */
    private List<String> listData;
    public FeedbackAdapter(Context mContext, List<String> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
        View view = mlayoutInflater.inflate(R.layout.adapter_feedback_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String path=listData.get(position);
        if (path!=null){
            // Paths are relative and get BASE_IMAGE_URL in front. A null path clears the row's
            // image, which a recycled row may still hold.
            Glide.with(mContext)
                    .load(Constants.BASE_IMAGE_URL+path)
                    .into(holder.img_path);
        } else {
            Glide.with(mContext).clear(holder.img_path);
        }
        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing shifts later paths up by one; the full refresh rebinds every row so
                // each delete button captures its new position, e.g. after deleting index 0 of [a,
                // b], b is bound at 0.
                listData.remove(position);
                notifyDataSetChanged();
            }
        });
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_path,img_del;
        public ViewHolder(View itemView) {
            super(itemView);
            img_path = itemView.findViewById(R.id.img_path);
            img_del = itemView.findViewById(R.id.img_del);
        }
    }
    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * Adds one path at the end of the caller's list and keeps the existing ones, then redraws so
     * the new image appears.
     */
    public void setData(String path){
        listData.add(path);
        notifyDataSetChanged();
    }

}
