/*
 * Lists account cards held as ModelBean entries wrapping a JSON object, showing card kind, plate,
 * vehicle type and balance, with a check mark on selected cards. Binding reads the JSON fields and
 * the bean's select flag. A click selects by JSON id across the list, redraws, and hands the
 * clicked card's JSON to the listener, which may receive null. multipleChoose and getSelectedItem
 * work on the same select flags held in the caller's list.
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
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.utils.JsonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    private final static String TAG="CardAdapter";
    private Context mContext;
    /**
     * The caller's list reference is kept, so selection changes made here are visible to the
     * caller.
     */
    private List<ModelBean> listData;
    private OnItemClickListener mOnItemClickListener;

    public CardAdapter(Context mContext, List<ModelBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
        View view = mlayoutInflater.inflate(R.layout.adapter_card,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ModelBean bean=listData.get(position);
        // A null entry or null JSON skips all drawing for the row; the click handler below is
        // still attached.
        if (bean!=null){
            if (bean.isSelect()) {
                holder.img_yes.setImageResource(R.mipmap.img_yes);
            } else {
                holder.img_yes.setImageResource(R.mipmap.img_no);
            }
            JSONObject jsonObject=bean.getJsonObject();
            if (jsonObject!=null){
                try {
                    Log.d(TAG, "onBindViewHolder: jsonObject="+jsonObject.toJSONString());
                    String extend5= JsonUtil.strCheckNull(jsonObject.get("extend5"));
                    //开户卡车牌号
                    String extend7=JsonUtil.strCheckNull(jsonObject.get("extend7"));
                    //车型
                    String extend8=JsonUtil.strCheckNull(jsonObject.get("extend8"));
                    Log.d(TAG, "onBindViewHolder: extend7="+extend7);
                    Log.d(TAG, "onBindViewHolder: extend8="+extend8);

                    // getDoubleValue gives 0 when acctMoney is missing, so such a card shows a
                    // balance of 0.00.
                    double  acctMoney=jsonObject.getDoubleValue("acctMoney");
                    String name="车辆卡";
                    // Only the exact string "1" in extend5 keeps the label "车辆卡"; any other value,
                    // including a missing one, gives "司机卡".
                    if (!"1".equals(extend5)){
                        name="司机卡";
                    }
                    holder.tv_name.setText(""+name);
                    holder.tv_extend7.setText(""+extend7);
                    holder.tv_extend8.setText(""+extend8);
                    // The pattern groups thousands and always keeps two decimals, so 1234.5 shows
                    // as 1,234.50 and 0.3 as 0.30.
                    DecimalFormat df = new DecimalFormat("###############,##0.00");
                    holder.tv_acctMoney.setText(""+df.format(acctMoney));

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is matched by the JSON "id" field, not by position, so every card with
                // the clicked card's id becomes selected and all others are cleared.
                // Entries, or their JSON, that are null are passed over as bind passes them; a
                // card without JSON has no id and is never selected.
                for (int i = 0; i < listData.size(); i++) {
                    ModelBean bean=listData.get(i);
                    if (bean == null) continue;
                    JSONObject jsonObject=bean.getJsonObject();
                    // A null JSON yields a null id, which the test below never matches.
                    String id=jsonObject == null ? null : JsonUtil.strCheckNull(jsonObject.get("id"));

                    ModelBean clickedBean=listData.get(position);
                    JSONObject clickedJson=clickedBean == null ? null : clickedBean.getJsonObject();
                    String clickedId=clickedJson == null ? null : JsonUtil.strCheckNull(clickedJson.get("id"));
                    if (id != null && id.equals(clickedId)) {
                        listData.get(i).setSelect(true);
                    } else {
                        listData.get(i).setSelect(false);
                    }
                }
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The listener runs after the redraw has been requested and receives the
                    // clicked card's JSON, or null when that entry is null.
                    mOnItemClickListener.onItemClick(listData.get(position) == null ? null : listData.get(position).getJsonObject());
                }
            }
        });
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name,tv_acctMoney,tv_extend8,tv_extend7;
        private View view_line;
        private ImageView img_yes;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_acctMoney=itemView.findViewById(R.id.tv_acctMoney);
            tv_extend8 = itemView.findViewById(R.id.tv_extend8);
            tv_extend7=itemView.findViewById(R.id.tv_extend7);
            view_line=itemView.findViewById(R.id.view_line);
            img_yes=itemView.findViewById(R.id.img_yes);
        }
    }
    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }
    /**
     * Unlike the click handler, this method and getSelectedItem read entries without null checks,
     * so they expect a list with no null entries; position must be in range.
     */
    public void multipleChoose(int position) {
        ModelBean bean = listData.get(position);
        if (bean.isSelect()) {
            bean.setSelect(false);
        } else {
            bean.setSelect(true);
        }
        notifyDataSetChanged();
    }
    /**
     * Returns a new list of flagged cards in list order, empty when none is selected.
     */
    public ArrayList<ModelBean> getSelectedItem() {
        ArrayList<ModelBean> arrayList = new ArrayList<ModelBean>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                arrayList.add(listData.get(i));
            }
        }
        return arrayList;
    }

    /**
     * The single callback receives the clicked card's JSON object, not the ModelBean around it.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
