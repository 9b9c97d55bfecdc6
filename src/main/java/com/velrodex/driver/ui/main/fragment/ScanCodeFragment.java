/*
 * Shows a payment QR code for the driver's selected fuel card, inside a parent index fragment. The
 * selected card comes either from the parent through onIndexToScanCode, which stores a map of card
 * fields in currentGalleryMap, or as a sticky EventBus map flagged "qrCodeOne". selectCustomForDri
 * sends the card's customId to the server. The decrypted reply may block screenshots, and it
 * decides whether qrCodeOne draws the code at once or the driver must first photograph the vehicle
 * plate. That photo goes through camera permission, capture, upload, plate recognition and a plate
 * match before qrCodeOne runs. The static isCurrentFlag is shared by all instances and stops
 * onResume from querying again once an event or the photo flow has started.
 */
package com.velrodex.driver.ui.main.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseFragment;
import com.velrodex.driver.base.UploadResponse;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.listener.UploadView;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.precenter.UploadPresenter;
import com.velrodex.driver.ui.MainActivity;
import com.velrodex.driver.ui.main.card.MyFuelCardActivity;
import com.velrodex.driver.ui.main.customer.CustomerServerActivity;
import com.velrodex.driver.ui.main.location.GeographyActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.JsonUtil;
import com.velrodex.driver.view.CustomDialog;
import com.velrodex.driver.view.CustomToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码加油
 */
@SuppressLint({"NonConstantResourceId"})
public class ScanCodeFragment extends BaseFragment implements View.OnClickListener,IndexFragment.OnIndexToScanCodeListener {

    // Request code for the camera and storage request in takePhoto. onRequestPermissionsResult
    // uses it to either open the camera or send the user to the app settings page.
    private static final int CAMERA_REQ_CODE = 0x32;

    // Set in onAttach from the parent fragment and cleared in onDetach, so it is only non-null
    // while this fragment is attached.
    IndexFragment.OnIndexToScanCodeListener mOnIndexToScanCodeListener;

    private ImageView img_code;
    private ImageView img_contact;
    private TextView tv_location_station;
    private TextView tv_card;
    private TextView tv_acctMoney;

    private NetWorkPresenter mNetWorkPresenter;
    private UploadPresenter mUploadPresenter;

    private String url = "http://www.fleet.example/itms-hy-web-ah/#/ewm?";

    private static final String TAG = "ScanCodeFragment";
    //权限请求标记
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    // Request code for the second, background-location request that follows a granted foreground
    // location request. Its result is only logged.
    private static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11;

