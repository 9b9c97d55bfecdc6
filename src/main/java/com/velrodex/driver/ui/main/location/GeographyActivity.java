/*
 * Shows a map centred on the device's position, loads nearby fuel stations as markers, and lets
 * the user open a station's details or navigate to it. The first location fix animates the camera;
 * each finished camera move, and each filter event from onScreening, reverse-geocodes the map
 * centre through latLngToAddress. That result sets the town label, clears and redraws the centre
 * pin and ring, then calls initData, which requests stations and adds one marker per station. The
 * filter fields distance and commodityName are shared by onScreening and initData. Tapping a
 * marker shows a price bubble, and tapping the bubble opens a bottom popup with navigation and
 * details buttons.
 */
package com.velrodex.driver.ui.main.location;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.ui.main.screen.RefuelingScreeningActivity;
import com.velrodex.driver.ui.main.search.StationDetailsActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.JsonUtil;
import com.velrodex.driver.utils.PackageUtil;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomDialog;
import com.velrodex.driver.view.CustomToast;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clicks on the back, filter and search views arrive through this class's onClick.
 */
public class GeographyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GeographyActivity";
    private TextView tv_back;
    private TextView tv_address;
    private TextView tv_content;
    private ImageView img_search_mirror;
    //声明LocationClient类
    private LocationClient mLocationClient;
    private MapView mMapView = null;
    /**
     * Every overlay, listener and InfoWindow in this screen goes through this one map instance.
     */
    public BaiduMap mBaiduMap;
    private NetWorkPresenter mNetWorkPresenter;
    private BitmapDescriptor mMarker;
    private BitmapDescriptor mDefaultBitmap;
    private GeoCoder mGeoCoder;
    private List<LatLng> mLatLngArray;
    private LatLngBounds latlngBounds;
    /**
     * Replaced by a new list on each initData call and filled from the latest station response
     * only.
     */
    private List<JSONObject> listData;
    /**
     * Holds only the most recent popup; each bubble tap builds a new one and overwrites this
     * reference.
     */
    private PopupWindow mPopupWindow;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScreening(Map<String, String> event) {
        if (event != null) {
            Log.d(TAG, "onScreening: event=" + event.toString());
            // This local is the event kind and hides the field type, which stays the fixed request
            // type sent by initData.
            String type = event.get("type");
            if ("ScreeningType".equals(type)) {
                String key1 = event.get("key1");
                String key2 = event.get("key2");
                // Both fields are overwritten even with empty strings; an empty key2 makes
                // initData fall back to the saved "reserve3" value.
                distance = key1;
                commodityName = key2;
                if ("".equals(key1) && "".equals(key2)) {
                    tv_content.setText("");
                } else {
                    if (!"".equals(key1)) {
                        // For example, key1 "10" and key2 "92#" give the label "10km内 92#".
                        tv_content.setText(key1 + "km内 " + key2);
                    } else {
                        // With key1 empty the label is a space followed by key2, for example "
                        // 95".
                        tv_content.setText(key1 + " " + key2);
                    }
                }
                // Reloads as a map move does: the reverse geocode of the centre clears the old
                // markers, redraws the centre pin and ring, then calls initData.
                latLngToAddress(mBaiduMap.getMapStatus().target);
            }
            // Sticky events stay cached after delivery, so without this removal the same filter
            // would be delivered again on the next register call.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    //声明定位回调监听器
    //连续定位
    private boolean isFirstLoc = true; // 是否首次定位
    private BDAbstractLocationListener continueLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes can arrive after the map reference is gone, so they are dropped rather than
            // applied.
            if (location == null || mBaiduMap == null) {
                return;
            }

            // The fix's radius and direction drive the accuracy halo and heading of the built-in
            // location dot.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                Log.d(TAG, "onReceiveLocation: oneLocationListener");
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                MapStatus mMapStatus = builder.target(ll).zoom(18.0f).build();
                // Zoom 18 is a close street-level view; once this animation ends,
                // onMapStatusChangeFinish fires and starts the first geocode and station load.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            }
        }
    };

    /**
     * Empty means initData substitutes the saved "reserve3" preference before sending.
     */
    private String commodityName = "";
    /**
     * Sent unchanged with every station request.
     */
    private String type = "5";
    /**
     * Replaced by key1 from onScreening, which may be an empty string.
     */
    private String distance = "30";//无筛选默认是30km

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops any further filter event from reaching a map that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        //停止定位服务
        mLocationClient.stop();
        //关闭图层定位
        mBaiduMap.setMyLocationEnabled(false);
        //程序退出时释放反地理编码检索对象
        mGeoCoder.destroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()
        mMapView.onDestroy();
        // The reference is dropped after the map view releases its resources.
        mMapView = null;

        super.onDestroy();
        // A popup still showing is dismissed so it is not left attached to a finished window.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry, and the window pans rather than resizes when input
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_geography_location);
        // The presenter must exist before any camera move can call initData.
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();
        // initView builds the map, geocoder and location client, all of which the EventBus handler
        // registered next relies on.
        initView();
        // Registered once the views and the map exist: a sticky filter is delivered at once.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Markers are not removed here; latLngToAddress clears the map before calling this method.
        listData = new ArrayList<>();
        // After the fallback the field keeps that value, so later loads reuse it until onScreening
        // sets it again.
        if ("".equals(commodityName)) commodityName = SpUtils.getString(this, "reserve3");
        String userId = SpUtils.getString(this, "userId");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("commodityName", commodityName);
        map.put("distance", distance);
        map.put("type", type);
        // The position sent comes from Constants.M_LONGITUDE and M_LATITUDE, not from the geocoded
        // map centre.
        map.put("lon", Constants.M_LONGITUDE + "");
        map.put("lat", Constants.M_LATITUDE + "");
        map.put("stationBrand", "");
        Log.d(TAG, "selectStationList: map=" + map.toString());
        // The request is asynchronous; markers are added on the callback, after the centre pin and
        // ring are already drawn.
        mNetWorkPresenter.selectStationList(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean mJsonDataBean) {
                if (mJsonDataBean == null) return;
                // The reply's payload is AES-decrypted with the shared key before it can be parsed
                // as JSON.
                String mStrData = AESEncrypt.decrypt(mJsonDataBean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(mStrData);
                    if (jsonObject != null) {
                        // A reply carrying resCode is only logged, and no markers are added for
                        // it.
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " selectStationList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            return;
                        }
                        Log.d(TAG, "selectStationList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        // A missing code throws a NullPointerException, caught below, so nothing
                        // is drawn.
                        mJsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                        mJsonDataBean.setMessage(jsonObject.get("message") + "");
                        // Only code 0 leads to markers; any other code is stored on the bean and
                        // ignored.
                        if (mJsonDataBean.getCode() == 0) {
                            JSONObject mDataObject = (JSONObject) jsonObject.get("data");
                            if (mDataObject != null) {
                                // A missing list yields null, and the size call then throws into
                                // the catch below.
                                JSONArray mJSONArray = mDataObject.getJSONArray("list");
                                for (int i = 0; i < mJSONArray.size(); i++) {
                                    JSONObject json = (JSONObject) mJSONArray.get(i);
                                    if (json != null) {
                                        listData.add(json);
                                    }
                                }
                                Log.d(TAG, "onSuccess: listData=" + listData.toString());
                                // A second pass turns each kept item into a marker, in response
                                // order.
                                for (int i = 0; i < listData.size(); i++) {
                                    JSONObject itemObject = listData.get(i);
                                    if (itemObject != null) {
                                        // getDoubleValue gives 0 for a missing key, so a station
                                        // without coordinates is placed at latitude 0, longitude
                                        // 0.
                                        double lat = itemObject.getDoubleValue("lat");
                                        double lng = itemObject.getDoubleValue("lng");
                                        // A commodityPrice that is not a string throws
                                        // ClassCastException, ending the loop; markers added
                                        // before it remain.
                                        String commodityPrice = (String) itemObject.get("commodityPrice");
                                        Bundle extrInfo = new Bundle();
                                        // The whole station object travels with its marker;
                                        // onMarkerClick reads it back under the same "json" key.
                                        extrInfo.putSerializable("json", itemObject);
                                        LatLng point = new LatLng(lat, lng);
                                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_station_marker);
                                        OverlayOptions option = new MarkerOptions()
                                                .position(point)
                                                .title(commodityPrice)
                                                .draggable(true)
                                                .extraInfo(extrInfo)
                                                .icon(bitmap).visible(true);
                                        //在地图上添加Marker，并显示
                                        mBaiduMap.addOverlay(option);
                                    }
                                }
                                Log.d(TAG, "onSuccess: listData.size=" + listData.size());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Request failures only show the error text; the map keeps its cleared state with
                // the centre pin.
                new CustomToast(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_address = findViewById(R.id.tv_address);
        tv_content = findViewById(R.id.tv_content);
        img_search_mirror = findViewById(R.id.img_search_mirror);

        //地理编码
        mGeoCoder = GeoCoder.newInstance();

        mMapView = findViewById(R.id.mMapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // This placeholder stays until the first successful reverse geocode writes the town.
        tv_address.setText("定位中...");

        tv_content.setOnClickListener(this);
        img_search_mirror.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        mMapView.showZoomControls(false);//隐藏缩放工具（加减号）
        // Only the finish callback does work, so a drag triggers one reload when it ends, not one
        // per frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Log.d(TAG, "onMapStatusChangeFinish:  改变结束之后，获取地图可视范围的中心点坐标");
                // The target is the map's visible centre, not the device position.
                LatLng latLng = mapStatus.target;
                Log.d(TAG, "onMapStatusChangeFinish ###############: latLng=" + latLng);
                if (latLng != null) {
                    Log.d(TAG, "onMapStatusChangeFinish: (" + latLng.longitude + "," + latLng.latitude + ")");
                    //根据经纬度转化为地址
                    latLngToAddress(latLng);
                }
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //隐藏气泡
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                // The centre pin has no extra info, so tapping it skips the bubble and is still
                // consumed below.
                JSONObject itemObject = extraInfo == null ? null : (JSONObject) extraInfo.get("json");
                if (itemObject != null) {
                    Log.d(TAG, "onMarkerClick: itemObject=" + itemObject.toJSONString());
                    Log.d(TAG, "onMarkerClick: 点击了.............");
                    LatLng positionLatLng = marker.getPosition();
                    Log.d(TAG, "onMarkerClick: positionLatLng.latitude= " + positionLatLng.latitude);
                    Log.d(TAG, "onMarkerClick:  positionLatLng.longitude= " + positionLatLng.longitude);
                    String commodityPrice = JsonUtil.strCheckNull(itemObject.get("commodityPrice"));
                    View bubble = getLayoutInflater().inflate(R.layout.bubble_layout, null);
                    TextView tv_commodityPrice = bubble.findViewById(R.id.tv_commodityPrice);
                    // The integer part is grouped by threes with exactly two decimals, so "7.5"
                    // becomes "7.50" and "1234.5" becomes "1,234.50".
                    DecimalFormat decimalFormat = new DecimalFormat("###############,##0.00");
                    // A commodityPrice that is not a number is shown as it came.
                    String priceText = commodityPrice;
                    try {
                        double price = Double.parseDouble(commodityPrice);
                        priceText = decimalFormat.format(price);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tv_commodityPrice.setText(priceText + "元/升");
                    // The -50 y offset lifts the bubble above the pin rather than covering it.
                    InfoWindow infoWindow = new InfoWindow(bubble, positionLatLng, -50);
                    mBaiduMap.showInfoWindow(infoWindow);
                    // Each tap on the bubble inflates and shows a fresh popup filled from this
                    // marker's station object.
                    tv_commodityPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View popUpView = getLayoutInflater().inflate(R.layout.popup_graphy_layout, null, false);
                            //参数为1.View 2.宽度 3.高度 4.是否获取焦点
                            mPopupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            //设置进入退出动画
                            mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                            //参数为父视图、对齐方式和 x、y的偏移量
                            mPopupWindow.showAtLocation(mMapView, Gravity.BOTTOM, 80, 17);
                            //设置是否获取焦点
                            mPopupWindow.setFocusable(true);
                            //设置是否能够被触摸
                            mPopupWindow.setTouchable(true);
                            // 设置是否点击PopupWindow之外的地方消失,如果为ture,内容此处是按返回键PopupWindow也会消失.
                            mPopupWindow.setOutsideTouchable(true);
                            TextView tv_stationName = popUpView.findViewById(R.id.tv_stationName);
                            // This local hides the header field tv_address, so the text goes to
                            // the popup, not the map header.
                            TextView tv_address = popUpView.findViewById(R.id.tv_address);
                            TextView tv_transportMileage = popUpView.findViewById(R.id.tv_transportMileage);//距离

                            TextView tv_navigation = popUpView.findViewById(R.id.tv_navigation);//导航
                            TextView tv_next = popUpView.findViewById(R.id.tv_next);//下一步

                            String transportMileage = JsonUtil.strCheckNull(itemObject.get("transportMileage"));
                            String address = JsonUtil.strCheckNull(itemObject.get("address"));
                            String stationName = JsonUtil.strCheckNull(itemObject.get("stationName"));//站点名字
                            tv_stationName.setText("" + stationName);
                            tv_address.setText("" + address);
                            tv_transportMileage.setText(transportMileage + "km");//转运距离
                            // areaRegion is joined to the station name to form the destination
                            // label for navigation.
                            String areaRegion = JsonUtil.strCheckNull(itemObject.get("areaRegion"));
                            // The marker position, not the JSON lat and lng, is captured for the
                            // navigation listener.
                            double latitude = positionLatLng.latitude;
                            double longitude = positionLatLng.longitude;
                            tv_navigation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 导航（打开百度地图）
                                    showNavigationDialog(latitude, longitude, areaRegion, stationName);
                                }
                            });
                            tv_next.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 点击下一步,进入站点详情(传值)

                                    if (itemObject != null) {
                                        Log.d(TAG, "onItemClick: jsonObject=" + itemObject.toJSONString());
                                        Intent intent = new Intent(getApplicationContext(), StationDetailsActivity.class);
                                        // The station is passed as a JSON string under "json", in
                                        // the same shape the list response gave it.
                                        intent.putExtra("json", itemObject.toJSONString());
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    });
                }

                // Returning true consumes every marker tap, including taps on the centre pin.
                return true;
            }
        });

        initLocation();

    }

    /**
     * Nothing is launched until the dialog is confirmed; cancel only logs.
     */
    private void showNavigationDialog(double latitude, double longitude, String areaRegion, String stationName) {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showNavigationDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                // 取消
                Log.d(TAG, "onCancel: 取消");
            }

            @Override
            public void onConfirm() {
                // 确定,去百度地图
                gotoBaiDuMap(latitude, longitude, areaRegion, stationName);
            }
        });
    }

    private void gotoBaiDuMap(double latitude, double longitude, String areaRegion, String stationName) {
        // 去百度地图
        Log.d(TAG, "gotoBaiDuMap: 百度地图 =");
        Log.d(TAG, "gotoBaiDuMap: 百度地图 latitude=" + latitude);
        Log.d(TAG, "gotoBaiDuMap: 百度地图 longitude=" + longitude);
        Log.d(TAG, "gotoBaiDuMap: 百度地图 areaRegion=" + areaRegion);
        Log.d(TAG, "gotoBaiDuMap: 百度地图 stationName=" + stationName);
        // The external app is launched only when its package is installed; otherwise a toast is
        // shown.
        if (PackageUtil.isInstallApk(getApplicationContext(), "com.baidu.BaiduMap")) {
            try {
                // For example, latitude 30.5, longitude 114.3, areaRegion "A" and stationName "B"
                // give "destination=latlng:30.5,114.3|name:AB" in driving mode, parsed as an
                // intent: URI aimed at that package.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + latitude +
                        "," + longitude + "|name:" + areaRegion + stationName +
                        "&mode=driving&region=&src=" +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }

    }

    private void initLocation() {
        // 定位初始化
        //开启图层定位
        Log.d(TAG, "initLocation: 开启定位图层");
        // The location layer is enabled before the client starts, so the first fix can be drawn at
        // once.
        mBaiduMap.setMyLocationEnabled(true);
        try {
            // Privacy consent is set before the client is built; any exception in this block is
            // only logged and leaves location off.
            LocationClient.setAgreePrivacy(true);
            mLocationClient = new LocationClient(getApplicationContext());
            Log.d(TAG, "initLocation: mLocationClient=" + mLocationClient);
            //注册监听函数
            mLocationClient.registerLocationListener(continueLocationListener);

            LocationClientOption option = new LocationClientOption();
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            //可选，设置返回经纬度坐标类型，默认gcj02
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setCoorType("bd09ll");

            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            option.setScanSpan(1000);

            //可选，设置是否使用gps，默认false
            //使用高精度和仅用设备两种定位模式的，参数必须设置为true
            option.setOpenGps(true);
            // Address and POI details are requested, though the listener reads only coordinates,
            // radius and direction.
            option.setIsNeedAddress(true);
            option.setIsNeedLocationPoiList(true);
            //设置定位参数
            mLocationClient.setLocOption(option);

            //开启定位
            mLocationClient.start();
        } catch (Exception e) {
            Log.d(TAG, "initLocation: e=" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Every finished pan or zoom, and every filter, comes through here. The listener is replaced
     * on each call, so only the latest request's handler stays attached to the shared GeoCoder.
     */
    private void latLngToAddress(LatLng latLng) {
        //通过设置监听器，获取坐标对应的地理位置信息
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                Log.d(TAG, "onGetGeoCodeResult: 详细地址转换在经纬度***********************");
                if (geoCodeResult != null) {
                    Log.d(TAG, "onGetGeoCodeResult:00000000 ****************** ###### address=" + geoCodeResult.getAddress());
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
                // Only an error-free result redraws the map and reloads stations; any failure
                // leaves the old overlays and shows a toast.
                if (null != geoCodeResult && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    Log.d(TAG, "onGetReverseGeoCodeResult:11111111111 地址=" + geoCodeResult.getAddress());
                    Log.d(TAG, "onGetReverseGeoCodeResult:11111111111 地址=" + JSONObject.toJSONString(geoCodeResult.getAddressDetail()));
                    // The address detail is serialized and parsed back to JSON only to read its
                    // town field.
                    JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(geoCodeResult.getAddressDetail()));
                    if (json != null) {
                        String town = (String) json.get("town");
                        // A missing town becomes the text "null" through the string concatenation.
                        tv_address.setText("" + town);
                    }
                    // The pin is placed at the location the geocoder returns for the request.
                    LatLng location = geoCodeResult.getLocation();
                    Log.d(TAG, "onGetReverseGeoCodeResult:11111111111 地址 location=(" + location.latitude + "," + location.longitude + ")");
                    // This clears every overlay, including the station markers from the last load.
                    // The centre marker and circle are then redrawn, and initData re-adds the
                    // stations, so each camera move or filter fully rebuilds the map's overlays.
                    mMapView.getMap().clear();
//                    创建经纬度的点并获取点图层
                    LatLng point = new LatLng(location.latitude, location.longitude);
                    // This pin gets no extra info, which is how onMarkerClick tells it apart from
                    // station markers.
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.src_loc);
//                    添加中心点标记
                    MarkerOptions options = new MarkerOptions().position(point).icon(bitmap);
                    mBaiduMap.addOverlay(options);
                    // A ring of radius 100 is drawn around the centre pin.
                    OverlayOptions circleOptions = new CircleOptions().center(point).radius(100).fillColor(0x666495ED).stroke(new Stroke(3, 0xE66495ED));
                    mMapView.getMap().addOverlay(circleOptions);

                    Log.d(TAG, "onGetReverseGeoCodeResult: 到这里了》》》》》》》》》》》》》》》》》》》");
                    // Stations load only after the clear and redraw, so the new markers are not
                    // wiped by this rebuild.
                    initData();

                } else {
                    Toast.makeText(getApplicationContext(), "找不到该地址", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //设置反地理编码位置坐标
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // The request is asynchronous; its result reaches the listener attached just above, so
        // that listener must be set first.
        option.location(latLng);
        mGeoCoder.reverseGeoCode(option);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // 返回
                finish();
                break;
            case R.id.tv_content:
                // 加油筛选
                Log.d(TAG, "onClick: 加油筛选");
                // The filter screen is told its caller through the "type" extra.
                Intent intent = new Intent(getApplicationContext(), RefuelingScreeningActivity.class);
                intent.putExtra("type", "GeographyActivity");
                startActivity(intent);
                break;
            case R.id.img_search_mirror:
                // 搜索
                Log.d(TAG, "onClick: 搜索");
                // The search icon currently only logs.
                break;
        }
    }

    private void initPermission() {
        // From API 23 on, location permissions are requested at runtime; on older versions they
        // are granted at install and location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "iniPermission: 申请定位权限.....00000000000......");
            // App要申请后台权限，要先申请前台的位置权限
            String[] per = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
            // The answer arrives in onRequestPermissionsResult under request code 10.
            requestPermissions(per, 10);
        } else {
            initLocation();
        }
    }

    /**
     * 回调结果
     *
     * @param requestCode  请求码
     * @param permissions  权限集合
     * @param grantResults 权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: requestCode=" + requestCode);
        // Code 10 is the foreground request and code 11 the background follow-up.
        switch (requestCode) {
            case 10:
                // When foreground access is granted, location starts only once request 11 returns;
                // if background access is already held, nothing further runs here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int access_background_location = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    Log.d(TAG, "onRequestPermissionsResult: access_background_location=" + access_background_location);
                    if (access_background_location != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "onRequestPermissionsResult: 33333333333");
                        requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 11);
                    }
                } else {
                    Log.d(TAG, "onRequestPermissionsResult: 2222222222222222");
                    int access_background_location = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    Log.d(TAG, "onRequestPermissionsResult: access_background_location=" + access_background_location);
                    if (access_background_location != PackageManager.PERMISSION_GRANTED) {
                        // After a denial the background request is still made, and location starts
                        // right away without waiting for its answer.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 11);
                    }
                    // 开始定位
                    initLocation();
                }
                break;
            case 11:
                // Location starts here whether or not background access was granted.
                if (grantResults.length > 0) {
                    Log.d(TAG, "onRequestPermissionsResult: grantResults[0]=" + grantResults[0]);
                    Log.d(TAG, "onRequestPermissionsResult:定位权限申请成功 3333333333333333333");
                    Log.d(TAG, "onRequestPermissionsResult: 开启定位服务....");
                }
                // 开始定位
                initLocation();
                break;
            default:
                break;
        }
    }
}
