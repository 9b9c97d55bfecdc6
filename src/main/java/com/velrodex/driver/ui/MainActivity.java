/*
 * Shows one of three fragments (index, pay-code, mine) above a three-button bottom bar, with
 * swapping driven by clicks. Each click goes through onClick, which first resets static paging and
 * flag fields on RefuelingFragment and ScanCodeFragment. It then calls one of the three show
 * methods, which restyle all three buttons and replace the container's fragment. The three
 * fragment objects are built once per activity and reused on every switch. initView must run after
 * setContentView, because it looks up the bar's views and then opens the index page. It also links
 * the index fragment to the pay-code fragment so that picked data passes between them.
 */
package com.velrodex.driver.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.ui.main.fragment.IndexFragment;
import com.velrodex.driver.ui.main.fragment.MineFragment;
import com.velrodex.driver.ui.main.fragment.ScanCodeFragment;
import com.velrodex.driver.ui.main.fragment.index.RefuelingFragment;

import java.util.ArrayList;
import java.util.List;


public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    private RelativeLayout rl_index, rl_mine;
    private ImageView img_pay_code;
    private TextView tv_index, tv_mine;
    public LinearLayout ll_main_container;

    private int[] normal = new int[]{

            R.mipmap.icon_index_nor,
            R.mipmap.icon_pay_nor,
            R.mipmap.icon_my_nor};

    private int[] select = new int[]{
            R.mipmap.icon_index_check,
            R.mipmap.icon_code_check,
            R.mipmap.icon_my_check};

    /**
     * The fragments are created once per activity instance, so each replace reattaches the same
     * objects and their own fields survive tab switches while their views are rebuilt.
     */
    private IndexFragment mIndexFragment = IndexFragment.newInstance();
    private ScanCodeFragment mScanCodeFragment = ScanCodeFragment.newInstance();
    private MineFragment mMineFragment = MineFragment.newInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // This call depends on the layout being inflated first; before setContentView the
        // findViewById lookups would return null and the listener setup would throw.
        initView();

    }


    @Override
    protected void initView() {
        super.initView();

        rl_index = (RelativeLayout) findViewById(R.id.rl_index);
        rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);
        img_pay_code = (ImageView) findViewById(R.id.img_pay_code);
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
        ll_main_container = (LinearLayout) findViewById(R.id.ll_main_container);


        rl_index.setOnClickListener(this);
        img_pay_code.setOnClickListener(this);
        rl_mine.setOnClickListener(this);

        // Opening the index page here makes it the page shown on start, and it must come after the
        // view lookups because the show method restyles those views.
        showLeftView();

        // Forward data picked on the index page to the pay-code page
        mIndexFragment.setOnIndexToScanCodeListener(new IndexFragment.OnIndexToScanCodeListener( ) {


            @Override
            public void onIndexToScanCode(JSONObject object) {

                // Only non-null objects are forwarded, so the pay-code fragment never receives
                // null through this path.
                if (object != null) {
                    mScanCodeFragment.onIndexToScanCode(object);
                }

            }


        });
    }

    /**
     * This method highlights the index button and puts the other two in their unselected style,
     * then swaps the index fragment into the content area.
     */
    public void showLeftView() {
        Log.d (TAG, "showLeftView: 111111111111");

        rl_index.setBackgroundResource(R.drawable.app_qian_lan_bg6);
        tv_index.setTextColor(getResources().getColor(R.color.new_blue));
        tv_index.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.mipmap.icon_index_check, null),
                null, null);
        img_pay_code.setImageResource(R.mipmap.icon_pay_nor);
        rl_mine.setBackgroundResource(R.drawable.app_while_bg6);
        tv_mine.setTextColor(getResources().getColor(R.color.app_black));
        tv_mine.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.mipmap.icon_my_nor, null),
                null, null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContent, mIndexFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // a swap made then can be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The middle button has only an image, so highlighting it means using the checked pay-code
     * icon; both side buttons get the white background, black text and unselected icon.
     */
    public void showMiddleView() {
        Log.d (TAG, "showMiddleView: 2222222222");
        rl_index.setBackgroundResource(R.drawable.app_while_bg6);
        tv_index.setTextColor(getResources().getColor(R.color.app_black));
        tv_index.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.mipmap.icon_index_nor, null),
                null, null);
        img_pay_code.setImageResource(R.mipmap.icon_code_check);
        rl_mine.setBackgroundResource(R.drawable.app_while_bg6);
        tv_mine.setTextColor(getResources().getColor(R.color.app_black));
        tv_mine.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.mipmap.icon_my_nor, null),
                null, null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContent, mScanCodeFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * This is the mirror of showLeftView: the mine button gets the light-blue background, blue
     * text and checked icon, and the index button is reset.
     */
    public void showRightView() {
        Log.d (TAG, "showRightView: 33333333333333");
        rl_index.setBackgroundResource(R.drawable.app_while_bg6);
        tv_index.setTextColor(getResources().getColor(R.color.app_black));
        tv_index.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.mipmap.icon_index_nor, null),
                null, null);
        img_pay_code.setImageResource(R.mipmap.icon_pay_nor);
        rl_mine.setBackgroundResource(R.drawable.app_qian_lan_bg6);
        tv_mine.setTextColor(getResources().getColor(R.color.new_blue));
        tv_mine.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.mipmap.icon_my_check, null),
                null, null);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContent, mMineFragment);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Below API 23 this method does nothing, since runtime permission checks only exist from that
     * level up.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE
            };

            List<String> mPermissionList = new ArrayList<>();

            for (String permission : permissions) {
                // Only permissions not yet granted are collected. For example, if just the two
                // location permissions are missing, the request array holds those two.
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            // When everything is already granted, the list stays empty and no request is made, so
            // no system dialog appears.
            if (!mPermissionList.isEmpty()) {
                String[] mPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                requestPermissions(mPermissions, 0);
            }
        }
    }

    /**
     * setAgreePrivacy is called before initialize, and the coordinate type BD09LL is set last. A
     * BaiduMapSDKException is only printed, so the method always returns normally.
     */
    private void initSDKInitializer() {
        Log.d (TAG, "initSDKInitializer: 初始化SDK相关信息.........................");
        try {
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setCoordType(CoordType.BD09LL);

        } catch (BaiduMapSDKException e) {
            e.printStackTrace();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        Log.d (TAG, "onClick: 重置状态");
        // These static fields are reset on every click, including a click on the button whose page
        // is already shown. An id not matched below gets only this reset.
        RefuelingFragment.isFlag = true;
        RefuelingFragment.mPageNumber = 1;
        ScanCodeFragment.isCurrentFlag = true;
        switch (view.getId()) {
            case R.id.rl_index:
                Log.d (TAG, "onClick: 首页");
                showLeftView();
                break;
            case R.id.img_pay_code:
                Log.d (TAG, "onClick: 付款");
                showMiddleView();
                break;
            case R.id.rl_mine:
                Log.d (TAG, "onClick: 我的");
                showRightView();
                break;
        }
    }
}