    //权限请求内容
    private static final String[] AUTH_BASE_ARR = {
            //位置信息
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    // Selected card as a raw map with customId, vehicleNumber, acctMoney (a Double) and the payer
    // fields sent with the QR request. onIndexToScanCode and selectCustomForDri write it. initData
    // reads it to re-query, and ocrVehicleNumber reads it to check the plate.
    private Map currentGalleryMap;

    //显示时是否重新查询
    public static boolean isCurrentFlag = true;//默认是true

    // Factory that attaches an empty argument bundle; the fragment reads no arguments.
    public static ScanCodeFragment newInstance() {
        Bundle args = new Bundle();
        ScanCodeFragment fragment = new ScanCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //重写onAttach方法
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment is cast to the listener interface. A non-null parent that does not
        // implement it makes attach throw ClassCastException.
        mOnIndexToScanCodeListener = (IndexFragment.OnIndexToScanCodeListener) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the parent reference so the detached fragment no longer points at it.
        if(mOnIndexToScanCodeListener!=null){
            mOnIndexToScanCodeListener =null;
        }
    }

    //===============================start==============================

    /**
     * 卸载...
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each created view registers once and
        // unregisters once. EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().unregister(this);
    }

    //粘性事件，sticky：是否开启粘性事件，false为不开启，true为开启
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onCardEvent(@NonNull Map map) {
        // The static flag is cleared first so that the next onResume does not run
        // selectCustomForDri again on the stored map, because this event starts that query itself.
        isCurrentFlag = false;
        Log.d(TAG, "onCardEvent: isCurrentFlag=" + isCurrentFlag);
        // The subscription is sticky, so the last posted map is delivered as soon as register
        // runs, even if it was posted before this fragment existed.
        if (map != null) {
            Log.d(TAG, "onScreening: eventBus=" + map.toString());
            // Only a map whose "qrCodeOne" entry equals the string "qrCodeOne" starts the query.
            // Every delivered map is still removed from the sticky store below, so it is not
            // handled again on the next registration.
            if ("qrCodeOne".equals((String) map.get("qrCodeOne"))) {
                //1-查询电子围栏，2-二维码截图，3-车牌照拍照权限
                selectCustomForDri(map);
            }

            //解决重复提交，移除粘性
            EventBus.getDefault().removeStickyEvent(map);
        }
    }

    //===============================end==============================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_code, container, false);
        //========================eventBus=================start===================
        EventBus.getDefault().register(this);
        //========================eventBus=================end===================
        initView(view);
        return view;
    }

    // Binds the views. Only the station text, the card text and the contact icon take clicks;
    // img_code and tv_acctMoney are filled later by qrCodeOne.
    private void initView(@NonNull View view) {
        img_code = view.findViewById(R.id.img_code);
        img_contact = view.findViewById(R.id.img_contact);

        tv_location_station = view.findViewById(R.id.tv_location_station);
        tv_card = view.findViewById(R.id.tv_card);
        tv_acctMoney = view.findViewById(R.id.tv_acctMoney);

        tv_location_station.setOnClickListener(this);
        tv_card.setOnClickListener(this);
        img_contact.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ScanCodeFragment 000000000000000000000+++++++++++++++++");
        // Runs on every resume, so returning from any activity rebuilds the presenters and may
        // repeat the card query.
        initData();
    }

    private void initData() {
        // Each call replaces the previous presenter instances. Later requests and callbacks use
        // whichever instance is current.
        mNetWorkPresenter = new NetWorkPresenter(getActivity());
        mNetWorkPresenter.onCreate();

        mUploadPresenter = new UploadPresenter(getActivity());
        mUploadPresenter.onCreate();
        // uploadView receives the result of mUploadPresenter.upload, which initShareDialog calls
        // after a photo is taken.
        mUploadPresenter.attachGetUpLoadFileView(uploadView);

        // isCurrentFlag starts as true and is set to false by onCardEvent and openGallery. A
        // resume after returning from the camera or after a card event therefore does not query
        // again.
        Log.d(TAG, "initData: isCurrentFlag="+isCurrentFlag);
        // currentGalleryMap stays null until onIndexToScanCode or a card event fills it; until then
        // there is no card to query for.
        if (isCurrentFlag && currentGalleryMap != null) {
            //=========================查询电子围栏，二维码截图，车牌照拍照权限start============================
            selectCustomForDri(currentGalleryMap);
            //=========================查询电子围栏，二维码截图，车牌照拍照权限end============================
        }

    }

    //=========================查询电子围栏，二维码截图，车牌照拍照权限start============================
    private void selectCustomForDri(Map currentMap) {
        //map的指向
        currentGalleryMap = currentMap;
        // The map was stored before logging, so the later plate check in ocrVehicleNumber compares
        // against this same card.
        Log.d(TAG, "selectCustomForDri: 查询电子围栏，二维码截图，车牌照拍照权限");
        Log.d(TAG, "selectCustomForDri: currentMap=" + JSONObject.toJSONString(currentMap));
        Log.d(TAG, "selectCustomForDri: currentGalleryMap=" + JSONObject.toJSONString(currentGalleryMap));
        // Only customId is sent, as the "id" entry of a new map. A map without customId sends a
        // null id.
        String customId = (String) currentMap.get("customId");
        Log.d(TAG, "selectCustomForDri: customId=" + customId);
        Map map = new HashMap();
        map.put("id", customId);
        Log.d(TAG, "selectCustomForDri ###: map=" + map);
        // Each reply here is handled the same way. retAESJsonStr is decrypted with the shared AES
        // key and parsed as JSON. A reply with "resCode" is only logged; otherwise "code" 0 means
        // success and "data" holds the payload. Any parse or cast exception is caught and printed,
        // and the screen is left unchanged.
        mNetWorkPresenter.selectCustomForDri(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean bean) {
                if (bean == null) {
                    return;
                }

                //AES解密
                String retAESJsonStr = bean.getRetAESJsonStr();

                String result = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);

                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " selectCustomForDri ### onSuccess: jsonObject="+jsonObject.toJSONString());
                        } else {
                            Log.d(TAG, " selectCustomForDri ### onSuccess: jsonObject="+jsonObject.toJSONString());
                            // "code" is read through toString, so both a numeric 0 and the string
                            // "0" count as success. A reply without "code" throws, the catch takes
                            // it, and nothing else happens.
                            bean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            bean.setMessage("" + jsonObject.get("message"));
                            if (bean.getCode() == 0) {
                                JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                if (dataObject != null) {
                                    Log.d(TAG, "onSuccess: dataObject=" + dataObject.toJSONString());
                                    // The three flags are cast directly to int, so they must
                                    // arrive as JSON integers. A missing flag throws before any of
                                    // them is applied, which skips both the screenshot block and
                                    // the QR code.
                                    int isDzwlValue = (int) dataObject.get("isDzwl");
                                    int isPzValue = (int) dataObject.get("isPz");
                                    int isEwmjtValue = (int) dataObject.get("isEwmjt");

                                    //是否开启二维码截图权限
                                    if (isEwmjtValue == 1) {
                                        //用代码实现截屏禁止功能
                                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                                    }

                                    //车牌照拍照：1不需要拍照，2需要拍照
                                    if (isPzValue == 1) {
                                        Log.d(TAG, "onSuccess: 不需要拍照");
                                        // With isPz 1 the QR code is requested at once for the
                                        // same card map. With 2 the driver must photograph the
                                        // plate first, and qrCodeOne runs only after the
                                        // recognized plate matches. Any other value does nothing.
                                        qrCodeOne(currentMap);
                                    } else if (isPzValue == 2) {
                                        Log.d(TAG, "onSuccess: 需要拍照");
                                        openGallery();
                                    }
                                }
                            } else {
                                // A non-zero code is only logged here, whereas qrCodeOne shows the
                                // server message as a toast.
                                Log.d(TAG, "selectCustomForDri ###  onSuccess: message=" + bean.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.d(TAG, "onError: selectCustomForDri ### result=" + result);
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_SHORT).showToast();
            }
        });
    }
    //=========================查询电子围栏，二维码截图，车牌照拍照权限end============================

    /**
     * 生成二维码
     */
    private void qrCodeOne(Map currentMap) {
        Log.d(TAG, "qrCodeOne: currentMap=" + JSONObject.toJSONString(currentMap));
        // The cast unboxes a Double, so acctMoney must be stored as a double. onIndexToScanCode
        // stores it that way; an Integer or a missing value throws here before any request is
        // sent.
        double acctMoney = (double) currentMap.get("acctMoney");
        Log.d(TAG, "qrCodeOne: acctMoney=" + acctMoney);
        // The pattern groups thousands with commas and always shows two decimals. For example,
        // 12345.6 prints as "12,345.60" and 0.5 as "0.50".
        DecimalFormat df = new DecimalFormat("###############,##0.00");
        //千分号
        tv_acctMoney.setText("" + df.format(acctMoney));
        // The whole card map is sent as the request parameters, including acctMoney and the driver
        // and payer fields.
        mNetWorkPresenter.qrCodeOne(currentMap, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean bean) {
                if (bean == null) {
                    return;
                }

                //AES解密
                String retAESJsonStr = bean.getRetAESJsonStr();

                String result = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);

                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " qrCodeOne ### onSuccess: jsonObject="+jsonObject.toJSONString());
                        } else {
                            Log.d(TAG, " qrCodeOne ### onSuccess: jsonObject="+jsonObject.toJSONString());
                            bean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            bean.setMessage("" + jsonObject.get("message"));
                            if (bean.getCode() == 0) {
                                JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                if (dataObject != null) {
                                    //生成二维码
                                    String orderCode = JsonUtil.strCheckNull(dataObject.get("orderCode"));
                                    String stateCode = JsonUtil.strCheckNull(dataObject.get("stateCode"));
                                    // The QR content is orderCode and stateCode joined by a
                                    // hyphen. For example, "A1" and "B2" give "A1-B2".
                                    String code = orderCode + "-" + stateCode;
                                    // Requested as a 1000 by 1000 pixel matrix. ZXing scales the
                                    // modules to fit this size and adds a quiet-zone margin.
                                    int width = 1000;
                                    int height = 1000;
                                    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                                    Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                                    // The UTF-8 hint tells the writer how to encode any non-ASCII
                                    // characters in the content.
                                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                                    BitMatrix bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.QR_CODE, width, height, hints);
                                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                                    // Set bits in the matrix become black pixels and unset bits
                                    // white, giving a bitmap that img_code shows directly.
                                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                                    img_code.setImageBitmap(bitmap);
                                }
                            } else {
                                // A non-zero code shows the server's message so the driver sees
                                // why no code appeared.
                                new CustomToast(getActivity(), "" + bean.getMessage(), Toast.LENGTH_SHORT).showToast();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Resource ids are used as switch labels, which is why the class suppresses the
        // NonConstantResourceId lint check.
        switch (v.getId()) {
            case R.id.tv_location_station:
                Log.d(TAG, "onClick: 地图");
                showLocationInfoDialog();
                break;
            case R.id.tv_card:
                Log.d(TAG, "onClick: 我的油卡");
                startActivity(new Intent(getActivity(), MyFuelCardActivity.class));
                break;

            case R.id.img_contact:
                Log.d(TAG, "onClick: 客服中心");
                startActivity(new Intent(getActivity(), CustomerServerActivity.class));
                break;
        }
    }

