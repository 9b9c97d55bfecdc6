/*
 * Shows the signed-in user's name and mobile, read from SpUtils under the keys "userName" and
 * "mobile", on a screen whose back control finishes the activity.
 */
package com.velrodex.driver.ui.main.information;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.utils.SpUtils;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PersonalInfoActivity";

    private TextView tv_back, tv_user_name, tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window pans instead of resizing when a keyboard appears, and the soft keyboard stays
        // hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_personal_info);

        // Must follow setContentView: initView looks its views up in that layout, and before it
        // findViewById would find nothing.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_phone = findViewById(R.id.tv_phone);

        tv_back.setOnClickListener(this);

        tv_user_name.setText("" + SpUtils.getString(this, "userName"));
        tv_phone.setText("" + SpUtils.getString(this, "mobile"));
    }

    @Override
    public void onClick(View v) {
        // Only tv_back is handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
