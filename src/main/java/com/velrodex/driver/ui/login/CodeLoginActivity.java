/*
 * Sends an SMS-code request for a phone number, then logs in with the number and the code; both go
 * through NetWorkPresenter as a map of fields. Each reply arrives as a JsonDataBean whose
 * retAESJsonStr is decrypted with Constants.AES_SECRET_KEY and parsed with fastjson. A reply
 * holding resCode is only logged; otherwise code and message are copied into the bean. On login
 * code 0, the profile fields go to SpUtils, the token goes to Constants.TOKEN, and MainActivity
 * replaces this screen. initView must run before any click, because it creates the presenter both
 * requests use.
 */
package com.velrodex.driver.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.JsonUtil;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码登录
 */
public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CodeLoginActivity";

    private TextView tv_back, tv_get_code, tv_login;
    private EditText et_mobile, et_code;
    private NetWorkPresenter mNetWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the layout size when the keyboard opens, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_code_login);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_login = findViewById(R.id.tv_login);
        et_mobile = findViewById(R.id.et_mobile);
        et_code = findViewById(R.id.et_code);

        tv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        mNetWorkPresenter = new NetWorkPresenter(this);
        // Created and started here, before any click can reach getSMSCode or driverLogin.
        mNetWorkPresenter.onCreate();
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three fall through with no action.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_get_code:
                getSMSCode();
                break;
            case R.id.tv_login:
                driverLogin();
                break;
        }
    }

    private void getSMSCode() {
        String mobile = et_mobile.getText().toString().trim();
        // Only emptiness after trimming is checked; any non-empty text is sent as the number.
        if (TextUtils.isEmpty(mobile)) {
            new CustomToast(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).showToast();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        Log.d(TAG, "getSMSCode: map=" + map.toString());

        // Both callbacks dismiss this dialog first, whatever the result.
        showLoadingDialog();
        mNetWorkPresenter.getSMSCode(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                dismissLoadingDialog();
                // A null reply ends silently once the dialog is gone.
                if (jsonDataBean == null) return;

                String jsonStr = AESEncrypt.decrypt(jsonDataBean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject == null) return;
                    // Any reply with a resCode key is logged and dropped before code is read, so
                    // the user sees no toast for it.
                    if (jsonObject.containsKey("resCode")) {
                        Log.d(TAG, " getSMSCode ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        return;
                    }
                    // code is read through toString, so a number and a numeric string both parse.
                    // A missing code throws, the catch below logs it, and no toast appears.
                    jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                    jsonDataBean.setMessage("" + jsonObject.get("message"));
                    // Success and failure both show the reply's message.
                    new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_SHORT).showToast();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                dismissLoadingDialog();
                new CustomToast(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    private void driverLogin() {
        String mobile = et_mobile.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // The phone is checked before the code, so an empty form shows only the phone toast.
        if (TextUtils.isEmpty(mobile)) {
            new CustomToast(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).showToast();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            new CustomToast(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).showToast();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        Log.d(TAG, "driverLogin: map=" + map.toString());

        // As in getSMSCode, both callbacks dismiss this dialog.
        showLoadingDialog();
        mNetWorkPresenter.driverLogin(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                dismissLoadingDialog();
                if (jsonDataBean == null) return;

                String jsonStr = AESEncrypt.decrypt(jsonDataBean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject == null) return;
                    if (jsonObject.containsKey("resCode")) {
                        Log.d(TAG, " driverLogin ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        return;
                    }
                    jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                    jsonDataBean.setMessage("" + jsonObject.get("message"));

                    // Only code 0 counts as success; any other code shows the server's message and
                    // keeps this screen open.
                    if (jsonDataBean.getCode() == 0) {
                        // On success the data object supplies every stored field; if it is absent,
                        // the next line throws and the catch only logs it.
                        JSONObject data = jsonObject.getJSONObject("data");
                        SpUtils.putJsonString(CodeLoginActivity.this, "mobile", data.get("mobile"));
                        SpUtils.putJsonString(CodeLoginActivity.this, "userName", data.get("userName"));
                        SpUtils.putJsonString(CodeLoginActivity.this, "reserve3", data.get("reserve3"));
                        // oneLogin is always set to true here, never false.
                        SpUtils.putBoolean(CodeLoginActivity.this, "oneLogin", true);
                        // The token lives in a static field, so it lasts only as long as the
                        // process; it is not written to SpUtils here.
                        Constants.TOKEN = JsonUtil.strCheckNull(data.get("token"));

                        startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
                        // Finishing removes the login screen, so pressing back in MainActivity
                        // does not return here.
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
                // Network errors show their text as given.
                dismissLoadingDialog();
                new CustomToast(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).showToast();
            }
        });
    }
}
