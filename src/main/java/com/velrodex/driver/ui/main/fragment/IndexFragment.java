/*
 * Runs the home screen of the driver app. When its view is built it binds LocationService, which
 * pushes each location fix into the static Constants coordinates, and it shows a single-tab
 * ViewPager2 holding RefuelingFragment. It fetches the oil product list and the user's payment
 * accounts through NetWorkPresenter, decrypting each reply before parsing it. The first account is
 * saved to SpUtils and sent to the host listener, and tapping a card repeats that for the tapped
 * card. A filter popup collects sort order, distance, oil and brand and posts the choice as a
 * sticky EventBus map. Location permission moves from a prompt dialog to the foreground request,
 * then the background request, then a rebind of the service.
 */
package com.velrodex.driver.ui.main.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.liuzhuang.rcimageview.CircleImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.BrandAdapter;
import com.velrodex.driver.adapter.CardAdapter;
import com.velrodex.driver.adapter.OilAdapter;
import com.velrodex.driver.adapter.OrderAdapter;
import com.velrodex.driver.base.BaseFragment;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.bean.OilNumber;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.service.LocationService;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.ui.main.fragment.index.RefuelingFragment;
import com.velrodex.driver.ui.main.fragment.index.WashFragment;
import com.velrodex.driver.ui.main.location.GeographyActivity;
import com.velrodex.driver.ui.main.search.SearchPageActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.JsonUtil;
import com.velrodex.driver.utils.OilUtils;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomDialog;
import com.velrodex.driver.view.CustomToast;
import com.velrodex.driver.view.KXBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles its own clicks for the four views registered in initView, so onClick switches on the
 * view id.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "IndexFragment";

    /**
     * Set by the host. It receives the chosen account's JSON object twice: once for the first
     * account when the list loads, and again whenever a card is tapped.
     */
    private OnIndexToScanCodeListener mOnIndexToScanCodeListener;

    public interface OnIndexToScanCodeListener {
        void onIndexToScanCode(JSONObject jsonObject);
    }

    public void setOnIndexToScanCodeListener(OnIndexToScanCodeListener onIndexToScanCodeListener) {
        this.mOnIndexToScanCodeListener = onIndexToScanCodeListener;
    }

    /**
     * 跳转到加油页面
     */
    private OnIndexToRefuelingListener mOnIndexToRefuelingListener;

    public interface OnIndexToRefuelingListener {
        void onIndexToRefueling();
    }

    /**
     * onCreateView sets this to mRefuelingFragment, so a card tap ends in that child fragment's
     * onIndexToRefueling.
     */
    public void setOnIndexToRefuelingListener(OnIndexToRefuelingListener onIndexToRefuelingListener) {
        mOnIndexToRefuelingListener = onIndexToRefuelingListener;
    }

    private KXBannerView xBannerView;
    private CircleImageView img_head;
    private ImageView img_map;
    private FrameLayout fl_viewpager_container;
    private FrameLayout fl_tab_container;
    private LinearLayout ll_search_container;
    private RecyclerView mRecyclerView;
    private TextView tv_station;
    private TextView tv_screen_content;
    private LinearLayout ll_screen_content;
    private FrameLayout fl_container;
    private TextView tv_open;

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    private List<String> listTitle;
    private MyFragmentAdapter fragmentAdapter;

    private List<Fragment> fragmentList;
    /**
     * Both children are created once per IndexFragment instance, when its fields are initialised,
     * so every rebuilt view hands the same RefuelingFragment object to a new pager adapter.
     */
    private RefuelingFragment mRefuelingFragment = RefuelingFragment.newInstance();
    private WashFragment mWashFragment = WashFragment.newInstance();

    private PopupWindow mPopupWindow;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private SeekBar mSeekBar;

    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private RecyclerView mRecyclerView3;

    private GridLayoutManager gridLayoutManager;

    private OrderAdapter mOrderAdapter;
    private OilAdapter mOilAdapter;
    private BrandAdapter mBrandAdapter;

    /**
     * Replaced by a new instance on each initData call, which happens every time the view is
     * inflated.
     */
    private NetWorkPresenter mNetWorkPresenter;

    /**
     * Factory that attaches an empty argument Bundle; no arguments are read back in this class.
     */
    public static IndexFragment newInstance() {
        Bundle bundle = new Bundle();
        IndexFragment indexFragment = new IndexFragment();
        indexFragment.setArguments(bundle);
        return indexFragment;
    }

    /**
     * Request codes that onRequestPermissionsResult uses to tell the foreground location request
     * from the background one.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;

    //11:后台地理位置权限
    private static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11;
    /**
     * Requested together in initPermission; the result handler looks only at grantResults[0],
     * which is the fine-location entry.
     */
    private static final String AUTH_BASE_ARR[] = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    /**
     * Non-null while this fragment holds a binding to LocationService; initService and onDestroy
     * both check it before unbinding.
     */
    private MyConnection myConnection;
    private LocationService.MyBinder myBinder = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initFragment uses mTabLayout and mViewPager2 and the
        // listener wiring below uses mRefuelingFragment's pager. initView also calls initData, so
        // the network requests start while the view is still being created.
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        initView(view);
        initFragment();
        setOnIndexToRefuelingListener(mRefuelingFragment);
        //后台服务
        initService();
        return view;
    }

    private void initService() {
        // BIND_AUTO_CREATE creates LocationService if it is not already running, and it stays
        // alive while this binding exists.
        Intent intent = new Intent(getContext(), LocationService.class);
        // A binding of an earlier call (a new view, the background permission result) is
        // released first, so one stays; onDestroy releases the last.
        if (myConnection != null) {
            getActivity().unbindService(myConnection);
        }
        myConnection = new MyConnection();
        getActivity().bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
    }

    private void initFragment() {
        // listTitle and fragmentList must stay the same length and in the same order, because
        // onConfigureTab looks up listTitle.get(position) for each adapter position.
        listTitle = new ArrayList<>();
        listTitle.add("加油");

        fragmentList = new ArrayList<>();
        fragmentList.add(mRefuelingFragment);

        fragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), getLifecycle(), fragmentList);
        mViewPager2.setAdapter(fragmentAdapter);

        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Swiping is disabled, so only tab taps change the page. With save disabled, ViewPager2
        // keeps no saved state of its own, and each rebuilt view starts from the adapter made
        // here.
        mViewPager2.setUserInputEnabled(false);
        mViewPager2.setSaveEnabled(false);
        // The mediator builds one tab per adapter item and gives each a custom TextView, which
        // lets the selection listener below restyle the title directly.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                TextView tab_title = new TextView(getActivity());
                tab_title.setGravity(Gravity.CENTER);
                tab_title.setTypeface(getResources().getFont(R.font.sourcehanscanscn_medium));
                tab_title.setIncludeFontPadding(false);
                tab_title.setText(listTitle.get(position));
                tab.setCustomView(tab_title);
            }
        });
        tabLayoutMediator.attach();
        // Selected tabs get 18sp in new_blue and unselected ones get 14sp in app_black;
        // reselection changes nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager2.setCurrentItem(tab.getPosition());
                View customView = tab.getCustomView();
                if (customView != null) {
                    if (customView instanceof TextView) {
                        TextView textView = (TextView) customView;
                        textView.setTextSize(18);
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_blue));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    if (customView instanceof TextView) {
                        TextView textView = (TextView) customView;
                        textView.setTextSize(14);
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_black));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first tab is selected while attach() fills the tabs, which happens before the
        // listener above is added. The selected tab is therefore styled here by hand so that it
        // matches later selections.
        mViewPager2.setCurrentItem(mTabLayout.getSelectedTabPosition(), false);
        View customView = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()).getCustomView();
        if (customView != null) {
            if (customView instanceof TextView) {
                TextView textView = (TextView) customView;
                textView.setTextSize(18);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_blue));
            }
        }
    }


    /**
     * Besides binding views, this registers the fragment as click handler for the search bar, map
     * icon, filter bar and open-location button, then starts data loading.
     */
    private void initView(View view) {
        xBannerView = view.findViewById(R.id.kxBanner_Id);
        img_head = view.findViewById(R.id.img_head);
        img_map = view.findViewById(R.id.img_map);
        fl_viewpager_container = view.findViewById(R.id.fl_viewpager_container);
        fl_tab_container = view.findViewById(R.id.fl_tab_container);
        ll_search_container = view.findViewById(R.id.ll_search_container);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        tv_station = view.findViewById(R.id.tv_station);
        tv_screen_content = view.findViewById(R.id.tv_screen_content);
        ll_screen_content = view.findViewById(R.id.ll_screen_content);
        fl_container = view.findViewById(R.id.fl_container);
        tv_open = view.findViewById(R.id.tv_open);

        mTabLayout = view.findViewById(R.id.tabLayout);
        mViewPager2 = view.findViewById(R.id.viewpager2);

        ll_search_container.setOnClickListener(this);
        img_map.setOnClickListener(this);
        ll_screen_content.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        initData();
    }

    /**
     * The permission check runs on every resume, so the pager appears as soon as the user comes
     * back from the permission dialog or the system settings with access granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: IndexFragment 11111111111");
        initLocation();
    }

    /**
     * Either fine or coarse location counts as granted. When it is granted, the prompt container
     * fl_container is hidden and the pager is shown; when it is not, the reverse happens.
     */
    private void initLocation() {
        int fine = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(TAG, "initData: fine=" + fine);
        int coarse = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.d(TAG, "initData: coarse=" + coarse);
        if (fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "initData: 已经开启定位权限");

            fl_container.setVisibility(View.GONE);
            mViewPager2.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "initData: 没有开启定位权限");

            fl_container.setVisibility(View.VISIBLE);
            mViewPager2.setVisibility(View.GONE);
        }
    }

    /**
     * Two independent requests are sent: the oil list that feeds the filter popup, then the
     * payment account cards.
     */
    public void initData() {
        mNetWorkPresenter = new NetWorkPresenter(getActivity());
        mNetWorkPresenter.onCreate();

        selectOilsInfo();
        selectPayaccountList();
    }

    /**
     * Backs mCardAdapter. Index 0 is flagged as selected when filled, matching the first account
     * saved as the default.
     */
    private List<ModelBean> listData;
    private CardAdapter mCardAdapter;

    /**
     * 查询车主信息列表
     */
    private void selectPayaccountList() {
        // A fresh list and adapter are built on every call, so a rebuilt view starts with no cards
        // until the reply arrives.
        listData = new ArrayList<>();
        mCardAdapter = new CardAdapter(getActivity(), listData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mCardAdapter);

        // The filter bar text starts from the stored "reserve3" value. Picking an oil in the popup
        // later overwrites it, and this text is what confirm sends as commodityName.
        String reserve3 = SpUtils.getString(getActivity(), "reserve3");
        tv_screen_content.setText("" + reserve3);
        String mobile = SpUtils.getString(getActivity(), "mobile");
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);

        Log.d(TAG, "initData: map=" + map.toString());
        // The reply is decrypted with AESEncrypt and parsed with fastjson. A "resCode" key makes
        // the callback log and stop. Otherwise "code" and "message" are copied into the bean, and
        // only code 0 fills the cards.
        mNetWorkPresenter.selectPayaccountList(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean bean) {
                if (bean == null) {
                    return;
                }
                String decrypt = AESEncrypt.decrypt(bean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " selectPayaccountList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            return;
                        }
                        Log.d(TAG, " selectPayaccountList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        // A missing or non-numeric "code" throws here, and the catch below
                        // swallows it, so the card list stays empty with no toast.
                        bean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                        bean.setMessage("" + jsonObject.get("message"));

                        if (bean.getCode() == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Log.d(TAG, "onSuccess: jsonArray=" + jsonArray);
                            // A null or empty "data" array leaves the cards empty and sets no card
                            // click listener.
                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject item = (JSONObject) jsonArray.get(i);
                                    if (item != null) {
                                        ModelBean modelBean = new ModelBean();
                                        // Only the first entry starts selected, for example three
                                        // accounts give flags true, false, false.
                                        if (i == 0) {
                                            modelBean.setSelect(true);
                                        } else {
                                            modelBean.setSelect(false);
                                        }
                                        modelBean.setJsonObject(item);
                                        listData.add(modelBean);
                                    }
                                }

                                /**
                                 * 默认为第一张卡
                                 */
                                JSONObject item = (JSONObject) jsonArray.get(0);
                                // The first account's fields are saved to SpUtils under fixed
                                // keys, with its "id" stored as "payId". The tap handler below
                                // writes the same key set, so the stored values always describe
                                // the account chosen most recently.
                                if (item != null) {
                                    String acctMobile = JsonUtil.strCheckNull(item.get("acctMobile"));
                                    String driid = JsonUtil.strCheckNull(item.get("driid"));
                                    String acctName = JsonUtil.strCheckNull(item.get("acctName"));
                                    String userId = JsonUtil.strCheckNull(item.get("userId"));
                                    String institutionId = JsonUtil.strCheckNull(item.get("institutionId"));
                                    String id = JsonUtil.strCheckNull(item.get("id"));
                                    String vehicleNumber = JsonUtil.strCheckNull(item.get("vehicleNumber"));

                                    SpUtils.putJsonString(getActivity(), "acctMobile", acctMobile);
                                    SpUtils.putJsonString(getActivity(), "driid", driid);
                                    SpUtils.putJsonString(getActivity(), "acctName", acctName);
                                    SpUtils.putJsonString(getActivity(), "userId", userId);
                                    SpUtils.putJsonString(getActivity(), "institutionId", institutionId);
                                    SpUtils.putJsonString(getActivity(), "payId", id);
                                    SpUtils.putJsonString(getActivity(), "vehicleNumber", vehicleNumber);

                                    // The host is told about the default account without any tap,
                                    // so it can act on it right after loading.
                                    if (mOnIndexToScanCodeListener != null) {
                                        mOnIndexToScanCodeListener.onIndexToScanCode(item);
                                    }
                                }

                                // Items were added straight into the list the adapter holds, so
                                // one full refresh after the loop shows them all.
                                mCardAdapter.notifyDataSetChanged();

                                // The card tap handler is attached only after a successful,
                                // non-empty reply; until then taps on cards do nothing here.
                                mCardAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(JSONObject item) {
                                        if (item != null) {
                                            Log.d(TAG, "onItemClick: item=" + item.toJSONString());
                                            String acctMobile = JsonUtil.strCheckNull(item.get("acctMobile"));
                                            String driid = JsonUtil.strCheckNull(item.get("driid"));
                                            String acctName = JsonUtil.strCheckNull(item.get("acctName"));
                                            String userId = JsonUtil.strCheckNull(item.get("userId"));
                                            String institutionId = JsonUtil.strCheckNull(item.get("institutionId"));
                                            String id = JsonUtil.strCheckNull(item.get("id"));
                                            String vehicleNumber = JsonUtil.strCheckNull(item.get("vehicleNumber"));

                                            SpUtils.putJsonString(getActivity(), "acctMobile", acctMobile);
                                            SpUtils.putJsonString(getActivity(), "driid", driid);
                                            SpUtils.putJsonString(getActivity(), "acctName", acctName);
                                            SpUtils.putJsonString(getActivity(), "userId", userId);
                                            SpUtils.putJsonString(getActivity(), "institutionId", institutionId);
                                            SpUtils.putJsonString(getActivity(), "payId", id);
                                            SpUtils.putJsonString(getActivity(), "vehicleNumber", vehicleNumber);

                                            // The static flag is set before both listener calls,
                                            // so code that reads it from inside those callbacks
                                            // already sees true.
                                            RefuelingFragment.isFlag = true;
                                            if (mOnIndexToScanCodeListener != null) {
                                                mOnIndexToScanCodeListener.onIndexToScanCode(item);
                                            }
                                            // Runs after the scan-code listener. Since
                                            // onCreateView wires mRefuelingFragment here, that
                                            // child is notified once the new account is stored.
                                            if (mOnIndexToRefuelingListener != null) {
                                                mOnIndexToRefuelingListener.onIndexToRefueling();
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.d(TAG, "onSuccess: message=" + bean.getMessage());
                            new CustomToast(getActivity(), "" + bean.getMessage(), Toast.LENGTH_SHORT).showToast();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Network failures only show the error text as a short toast; the card list keeps
                // whatever it had.
                new CustomToast(getActivity(), "" + error, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    /**
     * Created once and cleared by each selectOilsInfo call, then filled by its callback. The
     * popup's OilAdapter is built over this same list, so it shows whatever has arrived by the
     * time the popup opens.
     */
    private List<ModelBean> oilList = new ArrayList<>();

    /**
     * 商品表名称
     */
    private void selectOilsInfo() {
        Log.d(TAG, "selectOilsInfo: 商品名称(油品品目表)");
        // The oil list request carries no parameters.
        Map<String, Object> map = new HashMap<>();
        oilList.clear();
        mNetWorkPresenter.selectOilsInfo(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean bean) {
                if (bean == null) {
                    return;
                }

                String decrypt = AESEncrypt.decrypt(bean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " selectOilsInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            return;
                        }
                        Log.d(TAG, " selectOilsInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        bean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                        bean.setMessage("" + jsonObject.get("message"));

                        // Same reply handling as the account request: a "resCode" key or a nonzero
                        // code stops the list from filling, and code 0 appends each non-null entry
                        // unselected.
                        if (bean.getCode() == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject item = (JSONObject) jsonArray.get(i);
                                    if (item != null) {
                                        ModelBean modelBean = new ModelBean();
                                        modelBean.setJsonObject(item);
                                        modelBean.setSelect(false);
                                        oilList.add(modelBean);
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "onSuccess: message=" + bean.getMessage());
                            // Server-side failures here use a long toast, while network errors
                            // below use a short one.
                            new CustomToast(getActivity(), "" + bean.getMessage(), Toast.LENGTH_LONG).showToast();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                new CustomToast(getActivity(), "" + error, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    //固定方式传递该数据给筛选界面的子控件RecyclerView
    private List<OilNumber> orderList = new ArrayList<>();

    /**
     * Replaced with OilUtils.getBrand() each time the popup opens; the initial empty list is never
     * shown.
     */
    private List<OilNumber> brandList = new ArrayList<>();

    /**
     * The map icon and the open-location button share one path: open the map when permission
     * exists, otherwise show the permission prompt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_map:
                Log.d(TAG, "onClick: 先申请权限，后跳转到地图页面");

                showLocationInfoDialog();
                break;
            case R.id.ll_screen_content:
                Log.d(TAG, "onClick: 弹出框条件");
                screenCondition();
                break;
            case R.id.ll_search_container:
                Log.d(TAG, "onClick: 搜索页面");
                startActivity(new Intent(getActivity(), SearchPageActivity.class));
                break;
            case R.id.tv_open:
                Log.d(TAG, "onClick: 开启定位");
                showLocationInfoDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Setting myConnection to null after unbinding keeps a later initService from unbinding the
     * same connection a second time. A popup still on screen is dismissed so it does not outlive
     * the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myConnection != null) {
            getActivity().unbindService(myConnection);
            myConnection = null;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Filter type sent on confirm. Picking an order key sets it to 0 or 1. Confirm turns 0 into 2
     * and 1 into 3 when a distance is set, and forces 4 when no order item is selected.
     */
    private int type; //0 价格优先

    /**
     * Each call inflates a new popup and builds new adapters, replacing the fields from the
     * previous opening. The cast requires the host to be MainActivity. The popup height is the
     * pager container's height plus MainActivity's main container height.
     */
    private void screenCondition() {
        int mainContainerHeight = ((MainActivity) getActivity()).ll_main_container.getHeight();
        //自定义布局展示
        View inflate = getLayoutInflater().inflate(R.layout.popup_screen_condition_layout, null, false);
        // The popup is as wide as the screen.
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, fl_viewpager_container.getHeight() + mainContainerHeight);
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup drops down just below the tab strip.
        mPopupWindow.showAsDropDown(fl_tab_container);

        LinearLayout ll_screenCondition_container = inflate.findViewById(R.id.ll_screenCondition_container);
        TextView tv_quota = inflate.findViewById(R.id.tv_quota);
        tv_cancel = inflate.findViewById(R.id.tv_cancel);
        tv_confirm = inflate.findViewById(R.id.tv_confirm);
        mSeekBar = inflate.findViewById(R.id.mSeekBar);
        mRecyclerView1 = inflate.findViewById(R.id.mRecyclerView1);
        mRecyclerView2 = inflate.findViewById(R.id.mRecyclerView2);
        mRecyclerView3 = inflate.findViewById(R.id.mRecyclerView3);
        // Starts from the slider's initial position, so confirming without dragging sends that
        // value as the distance.
        curProgress = mSeekBar.getProgress();
        // Tapping the outer container, outside the inner controls, closes the popup without
        // posting anything.
        ll_screenCondition_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) tv_quota.getLayoutParams();

        // Margins are read once from the label's layout params when the popup opens; only the left
        // one feeds the position formula.
        final int leftMargins = LP.leftMargin;
        final int topMargins = LP.topMargin;
        final int rightMargins = LP.rightMargin;
        final int bottomMargins = LP.bottomMargin;

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is shown and stored as 1, so after any drag curProgress is at least 1
                // and the confirm check curProgress > 0 passes.
                if (progress <= 1) {
                    progress = 1;
                }
                curProgress = progress;
                Log.d(TAG, "onProgressChanged: curProgress=" + curProgress);
                tv_quota.setText(progress + "km");
                int auto_width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                tv_quota.measure(auto_width, auto_width);  //进行测量
                int textViewWidth = tv_quota.getMeasuredWidth();

                int height_auto = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                tv_quota.measure(height_auto, height_auto);  //进行测量
                // Uses the slider's measured width from its last layout pass; the label has just
                // been re-measured for its new text.
                int seekBarWidth = mSeekBar.getMeasuredWidth();

                // 让距离文字随滑块位置水平移动
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_quota.getLayoutParams();
                // Example with max 100, seekBarWidth 800, textViewWidth 60, leftMargins 10 and
                // progress 50: 0.5*800 - (50*50)/100 = 400 - 25 = 375. At progress 100 the label
                // sits at 800 - 50 = 750, so it tracks the thumb without running off the right
                // end.
                linearParams.leftMargin = (int) (((double) progress / mSeekBar.getMax()) * seekBarWidth - (((double) (textViewWidth - leftMargins) * progress) / mSeekBar.getMax()));
                tv_quota.setLayoutParams(linearParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Order and brand choices are fixed lists from OilUtils; only the oil choices come from
        // the server.
        orderList = OilUtils.getOrder();
        brandList = OilUtils.getBrand();

        // Each grid has four columns. A new GridLayoutManager is made per RecyclerView because one
        // manager can be attached to only one RecyclerView.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView1.setLayoutManager(gridLayoutManager);

        mOrderAdapter = new OrderAdapter(getActivity(), orderList);
        mRecyclerView1.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                Log.d(TAG, "onItemClick: key=" + key);
                // Only these two keys change type; any other order key leaves the previous value.
                if ("价格优先".equals(key)) {
                    type = 0;
                } else if ("距离优先".equals(key)) {
                    type = 1;
                }

                // The badge counts selections across all three grids. All three adapters are
                // assigned before this method returns, so they exist by the time a tap can arrive.
                int count = mOrderAdapter.getSelectedItem().size() + mOilAdapter.getSelectedItem().size() + mBrandAdapter.getSelectedItem().size();
                tv_confirm.setText("完成(已选" + count + ")");
            }
        });

        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView2.setLayoutManager(gridLayoutManager);

        mOilAdapter = new OilAdapter(getActivity(), oilList);
        mRecyclerView2.setAdapter(mOilAdapter);
        mOilAdapter.setOnItemClickListener(new OilAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.d(TAG, "onItemClick: jsonObject=" + jsonObject.toJSONString());
                    // The chosen product name is written to the filter bar right away, before
                    // confirm, and confirm sends that text as commodityName.
                    String productName = JsonUtil.strCheckNull(jsonObject.get("productName"));
                    tv_screen_content.setText("" + productName);

                    int count = mOrderAdapter.getSelectedItem().size() + mOilAdapter.getSelectedItem().size() + mBrandAdapter.getSelectedItem().size();
                    tv_confirm.setText("完成(已选" + count + ")");
                }
            }
        });

        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView3.setLayoutManager(gridLayoutManager);

        mBrandAdapter = new BrandAdapter(getActivity(), brandList);
        mRecyclerView3.setAdapter(mBrandAdapter);
        mBrandAdapter.setOnItemClickListener(new BrandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                Log.d(TAG, "onItemClick: key=" + key);

                int count = mOrderAdapter.getSelectedItem().size() + mOilAdapter.getSelectedItem().size() + mBrandAdapter.getSelectedItem().size();
                tv_confirm.setText("完成(已选" + count + ")");
            }
        });

        // Cancel clears the selected flags in all three grids and resets the badge but keeps the
        // popup open. It does not reset type, the slider or the filter bar text.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_confirm.setText("完成(已选)");

                if (mOrderAdapter.getSelectedItem() != null) {
                    for (int i = 0; i < mOrderAdapter.getSelectedItem().size(); i++) {
                        mOrderAdapter.getSelectedItem().get(i).setSelect(false);
                    }
                }
                mOrderAdapter.notifyDataSetChanged();

                if (mOilAdapter.getSelectedItem() != null) {
                    for (int i = 0; i < mOilAdapter.getSelectedItem().size(); i++) {
                        mOilAdapter.getSelectedItem().get(i).setSelect(false);
                    }
                }
                mOilAdapter.notifyDataSetChanged();

                if (mBrandAdapter.getSelectedItem() != null) {
                    for (int i = 0; i < mBrandAdapter.getSelectedItem().size(); i++) {
                        mBrandAdapter.getSelectedItem().get(i).setSelect(false);
                    }
                }
                mBrandAdapter.notifyDataSetChanged();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: choosing the first order key (type 0) with the slider dragged to 5
                // gives type 2 and distance "5". With nothing selected in the order grid, type
                // becomes 4 whatever came before.
                if (type == 0 && curProgress > 0) {
                    //价格优先
                    type = 2;
                } else if (type == 1 && curProgress > 0) {
                    //距离优先
                    type = 3;
                }
                if (mOrderAdapter.getSelectedItem().size() == 0) {
                    //综合排序
                    type = 4;
                }

                Map<String, String> map = new HashMap<>();
                map.put("key", "screenCondition");
                map.put("distance", curProgress + "");
                map.put("type", type + "");
                map.put("commodityName", tv_screen_content.getText().toString());
                // Posted as sticky, so a subscriber that registers later still gets the last
                // filter map; the "key" entry marks it as a screenCondition update.
                EventBus.getDefault().postSticky(map);
                // Reset after posting so the next popup starts from price-first with no distance
                // until its slider position is read.
                curProgress = 0;
                type = 0;
                mPopupWindow.dismiss();
            }
        });
    }

    private int curProgress = 0;

    /**
     * 动态权限
     */
    private void showLocationInfoDialog() {
        Log.d(TAG, "showLocationInfoDialog: 地理位置");
        // With fine or coarse access the map screen opens directly. Otherwise a CustomDialog
        // explains the need, and only its confirm button starts the runtime request.
        int fine = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(TAG, "showLocationInfoDialog: fine=" + fine);
        int coarse = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.d(TAG, "showLocationInfoDialog: coarse=" + coarse);
        if (fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(getActivity(), GeographyActivity.class));
        } else {
            Log.d(TAG, "showLocationInfoDialog: 没有开启定位权限");
            CustomDialog customDialog = new CustomDialog(getActivity());
            customDialog.showLocationInfoDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 什么也不用");
                }

                @Override
                public void onConfirm() {
                    initPermission();
                }
            });
        }
    }

    /**
     * On Android 6.0 and later the three location permissions are requested at runtime; on older
     * versions the app's system settings page is opened.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //第一次申请
            Log.d(TAG, "initPermission: Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
            Log.d(TAG, "initPermission: 第一次申请");
            requestPermissions(AUTH_BASE_ARR, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            goSystemSetting();
        }
    }

    /**
     * Opens the system details page for this package so the user can grant permissions by hand.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * A foreground grant leads on to the background-location request. A refusal sends the user to
     * settings. The background result, granted or not, rebinds LocationService through
     * initService.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                //用户反馈
                Log.d(TAG, "onRequestPermissionsResult: grantResults[0] =" + (grantResults.length > 0 ? grantResults[0] : ""));
                // Only the first result, fine location, decides the branch; an empty result array
                // counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult: 用户反馈定位权限成功");
                    //请求后台地理位置权限(用于app在后台使用定位)
                    requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND);
                } else {
                    //其他情况(1：拒绝 , -1:使用时允许)
                    Log.d(TAG, "onRequestPermissionsResult: 其他情况(1：拒绝 , -1:使用时允许)");
                    goSystemSetting();
                }
                break;
            case MY_PERMISSIONS_REQUEST_BACKGROUND:
                Log.d(TAG, "onRequestPermissionsResult: 前台定位(用于Service) ### 用户反馈其他权限 ###  MY_PERMISSIONS_REQUEST_BACKGROUND #### grantResults[0]=" + (grantResults.length > 0 ? grantResults[0] : ""));
                //redo Service
                initService();
                break;
            default:
                break;
        }
    }

    /**
     * On connect it registers a LocationService callback. From then on every location update
     * overwrites the static Constants coordinates that other screens read.
     */
    private class MyConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on LocationService returning its MyBinder from onBind.
            myBinder = (LocationService.MyBinder) service;
            if (myBinder != null) {
                myBinder.getService().setCallBack(new LocationService.CallBack() {
                    @Override
                    public void onLocationChanged(double latitude, double longitude) {
                        Log.d(TAG, "onLocationChanged:(" + latitude + "," + longitude + ")");
                        // Latitude and longitude are written one after the other, with no other
                        // synchronisation in this class.
                        Constants.M_LATITUDE = latitude;
                        Constants.M_LONGITUDE = longitude;
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: name=" + name);
        }
    }

    /**
     * Pager adapter that hands back the fragment instances already in the list instead of creating
     * new ones; the item count equals the list size, which is one here.
     */
    public class MyFragmentAdapter extends FragmentStateAdapter {
        private List<Fragment> listFragments;

        public MyFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> listFragments) {
            super(fragmentManager, lifecycle);
            this.listFragments = listFragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the existing instance at this position, so the pager shows the same
            // RefuelingFragment object that onCreateView wired as the refueling listener.
            return listFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return listFragments.size();
        }
    }
}
