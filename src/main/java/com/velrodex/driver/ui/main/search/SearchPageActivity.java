/*
 * Searches refueling stations by name and shows them in a paged list, next to a two-column history
 * grid and a panel that asks for location access. Each onResume, search tap or pull-to-refresh
 * resets mPageNumber to 1 and calls initData. initData rebuilds the presenter, the history grid
 * and the station list, then sends the first page request through selectStationList, and load-more
 * sends later pages with the same filters. selectStationList decrypts and parses each reply and
 * appends its stations to listData. The tv_open button leads through a dialog to runtime location
 * requests, which onRequestPermissionsResult handles, while initLocation switches between the
 * permission panel and the list on each resume.
 */
package com.velrodex.driver.ui.main.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.HistoryRefuelingAdapter;
import com.velrodex.driver.adapter.RefuelingAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomDialog;
import com.velrodex.driver.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchPageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SearchPageActivity";
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; the
     * first covers AUTH_BASE_ARR, and the second covers the background location request made after
     * a foreground grant.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    private static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11;
    /**
     * Foreground location permissions asked for together; onRequestPermissionsResult reads only
     * the first result, which belongs to ACCESS_FINE_LOCATION.
     */
    private static final String[] AUTH_BASE_ARR = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };


    private NetWorkPresenter mNetWorkPresenter;

    private TextView tv_back, tv_search, tv_open;
    private EditText et_station;
    private ImageView img_clean, img_del;
    private FrameLayout fl_container;
    private RecyclerView mRecyclerView;
    private GridLayoutManager gridLayoutManager;

    /**
     * Backing list of the history grid; initHistory replaces it with an empty list on every load.
     */
    private List<JSONObject> listHistory;
    private HistoryRefuelingAdapter mHistoryRefuelingAdapter;


    private XRecyclerView mXRecyclerView;
    private RefuelingAdapter mRefuelingAdapter;
    /**
     * Station rows shown by mRefuelingAdapter; selectStationList appends each page's stations
     * here, and initData swaps in a new empty list so that a refresh or search starts over.
     */
    private List<JSONObject> listData;
    /**
     * One-based page number of the latest station request; onLoadMore raises it before sending,
     * and selectStationList compares it with the server's lastPage.
     */
    private int mPageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_search_page);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_open = (TextView) findViewById(R.id.tv_open);

        et_station = (EditText) findViewById(R.id.et_station);
        img_clean = (ImageView) findViewById(R.id.img_clean);
        img_del = (ImageView) findViewById(R.id.img_del);

        fl_container = (FrameLayout) findViewById(R.id.fl_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.mXRecyclerView);

        tv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        img_clean.setOnClickListener(this);
        img_del.setOnClickListener(this);
        tv_open.setOnClickListener(this);

        et_station.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the search box has text, so emptying the box
                // through clearData also hides the button.
                if (s.length() > 0) {
                    img_clean.setVisibility(View.VISIBLE);
                } else {
                    img_clean.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset to the first page because initData rebuilds listData empty; returning from the
        // settings screen or a detail page therefore reloads the list and rechecks location
        // access.
        mPageNumber = 1;
        initData();
        initLocation();
    }

    /**
     * //判断应用是否已经获得访问位置权限
     */
    private void initLocation() {
        //判断应用是否已经获得访问位置权限
        int fine = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(TAG, "initData: fine=" + fine);

        int coarse = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.d(TAG, "initData: coarse=" + coarse);

        // The list is hidden only when both fine and coarse access are missing; for example,
        // coarse granted with fine denied still shows mXRecyclerView.
        if (fine != PackageManager.PERMISSION_GRANTED && coarse != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "initData: 没有开启定位权限");
            fl_container.setVisibility(View.VISIBLE);
            mXRecyclerView.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "initData: 已经开启定位权限");
            fl_container.setVisibility(View.GONE);
            mXRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A new presenter is created and started on each call, so every refresh, search or resume
        // uses its own instance.
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();

        initHistory();
        String commodityName = SpUtils.getString(this, "reserve3");
        String userId = SpUtils.getString(this, "userId");
        // The current text of the search box becomes the stationName filter, and an empty box
        // sends an empty string.
        String stationName = et_station.getText().toString();

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("commodityName", commodityName);
        map.put("distance", "0");
        map.put("type", "5");
        // Coordinates come from the shared Constants fields, not from this screen, so they hold
        // whatever was last stored there.
        map.put("lon", Constants.M_LONGITUDE + "");//经度
        map.put("lat", Constants.M_LATITUDE + "");//纬度
        map.put("stationBrand", "");
        map.put("stationName", stationName);
        // The first request sends Constants.PAGE_NUMBER here, while load-more sends mPageNumber
        // converted to a string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);

        Log.d(TAG, "initData: map=" + map.toString());
        selectStationList(map);

        showLoadingDialog();
        // The success callback appends to listData and notifies mRefuelingAdapter, so both are
        // replaced here with a fresh empty list and adapter, which discards rows from earlier
        // searches.
        listData = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //纵向布局
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        //创建Adapter
        mRefuelingAdapter = new RefuelingAdapter(this, listData);
        //绑定Adapter
        mXRecyclerView.setAdapter(mRefuelingAdapter);
        //设置监听
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: 刷新");
                // Refresh repeats the whole initData path, and that path also reinstalls this
                // listener with the current search text.
                mPageNumber = 1;
                initData();
                mXRecyclerView.refreshComplete();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: 加载更多");
                // The page number advances before the request. For example, from page 2 this asks
                // for page 3, and if the server reports lastPage 2, selectStationList shows the
                // finished toast instead of adding rows.
                mPageNumber = mPageNumber + 1;

                Map<String, Object> map = new HashMap<>();
                // userId, commodityName and stationName are the values read in the initData call that
                // installed this listener.
                map.put("userId", userId);
                map.put("commodityName", commodityName);
                map.put("distance", "0");
                map.put("type", "5");
                map.put("lon", Constants.M_LONGITUDE + "");//经度
                map.put("lat", Constants.M_LATITUDE + "");//纬度
                map.put("stationBrand", "");
                map.put("stationName", stationName);
                map.put("pageNum", "" + mPageNumber);
                map.put("pageSize", Constants.PAGE_SIZE);
                selectStationList(map);
                // The loading state ends right after the request is issued, not when its reply
                // arrives.
                mXRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 查询加油站列表
     */
    private void selectStationList(Map<String, Object> map) {
        Log.d(TAG, "selectStationList: map=" + map.toString());
        mNetWorkPresenter.selectStationList(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                // The dialog is dismissed before any parsing, so it closes on null, failed and
                // successful replies alike.
                dismissLoadingDialog();

                if (jsonDataBean == null) {
                    return;
                }
                // The reply body arrives AES-encrypted and is decrypted with the shared key before
                // it is parsed as JSON.
                String decryptStr = AESEncrypt.decrypt(jsonDataBean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);

                JSONObject jsonObject = null;
                try {
                    jsonObject = JSONObject.parseObject(decryptStr);
                    // There are three reply shapes: one carrying resCode is logged and dropped,
                    // otherwise code and message are copied into the bean, and code 0 carries the
                    // station page under data.
                    if (jsonObject != null) {
                        //jsonObject对象不为空
                        if (jsonObject.containsKey("resCode")) {
                            //失败返回数据
                            Log.d(TAG, " selectStationList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            return;
                        }

                        //成功返回数据
                        Log.d(TAG, "selectStationList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        // A missing code field or a non-numeric value throws here and is caught
                        // below, leaving the list unchanged.
                        jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                        jsonDataBean.setMessage(jsonObject.get("message") + "");

                        if (jsonDataBean.getCode() == 0) {
                            //操作成功，获取里面json对象
                            JSONObject object = (JSONObject) jsonObject.get("data");
                            if (object != null) {
                                //页码总数
                                int lastPage = (int) object.get("lastPage");
                                //获取里面的list
                                JSONArray jsonArray = object.getJSONArray("list");

                                // Rows are added only while the requested page is within lastPage;
                                // for example, with lastPage 3, mPageNumber 3 appends rows and
                                // mPageNumber 4 only shows the finished toast.
                                if (mPageNumber <= lastPage) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject station = (JSONObject) jsonArray.get(i);
                                        // Null entries in the list array are skipped.
                                        if (station != null) {
                                            listData.add(station);
                                        }
                                    }
                                    mRefuelingAdapter.notifyDataSetChanged();
                                    // The click listener is set again on every loaded page; it
                                    // opens StationDetailsActivity with the tapped station's JSON
                                    // in the json extra.
                                    mRefuelingAdapter.setOnItemClickListener(new RefuelingAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(JSONObject object) {
                                            if (object != null) {
                                                Intent intent = new Intent(getApplicationContext(), StationDetailsActivity.class);
                                                intent.putExtra("json", object.toJSONString());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                    Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            //获取失败列表数据
                            Log.d(TAG, "onSuccess: message=" + jsonDataBean.getMessage());
                            // A nonzero code shows the server's message as a long toast.
                            new CustomToast(getApplicationContext(), jsonDataBean.getMessage() + "", Toast.LENGTH_LONG).showToast();
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast failure ends here with only a stack trace, so the user
                    // sees no error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                dismissLoadingDialog();
                // Network errors show the presenter's message, and the concatenation with an empty
                // string turns a null message into the text null.
                new CustomToast(getApplicationContext(), message + "", Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    /**
     * 初始化历史记录数据
     */
    private void initHistory() {
        listHistory = new ArrayList<>();

        //创建2列网格布局
        gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        //创建Adapter
        mHistoryRefuelingAdapter = new HistoryRefuelingAdapter(this, listHistory);
        //绑定Adapter
        mRecyclerView.setAdapter(mHistoryRefuelingAdapter);

        // History taps open the detail screen without any json extra, unlike station rows.
        mHistoryRefuelingAdapter.setOnItemClickListener(new HistoryRefuelingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject object) {
                Log.d(TAG, "onItemClick: 进入详情页面");
                Intent intent = new Intent(getApplicationContext(), StationDetailsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_search:
                //搜索数据
                searchData();
                break;
            case R.id.img_clean:
                //清空当前搜索框的内容
                clearData();
                break;
            case R.id.img_del:
                //隐藏历史记录列表
                delData();
                break;
            case R.id.tv_open://开启定位
                Log.d(TAG, "onClick: 开启定位");
                // Location access is requested only after the user confirms this dialog, and
                // cancelling does nothing.
                showLocationInfoDialog();
                break;
        }
    }

    /**
     * Only hides the history grid. listHistory keeps its contents, and the grid stays hidden even
     * after the next initData rebuilds it.
     */
    private void delData() {
        Log.d(TAG, "delData: 清空当前历史记录");
        mRecyclerView.setVisibility(View.GONE);
    }

    private void searchData() {
        Log.d(TAG, "searchData: 搜索数据");
        mPageNumber = 1;
        // initData reads the search box, so the typed text becomes the stationName filter for page
        // 1 and for the load-more requests that follow.
        initData();
    }

    private void clearData() {
        Log.d(TAG, "clearData: 清空数据，并刷新数据源");
        //清空搜索框
        et_station.setText("");
    }

    private void showLocationInfoDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showLocationInfoDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                //什么也不用
                Log.d(TAG, "onCancel: 什么也不用");
            }

            @Override
            public void onConfirm() {
                //判断手机版本
                initPermission();
            }
        });
    }

    /**
     * 进行权限相关的申请
     */
    private void initPermission() {
        //判断是否大于 android 6.0 以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 onward, location is requested at runtime; on older versions
            // permissions are granted at install, so the app's system settings page is opened
            // instead.
            Log.d(TAG, "initPermission: Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
            Log.d(TAG, "initPermission: 第一次申请");

            //申请Location相关的权限
            this.requestPermissions(AUTH_BASE_ARR, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            //跳转至系统设置
            goSystemSetting();
        }
    }

    private void goSystemSetting() {
        Intent appDetailSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appDetailSettingIntent.setData(Uri.fromParts("package", getPackageName(), null));
        // Opens this app's system details page, where the user can change its permissions; the
        // outcome is picked up on the next onResume through initLocation.
        startActivity(appDetailSettingIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // grantResults may be empty when the request is interrupted, so its length is
                // checked before the first entry is read.
                Log.d(TAG, "onRequestPermissionsResult: grantResults[0] =" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));
                // Only the first result, for ACCESS_FINE_LOCATION, decides the branch. A grant
                // moves on to asking for background location, and anything else, including an
                // empty result, opens the settings page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户授予定位权限成功
                    Log.d(TAG, "onRequestPermissionsResult: 用户反馈定位权限成功");

                    //动态申请后台定位
                    requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND);
                } else {
                    Log.d(TAG, "onRequestPermissionsResult: 其他情况(1：拒绝 , -1:使用时允许)");
                    //跳转至系统设置
                    goSystemSetting();
                }
                break;


            case MY_PERMISSIONS_REQUEST_BACKGROUND:
                Log.d(TAG, "onRequestPermissionsResult: 前台定位(用于Service) ### 用户反馈其他权限 ###  MY_PERMISSIONS_REQUEST_BACKGROUND #### grantResults[0]=" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));
                // The background location outcome is only logged, and nothing on screen changes
                // here.
                break;
            default:
                break;
        }
    }
}