    /**
     * 判断是否开启定位权限
     */
    private void showLocationInfoDialog() {
        Log.d(TAG, "showLocationInfoDialog: 地理位置");
        // Either fine or coarse location is enough to open the map screen. The explaining dialog
        // appears only when both are missing.
        int fine = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(TAG, "showLocationInfoDialog: fine=" + fine);
        int coarse = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.d(TAG, "showLocationInfoDialog: coarse=" + coarse);
        //未开启指定权限
        if (fine != PackageManager.PERMISSION_GRANTED && coarse != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "showLocationInfoDialog: 没有开启定位权限");
            CustomDialog customDialog = new CustomDialog(getActivity());
            // Confirming the dialog starts initPermission; cancelling only logs.
            customDialog.showLocationInfoDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 什么也不用");
                }

                @Override
                public void onConfirm() {
                    //请求权限
                    initPermission();
                }
            });
        } else {
            //开启了定位权限直接跳转
            startActivity(new Intent(getActivity(), GeographyActivity.class));
        }
    }

    //==========================================start=======================================

    private UploadView uploadView = new UploadView() {
        @Override
        public void onSuccess(UploadResponse result) {
            // Closes the loading dialog that initShareDialog opened, whether or not a response
            // arrived.
            dismissLoadingDialog();
            if (result == null) {
                return;
            }
            //0：上传成功
            if (result.getCode() == 0) {
                // On code 0 the uploaded photo's server path goes to plate recognition. Other
                // codes end silently once the loading dialog is closed.
                String path = result.getData().getPath();
                Log.d(TAG, "onSuccess: path=" + path);
                //车牌识别
                ocrVehicleNumber(path);
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            // Upload failures close the dialog and show the error text.
            dismissLoadingDialog();
            new CustomToast(getActivity(), "" + result, Toast.LENGTH_SHORT).showToast();
        }
    };

    /**
     * 车牌识别
     */
    private void ocrVehicleNumber(String vehicleUrl) {
        // The loading dialog stays open until onSuccess or onError closes it.
        showLoadingDialog();
        Log.d(TAG, "ocrVehicleNumber: path=" + vehicleUrl);
        Map<String, Object> map = new HashMap<>();
        map.put("vehicleUrl", vehicleUrl);
        //车牌识别接口
        mNetWorkPresenter.ocrVehicleNumber(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean bean) {
                dismissLoadingDialog();
                if (bean == null) {
                    return;
                }

                //AES解密
                String retAESJsonStr = bean.getRetAESJsonStr();

                String result = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);

                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " ocrVehicleNumber ### onSuccess: jsonObject="+jsonObject.toJSONString());
                        } else {
                            Log.d(TAG, " ocrVehicleNumber ### onSuccess: jsonObject="+jsonObject.toJSONString());
                            bean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            bean.setMessage("" + jsonObject.get("message"));
                            if (bean.getCode() == 0) {
                                // The recognized plate comes back as the "data" string and is
                                // compared to the card's vehicleNumber by exact equality. For
                                // example, card "ABC123" and result "ABC123" produce the QR code,
                                // while "ABC 123" shows the mismatch toast.
                                String data = JsonUtil.strCheckNull(jsonObject.get("data"));
                                Log.d(TAG, "onSuccess: data=" + data);
                                if (data != null) {
                                    if (currentGalleryMap != null) {
                                        Log.d(TAG, "onSuccess: currentGalleryMap=" + JSONObject.toJSONString(currentGalleryMap));
                                        // If no card is stored, or the card has no plate, the
                                        // recognition result is dropped without any message.
                                        String vehicleNumber = (String) currentGalleryMap.get("vehicleNumber");
                                        if (vehicleNumber != null) {
                                            if (vehicleNumber.equals(data)) {
                                                //二维码查询
                                                qrCodeOne(currentGalleryMap);
                                            } else {
                                                // On a mismatch no QR code is generated; the driver
                                                // must choose the card that belongs to the
                                                // photographed vehicle.
                                                new CustomToast(getActivity(), "当前拍照车辆与选中的付款卡中的车牌号不一致，请更换匹配的付款卡。", Toast.LENGTH_SHORT).showToast();
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.d(TAG, "onSuccess: message=" + bean.getMessage());
                                // A recognition failure reported by the server shows its message.
                                new CustomToast(getActivity(), "" + bean.getMessage(), Toast.LENGTH_SHORT).showToast();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.d(TAG, "onError: ocrVehicleNumber ### result=" + result);
                dismissLoadingDialog();
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_SHORT).showToast();
            }
        });
    }


    /**
     * 初始化权限
     */
    private void initPermission() {
        //Android 6.0 及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 the three location permissions are requested at runtime, and the
            // answer arrives in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_LOCATION.
            Log.d(TAG, "initPermission: Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);

            //第一次申请
            Log.d(TAG, "initPermission: 第一次申请");
            requestPermissions(AUTH_BASE_ARR, MY_PERMISSIONS_REQUEST_LOCATION);

        } else {
            // Below Android 6.0 there is no runtime request, so the user is sent to the app's
            // settings page instead.
            goSystemSetting();
        }

    }

    /**
     * 开启相机权限
     */
    private void openGallery() {
        // Cleared so that returning from the camera, which triggers onResume, does not restart
        // selectCustomForDri and show this dialog again.
        isCurrentFlag = false;
        Log.d(TAG, "openGallery: 拍照时设置为false ### isCurrentFlag="+isCurrentFlag);
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.showHeadDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做...");
                // Cancelling asks the host to show its left view. The cast assumes the host
                // activity is MainActivity.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    Log.d(TAG, "onCancel: activity=" + activity);
                    activity.showLeftView();
                }
            }

            @Override
            public void onConfirm() {
                //拍照
                takePhoto();
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "takePhoto: 动态审请权限..........");
            // Camera first and storage second. onRequestPermissionsResult checks indexes 0 and 1
            // in that order.
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, CAMERA_REQ_CODE);
        } else {
            Log.d(TAG, "takePhoto: 不需要审请权限..........");
            // Below Android 6.0 these permissions are granted at install, so the camera opens
            // directly.
            initShareDialog();
        }
    }

    private void initShareDialog() {
        // Opens camera capture limited to images. Only the first returned item's real file path is
        // uploaded.
        PictureSelector.create(getActivity())
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        //上传图片
                        Log.d(TAG, "onResult: 上传图片");
                        showLoadingDialog();
                        // Upload runs asynchronously, and its result arrives in uploadView, which
                        // continues with plate recognition.
                        mUploadPresenter.upload(path);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                        // Cancelling the capture also asks the host to show its left view, like
                        // cancelling the photo dialog.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            Log.d(TAG, "onCancel: activity=" + activity);
                            activity.showLeftView();
                        }
                    }
                });
    }

    /**
     * 跳转到系统设置页面
     */
    private void goSystemSetting() {
        // Opens this app's details page in system settings, where the user can grant permissions
        // by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                //请求被中断时 grantResults 为空
                Log.d(TAG, "onRequestPermissionsResult: grantResults[0] =" + (grantResults.length > 0 ? grantResults[0] : "none"));
                // grantResults is empty when the request is interrupted. Only index 0, fine
                // location, decides which branch runs.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult: 用户反馈定位权限成功");

                    // Background location can only be granted once foreground location is held, so
                    // it is asked for in a separate second request.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND);
                } else {
                    //其他情况(1：拒绝 , -1:使用时允许)
                    Log.d(TAG, "onRequestPermissionsResult: 其他情况(1：拒绝 , -1:使用时允许)");
                    //跳转系统设置开启定位权限
                    goSystemSetting();
                }
                break;
            case MY_PERMISSIONS_REQUEST_BACKGROUND:
                // The background result is only logged; the map screen is not opened from here.
                Log.d(TAG, "onRequestPermissionsResult: 前台定位(用于Service) ### 用户反馈其他权限 ###  MY_PERMISSIONS_REQUEST_BACKGROUND #### grantResults[0]=" + (grantResults.length > 0 ? grantResults[0] : "none"));

                break;
            case CAMERA_REQ_CODE:
                //下标0是相机，下标1是存储读取
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult: 权限成功反馈了");
                    initShareDialog();
                } else {
                    //其他情况(1：拒绝 , -1:使用时允许)
                    Log.d(TAG, "onRequestPermissionsResult: 其他情况(1：拒绝 , -1:使用时允许)");
                    goSystemSetting();
                }
                // Leaves the method; no statement follows the switch, so this acts the same as
                // break.
                return;
        }
    }


    @Override
    public void onIndexToScanCode(JSONObject itemObject) {
        //保存当前选中的付款卡信息
        if (itemObject != null) {
            // Called by the index fragment when the driver moves to another card. It only stores
            // the card. The server query runs later, on a sticky card event or on a resume while
            // isCurrentFlag is true.
            Log.d(TAG, "onFragmentInteraction: 司机滑动银行卡列表 ###### itemObject=" + itemObject.toJSONString());
            // getDoubleValue returns 0.0 when acctMoney is missing, so the map always holds a
            // Double, as qrCodeOne's cast needs.
            double acctMoney = itemObject.getDoubleValue("acctMoney");

            Map map = new HashMap();
            map.put("driverMobile", JsonUtil.strCheckNull(itemObject.get("acctMobile")));
            map.put("driverId", JsonUtil.strCheckNull(itemObject.get("driid")));
            map.put("driverName", JsonUtil.strCheckNull(itemObject.get("acctName")));
            // The card's userId becomes customId, which selectCustomForDri sends as the "id"
            // parameter. acctName fills both driverName and payName.
            map.put("customId", JsonUtil.strCheckNull(itemObject.get("userId")));
            map.put("institutionId", JsonUtil.strCheckNull(itemObject.get("institutionId")));
            map.put("payId", JsonUtil.strCheckNull(itemObject.get("id")));
            map.put("payName", JsonUtil.strCheckNull(itemObject.get("acctName")));
            // vehicleNumber is what ocrVehicleNumber later compares with the recognized plate.
            map.put("vehicleNumber", JsonUtil.strCheckNull(itemObject.get("vehicleNumber")));
            map.put("acctMoney", acctMoney);
            Log.d(TAG, "onSuccess:######## map=" + map.toString());
            currentGalleryMap = map;
        }
    }
}
