/*
 * Privacy settings screen with a back control and a privacy-policy row. Tapping the row opens
 * WebViewActivity on Constants.BASE_YSZC_URL, with the type extra "2".
 */
package com.velrodex.driver.ui.main.setting.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.ui.login.WebViewActivity;
import com.velrodex.driver.utils.Constants;

/**
 * 隐私管理
 */
public class PrivacyManagementActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PrivacyManagementActivity";

    private TextView tv_back;
    private FrameLayout fl_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_privacy_management);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        fl_privacy_policy = findViewById(R.id.fl_privacy_policy);

        // Both views share this activity as their listener; onClick tells them apart by view id.
        tv_back.setOnClickListener(this);
        fl_privacy_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.fl_privacy_policy:
                Intent intent = new Intent(this, WebViewActivity.class);
                // The type is put as the String "2", not an int, so the receiver has to read it
                // with getStringExtra.
                intent.putExtra("type", "2");
                intent.putExtra("url", Constants.BASE_YSZC_URL);
                startActivity(intent);
                break;
        }
    }
}
