/*
 * Displays one consumption record that the caller passes as a JSON string in the "json" intent
 * extra. onCreate sets the layout, binds the text views in initView and then fills them in
 * updateUI. That order matters, because updateUI writes into the views initView looks up. Text
 * fields are passed through JsonUtil.strCheckNull before display, and the extend3 field is shown
 * as a grouped amount with two decimals in two places. Any parsing or formatting failure is caught
 * and printed, and the views not yet filled keep their layout text.
 */
package com.velrodex.driver.ui.main.records;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.utils.JsonUtil;

import java.text.DecimalFormat;

public class ConsumptionRecordsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ConsumptionRecordsDetailsActivity";

    private TextView tv_back;
    private TextView tv_stationName;
    private TextView tv_commodityName;
    private TextView tv_amount;
    private TextView tv_extend3;
    private TextView tv_money;
    private TextView tv_payName;
    private TextView tv_orderNumber;
    private TextView tv_createTime;
    private TextView tv_jyName;

    private String json = null;
    private JSONObject jsonObject = null;

    private NetWorkPresenter mNetWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan the window instead of resizing it when a keyboard appears, and keep the keyboard
        // hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_consumption_records_details);
        initView();
        updateUI();
    }

    private void updateUI() {
        try {
            json = getIntent().getStringExtra("json");
            jsonObject = JSONObject.parseObject(json);
            // Guards against a missing or empty extra, which leaves every view with its layout
            // text.
            if (jsonObject != null) {
                Log.d(TAG, "updateUI: jsonObject=" + jsonObject.toJSONString());

                String stationName = JsonUtil.strCheckNull(jsonObject.get("stationName"));
                String commodityName = JsonUtil.strCheckNull(jsonObject.get("commodityName"));
                // Primitive getter, so a missing amount shows as 0.0 rather than failing.
                double amount = jsonObject.getDoubleValue("amount");
                String extend3 = JsonUtil.strCheckNull(jsonObject.get("extend3"));
                String payName = JsonUtil.strCheckNull(jsonObject.get("payName"));
                String orderNumber = JsonUtil.strCheckNull(jsonObject.get("orderNumber"));
                String createTime = JsonUtil.strCheckNull(jsonObject.get("createTime"));
                String jyName = JsonUtil.strCheckNull(jsonObject.get("jyName"));

                Log.d(TAG, "updateUI: amount=" + amount);

                // Concatenating with "" turns the value into a string, so setText takes the text
                // overload and not the resource-id overload.
                tv_stationName.setText(stationName + "");
                tv_commodityName.setText(commodityName + "柴油");
                // Printed with the default double formatting, so 40 shows as "40.0" and 35.5 as
                // "35.5", followed by the unit suffix.
                tv_amount.setText(amount + "升");
                tv_payName.setText(payName + "");
                tv_orderNumber.setText(orderNumber + "");
                tv_createTime.setText(createTime + "");
                tv_jyName.setText(jyName + "");

                // Groups digits by three and always shows two decimals, so 1234.5 becomes
                // "1,234.50" and 0.456 rounds to "0.46".
                DecimalFormat decimalFormat = new DecimalFormat("###############,##0.00");
                // A non-numeric extend3 makes parseDouble throw; the catch below stops the update,
                // and the views set above keep their values.
                tv_extend3.setText(decimalFormat.format(Double.parseDouble(extend3)) + "元");
                // Shows the same formatted extend3 value as the line above.
                tv_money.setText(decimalFormat.format(Double.parseDouble(extend3)) + "元");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_stationName = (TextView) findViewById(R.id.tv_stationName);
        tv_commodityName = (TextView) findViewById(R.id.tv_commodityName);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_extend3 = (TextView) findViewById(R.id.tv_extend3);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_payName = (TextView) findViewById(R.id.tv_payName);
        tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_jyName = (TextView) findViewById(R.id.tv_jyName);

        // Only the back view gets a click listener, so onClick handles that id alone.
        tv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
