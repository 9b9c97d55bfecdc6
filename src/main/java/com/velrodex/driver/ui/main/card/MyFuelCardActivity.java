/*
 * Shows the fuel card accounts tied to the mobile number stored on the device, and lets the user
 * pick one. Every onResume calls initData, which builds a fresh presenter, list and adapter and
 * then calls selectPayaccountList. Its AES-encrypted reply is decrypted, parsed with fastjson, and
 * each entry of "data" is appended to the list the adapter shows. Tapping a card posts a sticky
 * EventBus map describing that account and closes the screen, so whoever subscribes to that Map
 * event receives the chosen account. Pull-to-refresh and load-more only end their indicators.
 */
package com.velrodex.driver.ui.main.card;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.FuelCardAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.JsonUtil;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 模块名称：我的加油卡-【加油卡列表界面】
 */
public class MyFuelCardActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "MyFuelCardActivity";
    private TextView tv_back;
    private XRecyclerView mXRecyclerView;
    private FuelCardAdapter mFuelCardAdapter;
    /**
     * The same list instance is handed to the adapter, so appending to it and then calling
     * notifyDataSetChanged is how cards appear. It is replaced on each load.
     */
    private List<JSONObject> listData;// 加油卡列表数据
    private NetWorkPresenter mNetWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //虚拟键盘的弹出方式： 设置AdjustPan时，可以让输入框随着键盘的弹起而上移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_my_fuel_card);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mXRecyclerView = findViewById(R.id.mXRecyclerView);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means coming back to this screen fetches the
        // cards again.
        initData();
    }

    private void initData() {
        // A new presenter is built and started with onCreate on each load, before any request is
        // sent through it.
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();

        showLoadingDialog();
        // A fresh list and adapter per load keep cards from an earlier resume from being shown
        // twice.
        listData = new ArrayList<>();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFuelCardAdapter = new FuelCardAdapter(MyFuelCardActivity.this, listData);
        mXRecyclerView.setAdapter(mFuelCardAdapter);
        // Neither callback sends a request, so the list changes only when the screen resumes.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: 刷新");
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: 加载更多");
                mXRecyclerView.loadMoreComplete();
            }
        });

        // The stored mobile number is the only request parameter.
        String mobile = SpUtils.getString(MyFuelCardActivity.this, "mobile");
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        Log.d(TAG, "initData: map=" + params.toString());
        mNetWorkPresenter.selectPayaccountList(params, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                // The dialog is closed first so it does not stay up when the reply is null,
                // carries resCode, or fails to parse.
                dismissLoadingDialog();
                if (jsonDataBean == null) {
                    return;
                }
                // The payload arrives AES-encrypted and is decrypted with the app key from
                // Constants before parsing.
                String jsonAES = jsonDataBean.getRetAESJsonStr();
                String jsonStr = AESEncrypt.decrypt(jsonAES, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject != null) {
                        // A reply containing resCode is only logged and dropped, leaving the list
                        // empty and no click listener set.
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " selectPayaccountList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            return;
                        }

                        Log.d(TAG, " selectPayaccountList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        // A missing "code" throws a NullPointerException here, and the catch below
                        // swallows it, so nothing is shown.
                        Integer code = Integer.parseInt(jsonObject.get("code").toString());
                        String message = "" + jsonObject.get("message");
                        jsonDataBean.setCode(code);
                        jsonDataBean.setMessage(message);

                        // Only code 0 fills the list. Any other code ends silently here, without a
                        // toast.
                        if (jsonDataBean.getCode() == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                // Each element is cast to JSONObject. A non-object element throws,
                                // and the catch ends the loop before notifyDataSetChanged, so
                                // entries added so far are not redrawn.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject info = (JSONObject) jsonArray.get(i);
                                    listData.add(info);
                                }

                                Log.d(TAG, "onSuccess: listData.size=" + listData.size());
                                mFuelCardAdapter.notifyDataSetChanged();
                                // The item listener is installed only after a successful load.
                                // Recharge and consumption taps do nothing.
                                mFuelCardAdapter.setOnItemClickListener(new FuelCardAdapter.OnItemClickListener() {

                                    @Override
                                    public void onRecharge(JSONObject jsonObject) {
                                    }

                                    @Override
                                    public void onConsumption(JSONObject jsonObject) {
                                    }

                                    @Override
                                    public void onItemClick(JSONObject jsonObject) {
                                        if (jsonObject != null) {
                                            // Text fields go through strCheckNull. acctMoney uses
                                            // getDoubleValue, which yields 0 when the key is
                                            // absent.
                                            String acctMobile = JsonUtil.strCheckNull(jsonObject.get("acctMobile"));// 手机号
                                            String driver_id = JsonUtil.strCheckNull(jsonObject.get("driid"));// 司机ID
                                            String acctName = JsonUtil.strCheckNull(jsonObject.get("acctName"));// 司机姓名
                                            String userId = JsonUtil.strCheckNull(jsonObject.get("userId"));
                                            String institutionId = JsonUtil.strCheckNull(jsonObject.get("institutionId"));
                                            String vehicleNumber = JsonUtil.strCheckNull(jsonObject.get("vehicleNumber"));
                                            String pay_id = JsonUtil.strCheckNull(jsonObject.get("id"));
                                            double acctMoney = jsonObject.getDoubleValue("acctMoney");

                                            // acctName fills both driverName and payName, and the
                                            // fixed qrCodeOne entry travels alongside the account
                                            // fields.
                                            Map<String, Object> mapEvent = new HashMap<>();
                                            mapEvent.put("qrCodeOne", "qrCodeOne");
                                            mapEvent.put("acctMoney", acctMoney);
                                            mapEvent.put("driverMobile", acctMobile);
                                            mapEvent.put("driverId", driver_id);
                                            mapEvent.put("driverName", acctName);
                                            mapEvent.put("customId", userId);
                                            mapEvent.put("institutionId", institutionId);
                                            mapEvent.put("payId", pay_id);
                                            mapEvent.put("payName", acctName);
                                            mapEvent.put("vehicleNumber", vehicleNumber);
                                            Log.d(TAG, "onClick: mapEvent=" + mapEvent.toString());
                                            // A sticky post keeps this map on the bus after the
                                            // activity finishes, so a subscriber registered later
                                            // still gets it. A later sticky post of another Map
                                            // replaces it.
                                            EventBus.getDefault().postSticky(mapEvent);
                                            finish();
                                        }
                                    }
                                });
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                dismissLoadingDialog();
                // "" + message turns a null message into the text "null" rather than failing.
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it simply closes the screen.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
