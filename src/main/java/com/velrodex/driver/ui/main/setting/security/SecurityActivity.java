/*
 * Account-and-security screen that shows the stored mobile and lets the driver cancel the account.
 * Tapping fl_logout opens a confirmation dialog, and only its positive button calls sjLogout.
 * sjLogout sends the mobile through NetWorkPresenter and decrypts the AES-wrapped reply. On code 0
 * it clears SpUtils, empties Constants.TOKEN and opens CodeLoginActivity. The presenter is built
 * in initView, so it exists before any click can reach sjLogout.
 */
package com.velrodex.driver.ui.main.setting.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.ui.login.CodeLoginActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号与安全
 */
public class SecurityActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SecurityActivity";

    private TextView tv_back, tv_phone;
    private FrameLayout fl_logout;
    private NetWorkPresenter mNetWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_security);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_phone = findViewById(R.id.tv_phone);
        fl_logout = findViewById(R.id.fl_logout);

        tv_back.setOnClickListener(this);
        fl_logout.setOnClickListener(this);

        tv_phone.setText("" + SpUtils.getString(this, "mobile"));

        // The presenter gets onCreate here, before sjLogout can use it.
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.fl_logout:
                // The negative button has no listener, so 取消 only closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("确定注销账号吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sjLogout();
                            }
                        })
                        .show();
                break;
        }
    }

    private void sjLogout() {
        // The request carries only the stored mobile.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", SpUtils.getString(this, "mobile"));
        Log.d(TAG, "sjLogout: map=" + map.toString());

        // The loading dialog is dismissed first thing in both callbacks, so it closes even when
        // the bean is null or the reply can't be parsed.
        showLoadingDialog();
        mNetWorkPresenter.sjLogout(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                dismissLoadingDialog();
                if (jsonDataBean == null) return;

                // If decryption fails, decrypt returns null. Parsing then yields null or throws,
                // and either way the method ends without a toast or navigation.
                String jsonStr = AESEncrypt.decrypt(jsonDataBean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject == null) return;
                    // A reply carrying "resCode" is only logged: no toast is shown and the screen
                    // stays open.
                    if (jsonObject.containsKey("resCode")) {
                        Log.d(TAG, " sjLogout ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        return;
                    }
                    // code is parsed from its string form, so 0 and "0" both give 0. A missing
                    // "code" throws inside the try and is only printed.
                    jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                    jsonDataBean.setMessage("" + jsonObject.get("message"));

                    if (jsonDataBean.getCode() == 0) {
                        // All preferences and the token are cleared before the login screen
                        // starts, so it begins signed out.
                        SpUtils.clear(SecurityActivity.this);
                        Constants.TOKEN = "";
                        // As SettingActivity.exitApp(): the login screen opens on a cleared task.
                        Intent intent = new Intent(SecurityActivity.this, CodeLoginActivity.class);
                        // CLEAR_TASK removes every activity in the task, this one included, so
                        // Back from the login screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // A non-zero code shows the server's message as a short toast.
                        new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_SHORT).showToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                dismissLoadingDialog();
                // A request failure shows the error text as given.
                new CustomToast(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).showToast();
            }
        });
    }
}
