/*
 * Shows ModelBean entries whose JSON payload describes a station and a commodity with price,
 * address and mileage, and lets the user tick entries while edit mode is on. setFlag switches edit
 * mode and rebinds every row so that the status icon shows or hides. In edit mode, a row click
 * toggles that bean's select flag through multipleChoose, counts the selected beans with
 * getSelectedItem and sends the count to the OnStatueListener. The select flags are stored on the
 * beans of the list passed to the constructor, so the caller's list sees the same flags.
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

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder> {
    private static final String TAG = "MyCollectionAdapter";
    private List<ModelBean> listData;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    private OnStatueListener mOnStatueListener;

    /**
     * Starts false. It is read both when a row is bound and when a row is clicked.
     */
    private boolean curFlag = false;

    public MyCollectionAdapter(Context context, List<ModelBean> list) {
        mContext = context;
        listData = list;
    }

    //设置编辑模式
    public void setFlag(boolean editMode) {
        curFlag = editMode;
        // Every row must be rebound because each row's icon visibility depends on this flag.
        notifyDataSetChanged();
    }

    @Override
    public MyCollectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCollectionAdapter.ViewHolder holder, final int position) {
        //控制显示框
        ModelBean bean = listData.get(position);
        if (bean != null) {
            //是否显示图片
            if (curFlag) {
                holder.img_statue.setVisibility(View.VISIBLE);
            } else {
                holder.img_statue.setVisibility(View.GONE);
            }

            //动态显示图片
            if (bean.isSelect()) {
                // The tick image follows the select flag even while the icon is hidden, so turning
                // edit mode on shows selections made earlier.
                holder.img_statue.setImageResource(R.mipmap.img_yes);
            } else {
                holder.img_statue.setImageResource(R.mipmap.img_no);
            }

            JSONObject jsonObject = bean.getJsonObject();
            if (jsonObject != null) {
                String commodityName = JsonUtil.strCheckNull(jsonObject.get("commodityName"));//油品名称
                String address = JsonUtil.strCheckNull(jsonObject.get("address"));//站点地址
                String transportMileage = JsonUtil.strCheckNull(jsonObject.get("transportMileage"));//公里数
                String settleAccountsPrice = JsonUtil.strCheckNull(jsonObject.get("settleAccountsPrice"));
                String commodityId = JsonUtil.strCheckNull(jsonObject.get("commodityId"));
                String stationName = JsonUtil.strCheckNull(jsonObject.get("stationName"));//站点名称
                String stationBrand = JsonUtil.strCheckNull(jsonObject.get("stationBrand"));
                String myid = JsonUtil.strCheckNull(jsonObject.get("id"));
                String commodityPrice = JsonUtil.strCheckNull(jsonObject.get("commodityPrice"));//油品价格
                double lng = jsonObject.getDouble("lng");
                double lat = jsonObject.getDouble("lat");

                // The pattern groups integer digits by three and always shows two decimals, using
                // the default locale's symbols. For example, 1234.5 becomes "1,234.50" and 3
                // becomes "3.00".
                DecimalFormat priceFormat = new DecimalFormat("###############,##0.00");
                // A missing, empty or non-numeric commodityPrice is shown as it came.
                String priceText = commodityPrice;
                try {
                    // parseDouble also accepts forms such as "1e3", which is shown as "1,000.00".
                    priceText = priceFormat.format(Double.parseDouble(commodityPrice));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                holder.tv_commodityPrice.setText("" + priceText);
                holder.tv_address.setText("" + address);
                holder.tv_commodityName.setText("" + commodityName);
                // The mileage gets a "km" suffix, so "12.5" is shown as "12.5km".
                holder.tv_transportMileage.setText(transportMileage + "km");
                holder.tv_stationBrand.setText("" + stationBrand);
                holder.tv_stationName.setText("" + stationName);

            }
        }

        // The click handler is set on every row, including rows whose bean or JSON payload is
        // null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curFlag) {
                    //编辑状态
                    Log.d(TAG, "onClick: 编辑模式");
                    multipleChoose(position);
                    //返回选择的情况
                    int size = getSelectedItem().size();
                    // The count covers all selected beans in the list, not only this click. For
                    // example, two earlier ticks plus this one report 3.
                    if (mOnStatueListener != null) {
                        mOnStatueListener.onStatue(size);
                    }
                } else {
                    //非编辑模式，可以跳转到其他页面
                    Log.d(TAG, "onClick: 非编辑模式，可以跳转到其他页面");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return listData == null ? 0 : listData.size();
    }


    /**
     * Looks up the seven child views once per inflated row, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_statue;
        private TextView tv_stationName;
        private TextView tv_commodityPrice;
        private TextView tv_commodityName;
        private TextView tv_address;
        private TextView tv_transportMileage;
        private TextView tv_stationBrand;

        public ViewHolder(View itemView) {
            super(itemView);
            img_statue = (ImageView) itemView.findViewById(R.id.img_statue);
            tv_stationName = (TextView) itemView.findViewById(R.id.tv_stationName);
            tv_commodityPrice = (TextView) itemView.findViewById(R.id.tv_commodityPrice);
            tv_commodityName = (TextView) itemView.findViewById(R.id.tv_commodityName);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_transportMileage = (TextView) itemView.findViewById(R.id.tv_transportMileage);
            tv_stationBrand = (TextView) itemView.findViewById(R.id.tv_stationBrand);
        }
    }

    /**
     * The position must hold a non-null bean. This method flips that bean's select flag and then
     * rebinds every row.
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
        // Walks the whole list, so the result keeps list order and holds the same bean objects.
        ArrayList<ModelBean> selectedList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectedList.add(listData.get(i));
            }
        }
        return selectedList;
    }

    //回调监听接口
    public interface OnStatueListener {
        void onStatue(int number);
    }

    //设置回调
    public void setOnStatueListener(OnStatueListener listener) {
        mOnStatueListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
