/*
 * Shows a customer-service screen with a fixed list of help questions, and leads the user from a
 * contact row through two dialogs to the phone dialer. Tapping the contact row opens a phone
 * dialog from CustomDialog. Confirming it opens a second contact dialog, and confirming that one
 * calls startCallPhone. On API 23 and later, startCallPhone requests CALL_PHONE and
 * READ_PHONE_STATE if either is missing. onRequestPermissionsResult then either opens the dialer
 * or sends the user to this app's system settings page. The question list and its adapter are
 * rebuilt on every resume.
 */
package com.velrodex.driver.ui.main.customer;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.driver.R;
import com.velrodex.driver.adapter.ProblemAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomerServerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CustomerServerActivity";
    private TextView tv_back;
    private LinearLayout ll_customer;
    private NetWorkPresenter mNetWorkPresenter;
    private RecyclerView mRecyclerView;
    private ProblemAdapter mProblemAdapter;
    private List<String> list;
    /**
     * Request code 0 links the requestPermissions calls below to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;

    /*客服电话*/
    private String phoneNumber = "0000-00000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it and keeps the soft keyboard hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_customer_server);
        // initView only finds views and attaches click listeners; the list is filled later in
        // onResume, so the RecyclerView must already be found by then.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        ll_customer = findViewById(R.id.ll_customer);
        mRecyclerView = findViewById(R.id.mRecyclerView);


        tv_back.setOnClickListener(this);
        ll_customer.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();

    }

    /**
     * Runs on every resume and creates a new list and a new ProblemAdapter each time, so returning
     * to the screen replaces the six questions rather than appending duplicates.
     */
    private void initData() {
        list = new ArrayList<>();
        list.add("如何查油站？");
        list.add("如何去油站？");
        list.add("如何找附近的油站？");
        list.add("点击加油附近暂无油站查油站？");
        list.add("如何查寻高速油站？");
        list.add("如何查寻中石油油站？");


        mProblemAdapter = new ProblemAdapter(this, list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mProblemAdapter);

    }

    @Override
    public void onClick(View view) {
        // Only the back label and the contact row are registered here; any other id falls through
        // with no action.
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_customer:
                openPhone();
                break;
        }
    }

    /**
     * First of two chained dialogs; cancelling only logs, and confirming opens the second dialog.
     */
    private void openPhone() {
        CustomDialog dialog = new CustomDialog(CustomerServerActivity.this);
        dialog.showPhoneDialog();
        dialog.setDialogClickListener(new CustomDialog.DialogClickListener() {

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

    /**
     * Second dialog; its confirm callback is the only path that reaches startCallPhone.
     */
    private void showContactCustomerService() {
        CustomDialog dialog = new CustomDialog(CustomerServerActivity.this);
        dialog.showContactCustomerService();
        dialog.setDialogClickListener(new CustomDialog.DialogClickListener() {

            @Override
            public void onCancel() {
                Log.d(TAG, "onConfirm: 什么也不做...");

            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认....");
                /*打开拨号界面*/
                startCallPhone();

            }
        });

    }

    /**
     * 启动拨号界面
     */
    protected void startCallPhone() {
        // Runtime permissions exist only from API 23 (M); below that the else branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            // If either permission is missing, both are requested together and the method returns.
            // Dialing then continues in onRequestPermissionsResult. For example, with CALL_PHONE
            // granted but READ_PHONE_STATE denied, both are requested again.
            if (callPhonePermission != PackageManager.PERMISSION_GRANTED || readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
                Log.d(TAG, "startCallPhone: 申请权限...");
                // MY_PERMISSIONS_REQUEST_CALL_PHONE 是自己定义的整型常量
                return;
            }else {
                Log.d(TAG, "startCallPhone: 已经授权...");
                /*直接拨打电话*/
                callPhone();
            }
        }else {
            /*直接拨打电话*/
            callPhone();
            // Below API 23 the dialer has already been started above. This check then either opens
            // the settings page, requests both permissions, or calls callPhone again when
            // CALL_PHONE is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    //申请权限，字符串数组内是一个或多个权限，方便我们等会在回调方法中写入申请不同权限的业务逻辑
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    // MY_PERMISSIONS_REQUEST_CALL_PHONE 是自己定义的整型常量
                }
            } else {
                // Permission has already been granted
                callPhone();
            }
        }

    }

    private void callPhone() {
        // ACTION_DIAL opens the dialer with "tel:" plus phoneNumber filled in, and the user places
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order of the requested array: index 0 is CALL_PHONE and index 1
        // is READ_PHONE_STATE.
        Log.d(TAG, "onRequestPermissionsResult: grantResults.length="+grantResults.length);
        switch (requestCode) {
            // Both entries must be granted to dial. A denial, or a cancelled request with an empty
            // array, opens this app's details page in system settings so the user can grant access
            // there.
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    //打电话
                    callPhone();
                    Log.d(TAG, "onRequestPermissionsResult: 7777777777777...");


                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                // Ends handling for this request code; any other code matches no case and does
                // nothing.
                return;
            }
        }
    }
}
