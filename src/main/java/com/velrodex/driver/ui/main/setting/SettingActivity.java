/*
 * Settings screen that shows the app's cache size and version code and sends taps on its rows to
 * other screens, a cache-clearing popup, a phone dialog flow, or back to the login screen.
 * onCreate sets the layout, then initView binds the views and registers this activity as the click
 * listener for each of them, and onClick picks the action from the view id. The customer-service
 * row runs two dialogs in turn, openPhone then showContactCustomerService, before startCallPhone
 * checks runtime permissions. When permissions are requested, onRequestPermissionsResult ends the
 * flow by opening either the dialer or this app's system settings page.
 */
package com.velrodex.driver.ui.main.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.ui.login.CodeLoginActivity;
import com.velrodex.driver.ui.login.WebViewActivity;
import com.velrodex.driver.ui.main.information.PersonalInfoActivity;
import com.velrodex.driver.ui.main.setting.feedback.FeedbackActivity;
import com.velrodex.driver.ui.main.setting.privacy.PrivacyManagementActivity;
import com.velrodex.driver.ui.main.setting.security.SecurityActivity;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.DataCleanManager;
import com.velrodex.driver.view.CustomDialog;
import com.velrodex.driver.view.CustomPopupWindow;

/**
 * One listener serves every clickable view, so a new row needs both a setOnClickListener call in
 * initView and a case in onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "SettingActivity";

    private TextView tv_back,tv_cache_size,tv_version,tv_customer,tv_exit;
    private FrameLayout fl_cache,fl_info,fl_security,fl_about,fl_feedback,fl_privacy_management;
    private NetWorkPresenter mNetWorkPresenter;
    /**
     * Request code 0 is passed by both request sites in startCallPhone and matched in
     * onRequestPermissionsResult, so all three must stay in step.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE =0;
    /**
     * The number appended to "tel:" in callPhone; it is the only number this screen dials.
     */
    private String phoneNumber = "0000-00000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when a keyboard opens, and
        // ALWAYS_HIDDEN keeps the soft keyboard closed when the screen gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_setting);

        // Must follow setContentView, because findViewById searches the inflated layout and
        // returns null before it exists.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_cache_size = findViewById(R.id.tv_cache_size);
        tv_version = findViewById(R.id.tv_version);
        tv_customer = findViewById(R.id.tv_customer);
        tv_exit = findViewById(R.id.tv_exit);

        fl_cache = findViewById(R.id.fl_cache);
        fl_info = findViewById(R.id.fl_info);
        fl_security = findViewById(R.id.fl_security);
        fl_about = findViewById(R.id.fl_about);
        fl_feedback = findViewById(R.id.fl_feedback);
        fl_privacy_management = findViewById(R.id.fl_privacy_management);

        // The size label is computed once here and refreshed only in clearCache's confirm
        // callback.
        tv_cache_size.setText(DataCleanManager.getCacheSize(this));
        // getPackageInfo declares a checked exception; if it fails, tv_version keeps the layout's
        // text. versionCode is the integer build number, not the version name, so a versionCode of
        // 12 shows as "V12".
        try {
            // 获取当前版本的版本号
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.d(TAG, "initView: versionCode="+versionCode);
            tv_version.setText("V"+versionCode);
        }catch (Exception e){
            e.printStackTrace();
        }

        tv_back.setOnClickListener(this);
        fl_cache.setOnClickListener(this);
        tv_customer.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        fl_info.setOnClickListener(this);
        fl_security.setOnClickListener(this);
        fl_about.setOnClickListener(this);
        fl_feedback.setOnClickListener(this);
        fl_privacy_management.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here do nothing.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.fl_cache:
                clearCache();
                break;
            case R.id.tv_customer:
                openPhone();
                break;
            case R.id.fl_info:
                //个人信息
                Log.d(TAG, "onClick: 个人信息");

                // Built with the application context but started from the activity, so no NEW_TASK
                // flag is needed.
                Intent mIntent = new Intent(getApplicationContext(), PersonalInfoActivity.class);
                startActivity(mIntent);

                break;
            case R.id.fl_security:

                Intent tIntent = new Intent(getApplicationContext(), SecurityActivity.class);
                startActivity(tIntent);

                break;
            case R.id.fl_about:

                Intent aIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                // WebViewActivity receives two string extras: type "4" and the URL held in
                // Constants.BASE_YSZC_URL.
                aIntent.putExtra("type","4");
                aIntent.putExtra("url", Constants.BASE_YSZC_URL);
                startActivity(aIntent);

                break;
            case R.id.fl_feedback:

                Log.d(TAG, "onClick: 意见反馈");

                Intent iIntent = new Intent(getApplicationContext(), FeedbackActivity.class);
                startActivity(iIntent);
                break;
            case R.id.fl_privacy_management:

                Log.d(TAG, "onClick: 隐私管理");
                Intent fIntent = new Intent(getApplicationContext(), PrivacyManagementActivity.class);
                startActivity(fIntent);

                break;
            case R.id.tv_exit:

                Log.d(TAG, "onClick: 退出");

                exitApp();

                break;
        }
    }

    private void exitApp(){
        Intent intent = new Intent(this, CodeLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, this one
        // included, so Back from the login screen cannot return here. The method clears no stored
        // values itself; it only restarts the task at CodeLoginActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * A new popup is built on each tap. Nothing is deleted unless the user confirms, and
     * cancelling only logs.
     */
    private void clearCache(){
        CustomPopupWindow mCustomPopupWindow = new CustomPopupWindow(this);
        mCustomPopupWindow.showClearCache();
        mCustomPopupWindow.setOnPopupWindowClickListener(new CustomPopupWindow.OnPopupWindowClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消...");
            }

            @Override
            public void onConfirm() {

                // Deleting first and measuring after means the label shows the size left once
                // cleaning is done.
                DataCleanManager.cleanInternalCache(getApplicationContext());

                tv_cache_size.setText(DataCleanManager.getCacheSize(getApplicationContext()));

            }
        });
    }

    /**
     * First of two dialogs. Confirming it opens the second, and only confirming both reaches
     * startCallPhone.
     */
    private void openPhone(){
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.showPhoneDialog();
        mCustomDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onConfirm: 什么也不做...");
            }

            @Override
            public void onConfirm() {

                showContactCustomerService();
            }
        });
    }

    private void showContactCustomerService(){
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.showContactCustomerService();
        mCustomDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onConfirm: 什么也不做...");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认....");
                startCallPhone();
            }
        });
    }


    //调用拨打电话
    protected void startCallPhone() {
        // From API 23 on, both CALL_PHONE and READ_PHONE_STATE must be granted. If either is
        // missing, both are requested together and the result arrives in
        // onRequestPermissionsResult with code 0; otherwise the dialer opens at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //检查权限
            int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (callPhonePermission != PackageManager.PERMISSION_GRANTED ||
                    readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {

                //没有授权，申请权限
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                Log.d(TAG, "startCallPhone: 申请权限...");
            } else {
                //已经授权
                Log.d(TAG, "startCallPhone: 已经授权...");
                callPhone();
            }

        }else {
            callPhone();

            //6.0以下
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                //没有授权
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    //跳到手机系统的设置界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",
                            getPackageName(), null);//注意就是"package",不用改成自己的包名
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    //直接申请权限
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            } else {
                //已授权
                //去拨打电话
                callPhone();
            }
        }

    }

    //拨打电话
    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK starts the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * @param requestCode  权限标记
     * @param permissions  申请权限
     * @param grantResults 允许或拒绝
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: grantResults.length=" + grantResults.length);
        // Only request code 0 is handled; any other code gets only the super call.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // Indexes follow the order of the request: CALL_PHONE at 0 and READ_PHONE_STATE at 1.
            // Any other outcome sends the user to this app's details page in system settings,
            // where the permissions can be switched on by hand.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //同意，打开拨号器
                callPhone();
                Log.d(TAG, "onRequestPermissionsResult: 7777777777777...");
            } else {
                //权限拒绝了，跳转到设置界面，让用户手动打开
                //跳到手机系统的设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The scheme must be the literal "package". The package name comes from
                // getPackageName, giving a URI like "package:com.velrodex.driver".
                Uri uri = Uri.fromParts("package",
                        getPackageName(), null);//注意就是"package",不用改成自己的包名
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }
}
