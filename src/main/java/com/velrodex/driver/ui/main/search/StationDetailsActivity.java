/*
 * Shows one fuel station passed in as a JSON intent extra and lets the user pick an oil number and
 * a gun, type an amount, toggle the station's collection record, open navigation and request a
 * payment code. onCreate binds the views and reads the extra. Each onResume rebuilds the
 * presenters, lists and adapters and starts the collection and goods queries; the goods reply then
 * starts the gun query for its first oil number. Every JsonDataBean reply carries an AES string
 * that is decrypted with a shared key and parsed, and it counts as success only when it has no
 * resCode key and its code is 0. Paying runs a chain: driver settings, then either the code
 * request at once, or camera, upload, plate OCR and a plate match before it, using the gun fields
 * that the dialog set.
 */
package com.velrodex.driver.ui.main.search;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.OilGunAdapter;
import com.velrodex.driver.adapter.StatueOilNumberAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.base.UploadResponse;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.bean.OilNumber;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.listener.UploadView;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.precenter.UploadPresenter;
import com.velrodex.driver.ui.main.message.MyMessageActivity;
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

/**
 * All taps on the top-level views are routed through this class's onClick, which switches on the
 * view id.
 */
public class StationDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code sent with the camera and storage permission request, and matched again in
     * onRequestPermissionsResult to tell that result apart.
     */
    private static final int CAMERA_REQ_CODE = 0x32;
    private TextView tv_back;
    private TextView tv_commodityName;
    private TextView tv_navigation;
    private TextView tv_station_details;
    private TextView tv_commodityPrice;
    private TextView tv_commodityPrice1;
    private TextView tv_commodityPrice2;
    private ImageView img_collect_statue;
    private ImageView img_price_desc;
    private EditText et_money;
    private TextView tv_show_money;
    private TextView tv_pay_statue;

    private TextView tv_stationName;
    private TextView tv_address;
    private TextView tv_transportMileage;
    /**
     * Coordinates read from the intent extra; they are sent when adding a collection record and
     * put into the navigation URI.
     */
    private double lng = 0;
    private double lat = 0;
    private RecyclerView mRecyclerView;
    private OilGunAdapter mOilGunAdapter;
    /**
     * Station fields copied from the intent extra by updateUI; empty strings remain for any key
     * the extra lacks, and they feed the collection, goods and gun requests.
     */
    private String commodityId = "";
    private String areaRegion = "";
    private String address = "";
    private String commodityName = "";
    private String stationNumber = "";
    private String stationName = "";
    private String commodityPrice = "";
    private String stationBrand = "";
    private String stationId = "";
    /**
     * customId for the goods and gun queries comes from this intent value, while the collection
     * and driver requests read userId from SpUtils instead.
     */
    private String userId = "";
    /**
     * Gun sign, oil name and price of the last gun tapped in the oil and gun dialog, read later by
     * qrCodeTwo.
     */
    private String curSign = "";
    private String curCommodityName = "";
    /**
     * These stay at 0 and "" until a gun is tapped in the dialog.
     */
    private double curCommodityPrice = 0;
    private StatueOilNumberAdapter mStatueOilNumberAdapter;
    private NetWorkPresenter mNetWorkPresenter;
    private static final String TAG = "StationDetailsActivity";
    /**
     * Raw intent extra and its parsed form, kept from updateUI.
     */
    private String json = null;
    private JSONObject jsonObject = null;
    /**
     * Sent as "id" by cancellationCollectInfo; nothing in this class assigns it after its initial
     * 0.
     */
    private int id = 0;
    /**
     * hasCollectRecord: a collection record exists. isCollect: that record is active.
     */
    private boolean hasCollectRecord = false;
    private boolean isCollect = false;
    /**
     * Holds one {"id": ...} object for the matched collection record, serialised as collectArr
     * when cancelling; selectCollectInfo replaces it whenever the first list item matches this
     * station.
     */
    JSONArray jsonArray = new JSONArray();
    public double LATITUDE = 32.161958754605976;
    public double LONGITUDE = 118.68726882977022;
    public String NAME1 = "示例地点";

    /**
     * Bottom dialog for choosing oil number and gun; created on first use and then reused, with a
     * new content view each time it opens.
     */
    public Dialog mShareDialog;
    private RecyclerView mRecyclerView2, mRecyclerView3;
    private GridLayoutManager gridLayoutManager;


    /**
     * Backing lists for the two adapters; initData replaces both on every resume, and the gun
     * query replaces listOilGunData again when it returns guns.
     */
    private List<OilNumber> availableOilNumberList;
    private List<ModelBean> listOilGunData;
    /**
     * Uploads the camera photo; its replies arrive in uploadView, which is attached in initData.
     */
    private UploadPresenter mUploadPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // it when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_station_details);
        // initView must run first because updateUI writes into the text views it looks up.
        initView();
        updateUI();
    }

    private void updateUI() {
        try {
            Intent intent = getIntent();
            // The extra is a JSON string; a parse error lands in the catch, and a null result
            // skips the whole block.
            json = intent.getStringExtra("json");
            jsonObject = JSONObject.parseObject(json);
            if (jsonObject != null) {
                this.stationId = JsonUtil.strCheckNull(jsonObject.get("id"));
                this.userId = JsonUtil.strCheckNull(jsonObject.get("userId"));
                this.stationNumber = JsonUtil.strCheckNull(jsonObject.get("stationNumber"));
                this.stationBrand = JsonUtil.strCheckNull(jsonObject.get("stationBrand"));
                this.commodityId = JsonUtil.strCheckNull(jsonObject.get("commodityId"));
                Log.d(TAG, "updateUI: commodityId=" + commodityId);
                this.areaRegion = JsonUtil.strCheckNull(jsonObject.get("areaRegion"));
                this.address = JsonUtil.strCheckNull(jsonObject.get("address"));
                this.commodityName = JsonUtil.strCheckNull(jsonObject.get("commodityName"));
                this.stationName = JsonUtil.strCheckNull(jsonObject.get("stationName"));
                this.commodityPrice = JsonUtil.strCheckNull(jsonObject.get("commodityPrice"));
                // Read with getDouble; if either read throws, the catch skips the remaining reads
                // and the label updates below.
                this.lng = jsonObject.getDouble("lng");
                this.lat = jsonObject.getDouble("lat");
                String transportMileage = JsonUtil.strCheckNull(jsonObject.get("transportMileage"));

                tv_stationName.setText("" + stationName);
                tv_address.setText("" + address);
                // The mileage is shown as given, between a prefix and "km", with no rounding; for
                // "3.2" the label ends in "3.2km".
                tv_transportMileage.setText("距您" + transportMileage + "km");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_commodityName = findViewById(R.id.tv_commodityName);
        tv_navigation = findViewById(R.id.tv_navigation);
        tv_station_details = findViewById(R.id.tv_station_details);

        tv_commodityPrice = findViewById(R.id.tv_commodityPrice);
        tv_commodityPrice1 = findViewById(R.id.tv_commodityPrice1);
        tv_commodityPrice2 = findViewById(R.id.tv_commodityPrice2);
        tv_stationName = findViewById(R.id.tv_stationName);
        tv_address = findViewById(R.id.tv_address);
        tv_transportMileage = findViewById(R.id.tv_transportMileage);

        tv_pay_statue = findViewById(R.id.tv_pay_statue);

        img_collect_statue = findViewById(R.id.img_collect_statue);
        img_price_desc = findViewById(R.id.img_price_desc);

        et_money = findViewById(R.id.et_money);
        tv_show_money = findViewById(R.id.tv_show_money);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        // The pay button starts disabled with the dim background; afterTextChanged enables it once
        // the amount parses to a value above zero.
        tv_pay_statue.setBackgroundResource(R.drawable.app_blue_bg21);
        tv_pay_statue.setEnabled(false);

        tv_back.setOnClickListener(this);
        tv_commodityName.setOnClickListener(this);
        tv_navigation.setOnClickListener(this);
        tv_station_details.setOnClickListener(this);
        img_collect_statue.setOnClickListener(this);
        img_price_desc.setOnClickListener(this);
        tv_pay_statue.setOnClickListener(this);


        //限制只能输入数字
        et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Filter run on every edit of the amount field; returning "" rejects the edit, returning
        // null keeps it, and any other string replaces the typed text.
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Log.d(TAG, "CharSequence: 111111111111111111111111111111");

                // The adapters are read on every call, so after a resume the filter sees the
                // adapters that initData just built.
                List<OilNumber> oilNumbers = mStatueOilNumberAdapter.getSelectedItem();
                List<ModelBean> beans = mOilGunAdapter.getSelectedItem();

                // Input is refused with a toast until an oil number and a gun are both selected in
                // their adapters.
                if (oilNumbers.size() == 0) {
                    new CustomToast(getApplicationContext(), "请选择油号", Toast.LENGTH_SHORT).showToast();
                    return "";
                }
                if (beans.size() == 0) {
                    new CustomToast(getApplicationContext(), "请选择油枪", Toast.LENGTH_SHORT).showToast();
                    return "";
                }
                // Typing "." or "0" into an empty field becomes "0.", so the field never starts
                // with a bare dot or a leading zero.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0."; //验证首位是否是"."
                } else if (source.equals("0") && dest.toString().length() == 0) {
                    return "0."; //验证首位是否是"0"
                }

                /**
                 * 限制小数位数方式  {EditText的光标始终在最右边}
                 **/
                if (dest.toString().contains(".")) { //目标字符中已含有"." 限制小数点后位数
                    // decimalPart runs from the dot to the end, so a length of 3 means two
                    // decimals are present; for dest "12.34" it is ".34" and further input is
                    // dropped.
                    int index = dest.toString().indexOf(".");
                    String decimalPart = dest.toString().substring(index);//获取"."到末尾的所有元素
                    if (decimalPart.length() == 3) {  //判断有几位数
                        return "";
                    }
                }
                // Accept the typed characters unchanged.
                return null;
            }
        }};
        et_money.setFilters(filters);
        // Mirrors the typed amount into tv_show_money and turns the pay button on or off to match
        // it.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    Log.d(TAG, "afterTextChanged: 111111111111111111111111111111");
                    if (s.length() > 0) {
                        // parseDouble accepts a trailing dot, so "0." yields 0.0 and "12." yields
                        // 12.0; a parse failure is caught below and leaves the views unchanged.
                        double amount = Double.parseDouble(s.toString());
                        // Only a positive amount enables paying; for "12.5" the display shows
                        // "12.5" and the button turns active.
                        if (amount > 0) {
                            tv_pay_statue.setBackgroundResource(R.drawable.app_next_blue_bg21);
                            tv_pay_statue.setEnabled(true);

                            tv_show_money.setText("" + amount);
                        } else {
                            // A zero amount such as "0." disables the button but leaves
                            // tv_show_money as it was.
                            tv_pay_statue.setBackgroundResource(R.drawable.app_blue_bg21);
                            tv_pay_statue.setEnabled(false);
                        }
                    } else {
                        // An emptied field resets the display to "0.00" and disables paying.
                        tv_show_money.setText("0.00");
                        tv_pay_statue.setBackgroundResource(R.drawable.app_blue_bg21);
                        tv_pay_statue.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * initData runs on every resume, not only the first, so the station data and adapters are
     * reloaded each time the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Builds the presenters, lists and adapters afresh and starts the two station queries; the
     * adapters must exist before the queries because their callbacks write into the adapters'
     * lists.
     */
    private void initData() {
        // A new presenter is created on each resume and its onCreate is called before any request
        // is made on it.
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();

        mUploadPresenter = new UploadPresenter(this);
        mUploadPresenter.onCreate();
        // Attaching uploadView here is what routes the result of mUploadPresenter.upload back to
        // this screen.
        mUploadPresenter.attachGetUpLoadFileView(uploadView);

        // These lists must be fresh before the queries start. The goods callback appends to
        // availableOilNumberList and does not clear it.
        availableOilNumberList = new ArrayList<>();
        listOilGunData = new ArrayList<>();

        // Four-column grid for the guns shown on the main screen.
        gridLayoutManager = new GridLayoutManager(this, 4);
        //九宫格展示
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The gun adapter starts with the empty listOilGunData; the gun query later hands it a new
        // list through setData.
        mOilGunAdapter = new OilGunAdapter(this, listOilGunData);
        mRecyclerView.setAdapter(mOilGunAdapter);

        // The oil-number adapter is not attached to a RecyclerView here; showOilAndGunNumberDialog
        // attaches it when the dialog opens.
        mStatueOilNumberAdapter = new StatueOilNumberAdapter(this, availableOilNumberList);

        // Both requests start together and nothing orders their replies; each callback writes only
        // its own state.
        selectCollectInfo();
        selectGoodsByCustomIdAndStationNumber();
    }

    /**
     * Asks for the oil-number names sold at this station, fills the oil-number list, and then
     * starts the gun query for the first name returned.
     */
    private void selectGoodsByCustomIdAndStationNumber() {
        Log.d(TAG, "selectGoodsByCustomIdAndStationNumber: 根据客户id、油站编号查询油站商品");
        Map<String, Object> map = new HashMap<>();
        // customId is the userId from the intent extra, not the one in SpUtils.
        map.put("customId", this.userId);
        map.put("stationNumber", this.stationNumber);
        Log.d(TAG, "selectGoodsByCustomIdAndStationNumber: map=" + map.toString());

        mNetWorkPresenter.selectGoodsByCustomIdAndStationNumber(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                if (jsonDataBean == null) {
                    return;
                }
                // The reply body is an AES string decrypted with the shared key; parsing the plain
                // text gives the response object.
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                String decrypt = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        // A resCode key marks a reply that is only logged; the list is left as it
                        // is.
                        if (jsonObject.containsKey("resCode")) {

                            Log.d(TAG, " selectGoodsByCustomIdAndStationNumber ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                        } else {
                            Log.d(TAG, " selectGoodsByCustomIdAndStationNumber ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                            // A missing code key throws here and is caught below, so nothing is
                            // added.
                            jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            jsonDataBean.setMessage("" + jsonObject.get("message"));

                            if (jsonDataBean.getCode() == 0) {
                                // data is read as an array of plain name strings.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null) {
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            // Each element is cast to String; an element of
                                            // another type throws, the catch ends the loop, and
                                            // names already added stay in the list.
                                            String commodityName = (String) jsonArray.get(i);
                                            if (commodityName != null) {
                                                OilNumber oilNumber = new OilNumber();
                                                oilNumber.setName(commodityName);
                                                oilNumber.setSelect(false);
                                                availableOilNumberList.add(oilNumber);
                                            }
                                        }

                                        Log.d(TAG, "onSuccess: availableOilNumberList=" + availableOilNumberList.toString());

                                        Log.d(TAG, "onSuccess: 获取第一个用于显示,并查询当前品牌下的枪号");

                                        // The first name drives the label and the gun query; for
                                        // data ["A","B"], "A" is shown and its guns are fetched,
                                        // while both appear in the dialog.
                                        String commodityName = (String) jsonArray.get(0);
                                        if (commodityName != null) {
                                            Log.d(TAG, "onSuccess: commodityName=" + commodityName);
                                            selectSignByCustomIdAndStNumAndCoName(commodityName);
                                        }
                                    }
                                }
                            } else {
                                // A non-zero code shows the server's message as a toast.
                                new CustomToast(getApplicationContext(), jsonDataBean.getMessage() + "", Toast.LENGTH_SHORT).showToast();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "onError: #################  result=" + message);
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });

    }

    /**
     * Fetches the collection record for this station and updates hasCollectRecord, isCollect, the
     * collect icon and the id array used for cancelling.
     */
    private void selectCollectInfo() {
        Log.d(TAG, "selectCollectInfo: 查询收藏列表");

        // Reads userId from SpUtils, unlike the goods and gun queries which use the intent's
        // userId.
        String userId = SpUtils.getString(this, "userId");


        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("stationId", this.stationId);
        map.put("stationNumber", this.stationNumber);
        Log.d(TAG, "selectCollectInfo: map=" + map.toString());

        mNetWorkPresenter.selectCollectInfo(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                if (jsonDataBean == null) {
                    return;
                }
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                String decrypt = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {

                            Log.d(TAG, " selectCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                        } else {
                            Log.d(TAG, " selectCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                            jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            jsonDataBean.setMessage("" + jsonObject.get("message"));

                            if (jsonDataBean.getCode() == 0) {
                                // data is cast straight to a JSONObject; a reply with a different
                                // data type ends up in the catch below.
                                JSONObject dataJsonObject = (JSONObject) jsonObject.get("data");
                                if (dataJsonObject != null) {

                                    JSONArray jsonArray = dataJsonObject.getJSONArray("list");
                                    if (jsonArray != null) {
                                        // hasCollectRecord means a collection record exists for this station,
                                        // and isCollect means that record is active. An empty list
                                        // clears hasCollectRecord. Only the first item is checked; if its
                                        // stationId differs, hasCollectRecord, isCollect and the icon keep
                                        // their earlier values.
                                        if (jsonArray.size() == 0) {
                                            //取消收藏......
                                            hasCollectRecord = false;
                                            // The empty-list case clears hasCollectRecord but does
                                            // not touch isCollect, so the next icon tap adds a
                                            // record again.
                                            img_collect_statue.setImageResource(R.mipmap.img_collect_cancel);
                                        } else if (jsonArray.size() > 0) {
                                            JSONObject item = (JSONObject) jsonArray.get(0);

                                            if (item != null) {

                                                Log.d(TAG, "onSuccess: item=" + item);

                                                // The item's stationId is compared with this
                                                // station's id; a non-String value throws on the
                                                // cast and is caught below.
                                                String stationId = (String) item.get("stationId");
                                                if (StationDetailsActivity.this.stationId.equals(stationId)) {
                                                    hasCollectRecord = true;

                                                    // reserve1 "1" marks the record active and "2"
                                                    // inactive; any other value sets hasCollectRecord
                                                    // true but leaves isCollect and the icon unchanged.
                                                    String reserve1 = JsonUtil.strCheckNull(item.get("reserve1"));

                                                    Log.d(TAG, "onSuccess: reserve1=" + reserve1);

                                                    if ("1".equals(reserve1)) {
                                                        Log.d(TAG, "onSuccess: 111111111111111111111");

                                                        isCollect = true;
                                                        img_collect_statue.setImageResource(R.mipmap.img_collect_confirm);
                                                    }
                                                    if ("2".equals(reserve1)) {
                                                        Log.d(TAG, "onSuccess: 222222222222222222222");

                                                        isCollect = false;
                                                        img_collect_statue.setImageResource(R.mipmap.img_collect_cancel);
                                                    }

                                                    // Rebuilt with only the matched item's id, so a
                                                    // later cancel sends exactly one id; for item id 57
                                                    // collectArr becomes [{"id":57}].
                                                    StationDetailsActivity.this.jsonArray = new JSONArray();
                                                    JSONObject idObject = new JSONObject();
                                                    idObject.put("id", item.get("id"));
                                                    StationDetailsActivity.this.jsonArray.add(idObject);
                                                    Log.d(TAG, "onSuccess: 00000000000000000 jsonArray=" + StationDetailsActivity.this.jsonArray.toString());

                                                    Log.d(TAG, "onSuccess: hasCollectRecord=" + hasCollectRecord);
                                                    Log.d(TAG, "onSuccess: isCollect=" + isCollect);

                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }
                } catch (Exception e) {

                    Log.d(TAG, "onSuccess: ####### e=" + e.getMessage());

                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "onError: #################  result=" + message);
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });

    }

    /**
     * Single click handler for the back, oil-name, navigation, details, collect, price and pay
     * views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commodityName:
                showOilAndGunNumberDialog();
                break;
            case R.id.tv_navigation:
                showNavigationDialog();
                break;
            case R.id.tv_station_details:
                showStationDetailsDialog();
                break;
            case R.id.img_collect_statue:
                // With no record the tap adds one; with a record it calls the cancel endpoint,
                // which flips the record between active and inactive through its type value.
                if (!hasCollectRecord) {
                    addCollectInfo();
                } else {
                    cancellationCollectInfo();
                }
                break;
            case R.id.img_price_desc:
                Log.d(TAG, "onClick: 价格说明");
                showPriceDescDialog();
                break;
            case R.id.tv_pay_statue:
                Log.d(TAG, "onClick: 去二维码页面");

                // Checks run in order and the first failure shows its toast and stops: label, oil
                // number, gun, then amount.
                if (TextUtils.isEmpty(tv_commodityName.getText().toString())) {
                    new CustomToast(getApplicationContext(), "油号不可为空", Toast.LENGTH_SHORT).showToast();
                    return;
                }

                List<OilNumber> oilNumberList = mStatueOilNumberAdapter.getSelectedItem();
                if (oilNumberList.size() == 0) {
                    new CustomToast(getApplicationContext(), "请选择油号", Toast.LENGTH_SHORT).showToast();
                    return;
                }

                List<ModelBean> beans = mOilGunAdapter.getSelectedItem();
                if (beans.size() == 0) {
                    new CustomToast(getApplicationContext(), "请选择油枪", Toast.LENGTH_SHORT).showToast();
                    return;
                }
                // The amount must be non-empty, which lets qrCodeTwo parse it later without an
                // empty-string case.
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    new CustomToast(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).showToast();
                    return;
                }

                // Passing every check does not pay directly; the driver's settings decide whether
                // a photo step comes first.
                selectCustomForDri();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the driver's settings by the stored userId and branches on isPz: 1 goes straight to
     * qrCodeTwo, 2 starts the photo and plate check, and any other value does nothing.
     */
    private void selectCustomForDri() {
        Log.d(TAG, "selectCustomForDri: 查询电子围栏，二维码截图，车牌照拍照权限");
        String userId = SpUtils.getString(this, "userId");

        Map<String, Object> map = new HashMap<>();
        map.put("id", userId);
        Log.d(TAG, "selectCustomForDri ###: map=" + map);

        // The loading dialog is dismissed at the top of both callbacks, before any parsing can
        // fail.
        showLoadingDialog();
        mNetWorkPresenter.selectCustomForDri(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                dismissLoadingDialog();
                if (jsonDataBean == null) {
                    return;
                }
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                String decrypt = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {

                            Log.d(TAG, " selectCustomForDri ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                        } else {
                            Log.d(TAG, " selectCustomForDri ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                            jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            jsonDataBean.setMessage("" + jsonObject.get("message"));

                            if (jsonDataBean.getCode() == 0) {
                                JSONObject dataJsonObject = (JSONObject) jsonObject.get("data");
                                if (dataJsonObject != null) {

                                    Log.d(TAG, "onSuccess: dataObject=" + dataJsonObject.toJSONString());

                                    // The three flags are cast to Integer and unboxed; a missing
                                    // or non-integer value throws into the catch and neither
                                    // branch runs.
                                    int isDzwl = (Integer) dataJsonObject.get("isDzwl");
                                    int isPz = (Integer) dataJsonObject.get("isPz");
                                    int isEwmjt = (Integer) dataJsonObject.get("isEwmjt");
                                    //是否截图
                                    SpUtils.putJsonString(getApplicationContext(), "isEwmjt", isEwmjt);

                                    // Decides whether the plate photo and OCR step comes before
                                    // the code request.
                                    if (isPz == 1) {
                                        Log.d(TAG, "onSuccess: 不需要拍照");
                                        qrCodeTwo();//二维码
                                    } else if (isPz == 2) {
                                        Log.d(TAG, "onSuccess: 需要拍照");
                                        //打开相机......
                                        openGallery();
                                    }
                                }
                            } else {
                                Log.d(TAG, "selectCustomForDri ###  onSuccess: message=" +jsonDataBean.getMessage());
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {

                Log.d(TAG, "onError: selectCustomForDri ### result=" + message);
                dismissLoadingDialog();
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });
    }


    /**
     * Requests the payment code for the chosen gun and typed amount and opens ShowCodeActivity
     * with the order and state codes joined by "-".
     */
    private void qrCodeTwo() {
        showLoadingDialog();
        Log.d(TAG, "qrCodeTwo: 生成二维码 方式二（输入油枪 金钱）");
        // Driver, payer and vehicle details come from SpUtils; the station values come from the
        // intent extra.
        String acctMobile = SpUtils.getString(this, "acctMobile");
        String driid = SpUtils.getString(this, "driid");
        String acctName = SpUtils.getString(this, "acctName");
        String userId = SpUtils.getString(this, "userId");
        String institutionId = SpUtils.getString(this, "institutionId");

        String payId = SpUtils.getString(this, "payId");
        String vehicleNumber = SpUtils.getString(this, "vehicleNumber");

        // The amount is parsed outside the callback's try; the pay checks and the input filter
        // leave a non-empty numeric string here.
        double enteredAmount = Double.parseDouble(et_money.getText().toString());

        Map<String, Object> map = new HashMap<>();
        map.put("driverMobile", acctMobile);
        map.put("driverId", driid);
        map.put("driverName", acctName);
        map.put("customId", userId);
        map.put("institutionId", institutionId);

        // The payer name sent is the same stored acctName used as driverName.
        map.put("payId", payId);
        map.put("vehicleNumber", vehicleNumber);
        map.put("payName", acctName);

        map.put("stationId", stationId);
        map.put("stationName", stationName);
        map.put("commodityId", commodityId);
        map.put("commodityName", curCommodityName);
        // The oil, price and gun sign come from the last gun tapped in the dialog, not from the
        // label, which a resume resets to the first oil. Until a gun is tapped they are 0 and "".
        // commodityId comes from the intent, not from the chosen oil number.
        map.put("commodityPrice", curCommodityPrice);
        // The amount is sent twice: here as the typed string, and below as the parsed double under
        // institutionSfPrice.
        map.put("amount", et_money.getText().toString());
        map.put("oilGunNumber", curSign);
        //机构
        map.put("institutionSfPrice", enteredAmount);

        Log.d(TAG, "qrCodeTwo: 生成二维码 方式二（输入油枪 金钱） ############# map=" + map.toString());

        // The loading dialog shown at the start of this method is dismissed in both callbacks.
        mNetWorkPresenter.qrCodeTwo(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                dismissLoadingDialog();
                if (jsonDataBean == null) {
                    return;
                }
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                String decrypt = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {

                            Log.d(TAG, " qrCodeTwo ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                        } else {
                            Log.d(TAG, " qrCodeTwo ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                            jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            jsonDataBean.setMessage("" + jsonObject.get("message"));

                            if (jsonDataBean.getCode() == 0) {
                                JSONObject dataJsonObject = (JSONObject) jsonObject.get("data");
                                if (dataJsonObject != null) {

                                    Log.d(TAG, "onSuccess: 生成二维码页面^^^^^^^^^^^");

                                    String orderCode = JsonUtil.strCheckNull(dataJsonObject.get("orderCode"));
                                    String stateCode = JsonUtil.strCheckNull(dataJsonObject.get("stateCode"));

                                    // For orderCode "1001" and stateCode "7" the extra is
                                    // "1001-7"; ShowCodeActivity receives only this joined string.
                                    String resultStr = orderCode + "-" + stateCode;
                                    Intent intent = new Intent(getApplicationContext(), ShowCodeActivity.class);
                                    intent.putExtra("resultStr", resultStr);
                                    startActivity(intent);
                                }
                            } else {
                                new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_SHORT).showToast();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                dismissLoadingDialog();
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    /**
     * Sets the oil label to commodityName, then fetches that oil's guns and hands them to the gun
     * adapter.
     */
    private void selectSignByCustomIdAndStNumAndCoName(String commodityName) {
        Log.d(TAG, "selectSignByCustomIdAndStNumAndCoName: 根据客户id、油站编号、油品名称查询油站油枪号");
        Log.d(TAG, "onItemClick: commodityName=" + commodityName);
        // The label changes as soon as the request starts, before any reply, so it can show a name
        // whose guns have not yet loaded.
        tv_commodityName.setText("" + commodityName);
        Map<String, Object> map = new HashMap<>();
        map.put("customId", this.userId);
        map.put("stationNumber", this.stationNumber);
        map.put("commodityName", commodityName);
        Log.d(TAG, "selectSignByCustomIdAndStNumAndCoName: map=" + map.toString());

        mNetWorkPresenter.selectSignByCustomIdAndStNumAndCoName(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                if (jsonDataBean == null) {
                    return;
                }
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                String decrypt = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {

                            Log.d(TAG, " selectSignByCustomIdAndStNumAndCoName ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                        } else {
                            Log.d(TAG, " selectSignByCustomIdAndStNumAndCoName ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                            jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            jsonDataBean.setMessage("" + jsonObject.get("message"));

                            if (jsonDataBean.getCode() == 0) {
                                // data is expected to be an array of gun objects, each later read
                                // for sign, commodityName and commodityPrice.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null) {
                                    if (jsonArray.size() > 0) {
                                        // The gun list is replaced only when the reply has guns;
                                        // an empty or missing array leaves the previous oil's guns
                                        // on screen.
                                        listOilGunData = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JSONObject gunItem = (JSONObject) jsonArray.get(i);
                                            if (gunItem != null) {
                                                ModelBean gunBean = new ModelBean();
                                                gunBean.setJsonObject(gunItem);
                                                gunBean.setSelect(false);
                                                listOilGunData.add(gunBean);
                                            }
                                        }

                                        // The new list is passed to the adapter and a full refresh
                                        // follows; each gun starts unselected.
                                        mOilGunAdapter.setData(listOilGunData);
                                        mOilGunAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                Log.d(TAG, "onSuccess: message=" + jsonDataBean.getMessage());
                                new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_LONG).showToast();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "onError: #################  result=" + message);
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    /**
     * Calls the cancel endpoint with the stored record id; on success it reruns selectCollectInfo
     * so the flags and icon follow the server.
     */
    private void cancellationCollectInfo() {
        Log.d(TAG, "cancellationCollectInfo: 取消收藏");
        Map<String, Object> map = new HashMap<>();
        // collectArr is the id array that selectCollectInfo built, as a JSON string; it stays an
        // empty array if no record has matched yet.
        map.put("collectArr", JSONObject.toJSONString(jsonArray));
        map.put("id", id);

        // An active record is sent with type "2" and an inactive one with type "1", the reverse of
        // its current reserve1 value.
        if (isCollect) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }

        Log.d(TAG, "cancellationCollectInfo: 取消收藏 ###### map=" + map.toString());

        mNetWorkPresenter.cancellationCollectInfo(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                if (jsonDataBean == null) {
                    return;
                }
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                String decrypt = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {

                            Log.d(TAG, " cancellationCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                        } else {
                            Log.d(TAG, " cancellationCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                            jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            jsonDataBean.setMessage("" + jsonObject.get("message"));

                            if (jsonDataBean.getCode() == 0) {

                                // The flags are not flipped locally; the state is refreshed from
                                // the server instead.
                                selectCollectInfo();

                            } else {
                                new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_SHORT).showToast();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });
    }


    //收藏操作
    private void addCollectInfo() {
        // Creates a collection record from the intent's station fields plus the stored mobile and
        // userId, then reloads the record to update the icon.
        Log.d(TAG, "addCollectInfo: 添加收藏");
        String mobile = SpUtils.getString(this, "mobile");
        String userId = SpUtils.getString(this, "userId");

        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("userId", userId);
        map.put("stationId", this.stationId);
        map.put("stationName", this.stationName);
        map.put("stationNumber", this.stationNumber);
        map.put("stationBrand", this.stationBrand);
        map.put("areaRegion", this.areaRegion);
        map.put("address", this.address);
        // lng and lat are sent as doubles and keep 0 if updateUI could not read them.
        map.put("lng", this.lng);
        map.put("lat", this.lat);
        map.put("commodityName", this.commodityName);
        map.put("commodityPrice", this.commodityPrice);

        Log.d(TAG, "addCollectInfo: map=" + map.toString());

        mNetWorkPresenter.addCollectInfo(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                if (jsonDataBean == null) {
                    return;
                }
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                String decrypt = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {

                            Log.d(TAG, " addCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                        } else {
                            Log.d(TAG, " addCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                            jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            jsonDataBean.setMessage("" + jsonObject.get("message"));

                            if (jsonDataBean.getCode() == 0) {
                                new CustomToast(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).showToast();
                                // A success toast is shown and the query refreshes
                                // hasCollectRecord, so the next tap goes to the cancel path.
                                selectCollectInfo();
                            } else {
                                new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_SHORT).showToast();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });
    }


    /**
     * Asks for confirmation before leaving for the map app; cancelling only logs.
     */
    private void showNavigationDialog() {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.showNavigationDialog();
        mCustomDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                gotoBaiDuMap();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消");
            }
        });
    }

    private void gotoBaiDuMap() {
        Log.d(TAG, "gotoBaiDuMap: 百度地图");
        // The map app is launched only when its package is installed; otherwise a toast says it is
        // missing.
        if (PackageUtil.isInstallApk(getApplicationContext(), "com.baidu.BaiduMap")) {
            try {
                // The destination in the URI is "lat,lng", named by areaRegion followed by
                // stationName, in driving mode; Intent.getIntent throws URISyntaxException for a
                // malformed URI, and that is caught below.
                Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:" + this.lat + "," + this.lng + "|name:" + this.areaRegion + this.stationName + "&mode=driving&region=" +
                        "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the price description dialog, which has no listener here.
     */
    private void showPriceDescDialog() {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.showPriceDescDialog();
    }

    /**
     * Confirming the station details dialog opens MyMessageActivity.
     */
    private void showStationDetailsDialog() {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.showStationDetailsDialog();
        mCustomDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                //跳到消息页面
                startActivity(new Intent(getApplicationContext(), MyMessageActivity.class));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Opens BusinessQualificationActivity.
     */
    private void goBusiness() {
        Intent intent = new Intent(this, BusinessQualificationActivity.class);
        startActivity(intent);
    }

    /**
     * Closes the oil and gun dialog if it has been created.
     */
    public void dismissDialog() {
        if (null != mShareDialog) {
            mShareDialog.dismiss();
        }
    }


    /**
     * Opens the bottom dialog with the oil-number grid and the gun grid; a tap on either choice
     * closes it.
     */
    private void showOilAndGunNumberDialog() {
        // The Dialog object is built once; later openings reuse it and reapply the same settings.
        if (null == mShareDialog) {
            mShareDialog = new Dialog(this, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();

        // A new content view is inflated on every opening, so the two RecyclerView fields point at
        // the latest dialog's views.
        View view = View.inflate(mContext, R.layout.dialog_show_oil_gun_number_layout, null);

        ImageView img_close = view.findViewById(R.id.img_close);
        mRecyclerView2 = view.findViewById(R.id.mRecyclerView2);
        mRecyclerView3 = view.findViewById(R.id.mRecyclerView3);

        // The window sits at the bottom, spans the full width and wraps its content height.
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        // The oil-number adapter is attached here on each opening; initData only created it.
        mRecyclerView2.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView2.setAdapter(mStatueOilNumberAdapter);

        // Tapping an oil number clears the typed amount, loads that oil's guns and closes the
        // dialog; the gun fields from an earlier tap stay set.
        mStatueOilNumberAdapter.setOnItemClickListener(new StatueOilNumberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String commodityName) {
                Log.d(TAG, "onItemClick: key=" + commodityName);
                // Clearing the amount also resets the pay button through afterTextChanged.
                et_money.setText("");
                tv_show_money.setText("0.00");
                selectSignByCustomIdAndStNumAndCoName(commodityName);
                dismissDialog();
            }
        });
        mRecyclerView3.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView3.setAdapter(mOilGunAdapter);
        // Tapping a gun stores its sign, oil name and price for qrCodeTwo, shows the price and
        // clears the amount.
        mOilGunAdapter.setOnItemClickListener(new OilGunAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject jsonObject) {
                dismissDialog();


                if (jsonObject != null) {
                    String sign = JsonUtil.strCheckNull(jsonObject.get("sign"));
                    curSign = sign;
                    curCommodityName = JsonUtil.strCheckNull(jsonObject.get("commodityName"));
                    Log.d(TAG, "onItemClick: 后面二维码生成用 sign=" + sign);
                    // getDoubleValue gives 0 when the key is missing, so the labels then read
                    // "0.00".
                    curCommodityPrice = jsonObject.getDoubleValue("commodityPrice");

                    //优化显示效果......

                    DecimalFormat mDecimalFormat = new DecimalFormat("###,###,###,##0.00");
                    // The pattern gives two decimals and thousands separators; 7.5 shows as "7.50"
                    // and 1234.5 as "1,234.50"; all three price labels get the same text.
                    tv_commodityPrice.setText("" + mDecimalFormat.format(curCommodityPrice));
                    tv_commodityPrice1.setText("" + mDecimalFormat.format(curCommodityPrice));
                    tv_commodityPrice2.setText("" + mDecimalFormat.format(curCommodityPrice));
                    // The amount is cleared so a figure typed for another gun is not kept.
                    et_money.setText("");
                    tv_show_money.setText("0.00");
                }

            }
        });

    }


    /**
     * Shows the photo prompt dialog; confirming starts the camera path and cancelling only logs.
     */
    private void openGallery() {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.showHeadDialog();
        mCustomDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                takePhoto();//拍照......
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做...");
            }
        });
    }

    /**
     * From API 23 on, permissions are requested at run time and the camera opens from
     * onRequestPermissionsResult; below that the camera opens at once.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "takePhoto: 动态审请权限..........");
            // Both camera and storage read access are requested under CAMERA_REQ_CODE.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    CAMERA_REQ_CODE);
        } else {
            Log.d(TAG, "takePhoto: 不需要审请权限..........");
            initShareDialog();
        }
    }

    /**
     * Opens the camera for one image and uploads the captured file; a cancelled capture only logs.
     */
    private void initShareDialog() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The first result's real path is uploaded; the reply arrives in
                        // uploadView.
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        Log.d(TAG, "onResult: 上传图片");
                        showLoadingDialog();
                        // The loading dialog shown here is dismissed in uploadView's callbacks.
                        mUploadPresenter.upload(path);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }


    // 上传返回的网络数据
    private final UploadView uploadView = new UploadView() {

        // On a code of 0 the uploaded file's server path goes to plate OCR; any other code
        // dismisses the loading dialog without a message.
        @Override
        public void onSuccess(UploadResponse response) {
            dismissLoadingDialog();
            if (response == null) {
                return;
            }

            if (response.getCode() == 0) {
                String path = response.getData().getPath();
                Log.d(TAG, "onSuccess: path=" + path);
                // The OCR step continues the pay chain started in selectCustomForDri.
                ocrVehicleNumber(path);
            }

        }

        // Upload failures dismiss the loading dialog and show the message.
        @Override
        public void onError(String message) {
            Log.d(TAG, "onError: result=" + message);
            dismissLoadingDialog();
            new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
        }

    };


    /**
     * Handles only CAMERA_REQ_CODE; the camera opens when the first two results are both granted,
     * and any other outcome opens this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQ_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: 权限成功反馈了");
                initShareDialog();

            } else {
                Log.d(TAG, "onRequestPermissionsResult: 其他情况(1：拒绝 , -1:使用时允许)");
                goSystemSetting();
            }
        }
    }


    /**
     * Opens the system details page for this app's package, where permissions can be changed by
     * hand.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * Sends the uploaded photo path for plate recognition and compares the returned plate with the
     * vehicleNumber in SpUtils; a match continues to qrCodeTwo.
     */
    private void ocrVehicleNumber(String path) {
        showLoadingDialog();
        Log.d(TAG, "ocrVehicleNumber: path=" + path);

        Map<String, Object> map = new HashMap<>();
        // vehicleUrl is the server path from the upload reply, not the local file path.
        map.put("vehicleUrl", path);

        mNetWorkPresenter.ocrVehicleNumber(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                dismissLoadingDialog();

                if (jsonDataBean == null) {
                    return;
                }
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                String decrypt = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {

                            Log.d(TAG, " ocrVehicleNumber ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                        } else {
                            Log.d(TAG, " ocrVehicleNumber ### onSuccess: jsonObject=" + jsonObject.toJSONString());

                            jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            jsonDataBean.setMessage("" + jsonObject.get("message"));

                            if (jsonDataBean.getCode() == 0) {
                                // data is the recognised plate as a string.
                                String data = JsonUtil.strCheckNull(jsonObject.get("data"));
                                if (data != null) {
                                    Log.d(TAG, "onSuccess: data=" + data);
                                    //拿着车牌和默认的支付码ID匹配一下对应车牌就可以用
                                    String vehicleNumber = SpUtils.getString(getApplicationContext(), "vehicleNumber");
                                    // If no vehicleNumber is stored, the chain stops here with no
                                    // message.
                                    if (vehicleNumber!=null){
                                        // The match is exact string equality, so any difference in
                                        // case or spacing counts as a mismatch.
                                        if (vehicleNumber.equals(data)){
                                            //生成二维码
                                            qrCodeTwo();
                                        }else {
                                            // On a mismatch a toast asks the user to pick a
                                            // payment card whose plate matches; no code is
                                            // requested.
                                            new CustomToast(getApplicationContext(), "当前拍照车辆与选中的付款卡中的车牌号不一致，请更换匹配的付款卡。", Toast.LENGTH_SHORT).showToast();
                                        }
                                    }
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // OCR request failures dismiss the loading dialog and show the message.
            @Override
            public void onError(String message) {
                Log.d(TAG, "onError: ocrVehicleNumber ### result=" + message);
                dismissLoadingDialog();
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();

            }
        });
    }


}
