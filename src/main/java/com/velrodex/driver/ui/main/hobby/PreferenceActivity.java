/*
 * Shows the diesel types from OilUtils as a three-column grid of chips, lets the user pick one,
 * and saves the pick to the server and then to SpUtils under reserve3. DieselBeanAdapter keeps the
 * selection state, and getSelectedItem reports it. Only the first selected name is sent, together
 * with the phone number saved at login. The AES reply is decrypted and parsed as in the login
 * screen. Code 0 stores reserve3 and closes the page; any other code shows the server message and
 * keeps the old stored value.
 */
package com.velrodex.driver.ui.main.hobby;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.DieselBeanAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.bean.OilNumber;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.OilUtils;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 加油偏好
 */
public class PreferenceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PreferenceActivity";

    private TextView tv_back, tv_next;
    private RecyclerView mRecyclerView;
    private DieselBeanAdapter mDieselBeanAdapter;
    private ArrayList<OilNumber> listData;
    private NetWorkPresenter mNetWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_preference);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_next = findViewById(R.id.tv_next);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // The stored preference is shown as chosen.
        String reserve3 = SpUtils.getString(this, "reserve3");
        listData = OilUtils.getDieselBeanType();
        // Each entry's select flag is overwritten, so an entry starts selected only if its name
        // equals the stored reserve3 exactly; with no match, none is selected.
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setSelect(listData.get(i).getName().equals(reserve3));
        }
        mDieselBeanAdapter = new DieselBeanAdapter(this, listData);
        // Three chips per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mDieselBeanAdapter);

        mNetWorkPresenter = new NetWorkPresenter(this);
        // Created here so the save button can use it.
        mNetWorkPresenter.onCreate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_next:
                setRefuelingPreferences();
                break;
        }
    }

    private void setRefuelingPreferences() {
        // The adapter decides how many chips can be selected; only the first is used.
        ArrayList<OilNumber> selected = mDieselBeanAdapter.getSelectedItem();
        // With nothing chosen, a toast asks for a choice and no request is made.
        if (selected.isEmpty()) {
            new CustomToast(getApplicationContext(), "请选择加油偏好", Toast.LENGTH_SHORT).showToast();
            return;
        }
        // Final so the callback can store this exact name once the server accepts it.
        final String reserve3 = selected.get(0).getName();

        Map<String, Object> map = new HashMap<>();
        // The phone number stored under mobile at login identifies the user.
        map.put("mobile", SpUtils.getString(this, "mobile"));
        map.put("reserve3", reserve3);
        Log.d(TAG, "setRefuelingPreferences: map=" + map.toString());

        showLoadingDialog();
        mNetWorkPresenter.setRefuelingPreferences(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                dismissLoadingDialog();
                // A null reply only closes the dialog.
                if (jsonDataBean == null) return;

                String jsonStr = AESEncrypt.decrypt(jsonDataBean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject == null) return;
                    // A reply with resCode is logged and dropped; the preference is neither stored
                    // nor reported.
                    if (jsonObject.containsKey("resCode")) {
                        Log.d(TAG, " setRefuelingPreferences ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        return;
                    }
                    // A missing code throws here; the catch logs it and the page stays open.
                    jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                    jsonDataBean.setMessage("" + jsonObject.get("message"));

                    if (jsonDataBean.getCode() == 0) {
                        // Written only after the server accepts, so a failed save leaves the old
                        // preference shown on the next visit.
                        SpUtils.putString(PreferenceActivity.this, "reserve3", reserve3);
                        finish();
                    } else {
                        new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_SHORT).showToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                dismissLoadingDialog();
                // Network errors show their text and leave the page open for another try.
                new CustomToast(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).showToast();
            }
        });
    }
}
