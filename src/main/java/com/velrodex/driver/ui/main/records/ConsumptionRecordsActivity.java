/*
 * Shows a driver's consumption records for one month as a paged list with totals, and lets the
 * user narrow that list by month, by pay account and by oil product. onCreate creates the
 * presenter and calls initView. initView sets the current month as the range, requests the account
 * and oil lists for the two filter popups, and calls initData for page one. The filter values live
 * in fields (institutionId, payId, commodityName, createTimeS, createTimeE). Each filter change
 * writes its own field, swaps in a new empty listRecordsData and calls initData again, so the
 * other filters stay in force. selectOrderInfo sends every records request and binds a fresh
 * adapter for page one; pull-to-refresh and load-more reuse the same fields with another page
 * number.
 */
package com.velrodex.driver.ui.main.records;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.ConsumptionRecordsAdapter;
import com.velrodex.driver.adapter.TransOilNumberAdapter;
import com.velrodex.driver.adapter.TransStoreAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.JsonUtil;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomDatePicker;
import com.velrodex.driver.view.CustomToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>消费记录</p>
 */
public class ConsumptionRecordsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG = "ConsumptionRecordsActivity";
    private TextView tv_back, tv_year_month, tv_all_account, tv_all_oil, tv_del, tv_orderTotalMoney, tv_orderCount;
    private FrameLayout fl_container, fl_popup_container, fl_popup_container2;
    private LinearLayout ll_container;
    private PopupWindow mPopupWindow, mAccountPopupWindow;
    private RecyclerView mRecyclerView, mAccountRecyclerView;
    private List<ModelBean> listOilData;
    private List<ModelBean> listCardData;
    private TransOilNumberAdapter mTransOilNumberAdapter;
    private TransStoreAdapter mTransStoreAdapter;
    private NetWorkPresenter mNetWorkPresenter;
    /**
     * Rows shown by the records list. A page-one request binds an adapter to whatever list this
     * field holds and later pages append to it, so the field must be replaced before a page-one
     * request if a clean list is wanted.
     */
    private List<JSONObject> listRecordsData = new ArrayList<>();
    private ConsumptionRecordsAdapter mConsumptionRecordsAdapter;
    private XRecyclerView mXRecyclerView;
    /**
     * Page number of the latest records request, starting at 1. Being static, it is shared by
     * every instance of this activity; initData and onRefresh set it back to 1.
     */
    public static int mPageNumber = 1;
    /**
     * Copied from the hasNextPage flag of each records reply. onLoadMore only asks for a further
     * page while it is true, and selectOrderInfo only adds rows while it is true.
     */
    public boolean hasNextPage = true;
    /**
     * These filter values go into every records request as they are, so they are sent as empty
     * strings until a popup item or the date picker sets them.
     */
    private String institutionId = "";
    private String payId = "";
    private String commodityName = "";
    /**
     * Start and end of the month filter as year-month-day strings. The start day is always the
     * unpadded "1", so March gives year-03-1 and year-03-31.
     */
    private String createTimeS = "";
    private String createTimeE = "";
    private String mobile = "";
    /**
     * 时间变量
     */
    final Calendar calendar = Calendar.getInstance();

    //个位数前面补0方法
    public String addZero(int number) {

        // Pads a month or day below 10 to two digits: 3 becomes "03", while 12 stays "12".
        if (number < 10) {
            return "0" + number;
        }
        return "" + number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//防止弹出软键盘自动顶上去
        setContentView(R.layout.activity_consumption_records);
        // The presenter must exist before initView runs, because initView starts three requests
        // through it.
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_year_month = findViewById(R.id.tv_year_month);
        tv_all_account = findViewById(R.id.tv_all_account);
        tv_all_oil = findViewById(R.id.tv_all_oil);
        fl_container = findViewById(R.id.fl_container);
        ll_container = findViewById(R.id.ll_container);
        tv_del = findViewById(R.id.tv_del);
        tv_orderTotalMoney = findViewById(R.id.tv_orderTotalMoney);
        tv_orderCount = findViewById(R.id.tv_orderCount);
        mXRecyclerView = findViewById(R.id.mXRecyclerView);
        tv_back.setOnClickListener(this);
        tv_all_oil.setOnClickListener(this);
        tv_year_month.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_all_account.setOnClickListener(this);

        /**
         * 时间变量赋值
         */
        calendar.set(Calendar.DAY_OF_MONTH, 1);//天
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));//小时
        // The calendar was moved to day 1 above, so dayOfMonth reads 1 here and getActualMaximum
        // below measures this same month.
        int year = calendar.get(Calendar.YEAR);//年
        int month = calendar.get(Calendar.MONTH);//月
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);//日期
        Log.d(TAG, "initView: " + year + "-" + (addZero(month + 1)) + "-" + addZero(dayOfMonth));
        // Calendar months are 0-based, hence the +1. The label shows a padded month, e.g. 03月 for
        // March.
        tv_year_month.setText(year + "年" + (addZero(month + 1)) + "月");
        // The end date takes the month's actual length, so a 30-day month ends at -30 and a leap
        // February ends at -29.
        createTimeS = year + "-" + (addZero(month + 1)) + "-" + "1";
        //本月最后一天
        createTimeE = year + "-" + (addZero(month + 1)) + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The stored mobile number is sent with the account-list request and with every records
        // request.
        mobile = SpUtils.getString(ConsumptionRecordsActivity.this, "mobile");
        // The two filter lists are requested before page one. Their adapters exist as soon as
        // these calls return, so a popup opened before the replies arrive shows an empty list.
        selectOilsInfo();
        selectPayaccountList();
        initData();
    }

    /**
     * 获取银行卡列表
     */
    private void selectPayaccountList() {
        Log.d(TAG, "selectPayaccountList: 银行卡列表");
        // The account list is queried by mobile number only.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        Log.d(TAG, "initData: map=" + map.toString());
        // Each run replaces the list and the adapter; showAccountWindow later binds whichever
        // adapter this method built last.
        listCardData = new ArrayList<>();
        mTransStoreAdapter = new TransStoreAdapter(ConsumptionRecordsActivity.this, listCardData);
        mNetWorkPresenter.selectPayaccountList(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean data) {
                // A null reply leaves the account list empty and shows no message.
                if (data == null) {
                    return;
                }
                // The reply body arrives AES-encrypted in retAESJsonStr and is decrypted with the
                // app key from Constants before it is parsed.
                String decrypt = AESEncrypt.decrypt(data.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);//解析json对象
                    if (jsonObject != null) {
                        // In this case the object is only logged: no toast is shown and the list
                        // stays empty.
                        if (jsonObject.containsKey("resCode")) {//解密错误，直接返回错误码
                            Log.d(TAG, " selectPayaccountList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        } else {
                            //解密正常
                            data.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            data.setMessage(jsonObject.get("message") + "");
                            // Code 0 means success; any other code shows the server's message. A
                            // missing code makes toString or parseInt throw, and the catch below
                            // only prints that.
                            if (data.getCode() == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Each non-null entry becomes an unselected ModelBean. The adapter
                                // is not notified, so the rows appear once a popup attaches the
                                // adapter to its RecyclerView.
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject dataObject = (JSONObject) jsonArray.get(i);
                                        if (dataObject != null) {
                                            ModelBean modelBean = new ModelBean();
                                            modelBean.setJsonObject(dataObject);
                                            modelBean.setSelect(false);
                                            listCardData.add(modelBean);
                                        }
                                    }
                                }
                            } else {
                                Log.d(TAG, "onSuccess: message=" + data.getMessage());
                                new CustomToast(getApplicationContext(), data.getMessage() + "", Toast.LENGTH_SHORT).showToast();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Network and transport failures show the error text as a short toast.
                new CustomToast(getApplicationContext(), error + "", Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    /**
     * 获取油品列表
     */
    private void selectOilsInfo() {
        Log.d(TAG, "selectOilsInfo: 商品名称(油品品目表)");
        // The oil list request is sent with no parameters.
        Map<String, Object> map = new HashMap<>();
        //请求网络
        listOilData = new ArrayList<>();
        // The adapter is built over the still-empty list, so showOilWindow always has an adapter
        // to bind, even before the reply arrives.
        mTransOilNumberAdapter = new TransOilNumberAdapter(ConsumptionRecordsActivity.this, listOilData);
        mNetWorkPresenter.selectOilsInfo(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean data) {
                if (data == null) {
                    return;
                }
                // Decrypted and parsed the same way as the account list above.
                String decrypt = AESEncrypt.decrypt(data.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);//解析json对象
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {//解密错误，直接返回错误码
                            Log.d(TAG, " selectOilsInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        } else {
                            //解密正常
                            data.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            data.setMessage(jsonObject.get("message") + "");
                            // The same success rule applies as for accounts; these items feed the
                            // four-column grid in showOilWindow.
                            if (data.getCode() == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject dataObject = (JSONObject) jsonArray.get(i);
                                        if (dataObject != null) {
                                            ModelBean modelBean = new ModelBean();
                                            modelBean.setJsonObject(dataObject);
                                            modelBean.setSelect(false);
                                            listOilData.add(modelBean);
                                        }
                                    }
                                }
                            } else {
                                Log.d(TAG, "onSuccess: message=" + data.getMessage());
                                // Server failures use a long toast here, while the account list
                                // uses a short one.
                                new CustomToast(getApplicationContext(), data.getMessage() + "", Toast.LENGTH_LONG).showToast();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                new CustomToast(getApplicationContext(), error + "", Toast.LENGTH_SHORT).showToast();
            }
        });
    }
    private void initData() {
        // This is the single way into page one: it resets paging, rebuilds the query from the
        // filter fields and starts the request.
        hasNextPage = true;
        mPageNumber = 1;
        // mobile is read from preferences again, so each reload uses the value stored at that
        // moment.
        mobile = SpUtils.getString(this, "mobile");
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("institutionId", institutionId);
        map.put("payId", payId);
        map.put("commodityName", commodityName);
        map.put("createTimeS", createTimeS);
        map.put("createTimeE", createTimeE);
        // pageNum is sent as a string; pageSize comes from Constants.PAGE_SIZE.
        map.put("pageNum", "" + mPageNumber);
        map.put("pageSize", Constants.PAGE_SIZE);
        Log.d(TAG, "initData: map=" + map.toString());
        // mPageNumber is 1 at this point, so selectOrderInfo binds a new adapter over the current
        // listRecordsData.
        selectOrderInfo(map);
        // The loading listener is set again on every call. Its handlers read the filter fields
        // when they run, so a pull always uses the latest filters.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: 刷新");
                // Refresh requests page 1, also once the last page was reached, so paging starts
                // again.
                hasNextPage = true;
                mPageNumber = 1;
                //重新加载第一页，清空已有数据
                listRecordsData = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("institutionId", institutionId);
                map.put("payId", payId);
                map.put("commodityName", commodityName);
                map.put("createTimeS", createTimeS);
                map.put("createTimeE", createTimeE);
                map.put("pageNum", "" + mPageNumber);
                map.put("pageSize", Constants.PAGE_SIZE);
                Log.d(TAG, "onRefresh: map=" + map.toString());
                selectOrderInfo(map);
                // refreshComplete runs right after the request is started, not in its callback, so
                // the pull header closes while the loading dialog is still up.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: 加载更多");
                // Once the server reports no next page, no request is sent and the page number
                // stays where it is; loadMoreComplete still closes the footer.
                if (hasNextPage) {
                    // After page 1, the next pull asks for pageNum 2, then 3, one page per pull.
                    mPageNumber += 1;
                    Map<String, Object> map = new HashMap<>();
                    map.put("mobile", mobile);
                    map.put("institutionId", institutionId);
                    map.put("payId", payId);
                    map.put("commodityName", commodityName);
                    map.put("createTimeS", createTimeS);
                    map.put("createTimeE", createTimeE);
                    map.put("pageNum", "" + mPageNumber);
                    map.put("pageSize", Constants.PAGE_SIZE);
                    Log.d(TAG, "onLoadMore: map=" + map.toString());
                    selectOrderInfo(map);
                }
                mXRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 消费记录
     *
     * @param map
     */
    private void selectOrderInfo(Map<String, Object> map) {
        //先显示dialog
        showLoadingDialog();
        // A page-one request builds a new adapter over whatever list listRecordsData holds at this
        // moment. Callers that want a clean result replace listRecordsData before they get here.
        // Later pages append to the same list and notify this adapter, so the list keeps its
        // scroll position.
        if (mPageNumber == 1) {
            mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mConsumptionRecordsAdapter = new ConsumptionRecordsAdapter(this, listRecordsData);
            mXRecyclerView.setAdapter(mConsumptionRecordsAdapter);
        }
        // Every records request, for any page, goes through here; the callback fills the header
        // totals and appends the rows.
        mNetWorkPresenter.selectOrderInfo(map, new CallbackListener<JsonDataBean>() {


            @Override
            public void onSuccess(JsonDataBean data) {
                //关闭loading dialog
                dismissLoadingDialog();
                // The loading dialog is closed before this check, so a null or unreadable reply
                // still ends with the dialog closed.
                if (data == null) {
                    return;
                }
                String decrypt = AESEncrypt.decrypt(data.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(decrypt);//解析json对象
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("resCode")) {//解密错误，直接返回错误码
                            Log.d(TAG, " selectOrderInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        } else {
                            //解密正常
                            Log.d(TAG, "selectOrderInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            data.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                            data.setMessage(jsonObject.get("message") + "");
                            if (data.getCode() == 0) {
                                // Unlike the two filter lists, a success reply here carries an
                                // object holding the totals and an orderList page object, not an
                                // array.
                                JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                if (dataObject != null) {
                                    // getDoubleValue gives 0 when the total is missing, which is
                                    // displayed as 0.00.
                                    double orderTotalMoney = dataObject.getDoubleValue("orderTotalMoney");
                                    // The pattern groups digits by threes and keeps two decimals:
                                    // 1234.5 is shown as 1,234.50.
                                    DecimalFormat formatter = new DecimalFormat("###############,##0.00");
                                    tv_orderTotalMoney.setText(formatter.format(orderTotalMoney) + "");
                                    /**
                                     * 消费次数
                                     */
                                    String orderCount = JsonUtil.strCheckNull(dataObject.get("orderCount"));
                                    tv_orderCount.setText(orderCount + "");
                                    //orderList
                                    JSONObject orderListObject = (JSONObject) dataObject.get("orderList");
                                    if (orderListObject != null) {
                                        // If list is missing, the size() call below throws and the
                                        // catch only prints it.
                                        JSONArray jsonArray = orderListObject.getJSONArray("list");
                                        // initData and onRefresh set this flag to true, and
                                        // onLoadMore only sends a request while it is true, so a
                                        // reply to any of them normally passes this check.
                                        if (hasNextPage) {
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                                if (obj != null) {
                                                    listRecordsData.add(obj);
                                                }
                                            }
                                            // On page one this refreshes the adapter just bound in
                                            // selectOrderInfo; on later pages it refreshes the
                                            // same adapter after the new rows are appended.
                                            mConsumptionRecordsAdapter.notifyDataSetChanged();
                                            // The click listener is set again on each page. A
                                            // tapped record opens
                                            // ConsumptionRecordsDetailsActivity with the record
                                            // passed as JSON text in the "json" extra.
                                            mConsumptionRecordsAdapter.setOnItemClickListener(new ConsumptionRecordsAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(JSONObject jsonObject) {
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "onItemClick: jsonObject=" + jsonObject.toJSONString());
                                                        Intent intent = new Intent(getApplicationContext(), ConsumptionRecordsDetailsActivity.class);
                                                        intent.putExtra("json", jsonObject.toJSONString());
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                            Log.d(TAG, "onSuccess:selectOrderInfo ####### listRecordsData.size=" + listRecordsData.size());
                                            // The cast needs a boolean hasNextPage in orderList.
                                            // If the flag is missing, the cast throws, the catch
                                            // prints it, and the field keeps its previous value of
                                            // true.
                                            hasNextPage = (boolean) orderListObject.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                // This toast appears on the reply that reports the
                                                // last page.
                                                Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.d(TAG, "onSuccess: message=" + data.getMessage());
                                new CustomToast(getApplicationContext(), data.getMessage() + "", Toast.LENGTH_LONG).showToast();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                //关闭loading dialog
                dismissLoadingDialog();
                // As with the other requests, transport failures show the error text.
                new CustomToast(getApplicationContext(), error + "", Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The header's clickable views are routed here by their id.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_year_month:
                showTime();
                break;
            case R.id.tv_all_oil:
                Log.d(TAG, "onClick: 所有商品");
                allOil();
                break;
            case R.id.tv_del:
                Log.d(TAG, "onClick: 清空记录");
                break;
            case R.id.tv_all_account:
                Log.d(TAG, "onClick: 所有账号");
                showAccountWindow();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new popup on each tap, as tall as ll_container and dropped below fl_container,
     * listing the pay accounts loaded by selectPayaccountList.
     */
    private void showAccountWindow() {
        //设置pop1
        View popupView = getLayoutInflater().inflate(R.layout.popup_account_type_layout1, null, false);
        Log.d(TAG, "method2: getWidth=" + ll_container.getWidth());
        Log.d(TAG, "method2: getHeight=" + ll_container.getHeight());
        // ll_container's height is read at tap time, after layout, so it is a real measured height
        // rather than 0.
        mAccountPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ll_container.getHeight());
        mAccountPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // Being focusable and outside-touchable, the popup takes key events and closes on a touch
        // outside it.
        mAccountPopupWindow.setFocusable(true);
        mAccountPopupWindow.setTouchable(true);
        mAccountPopupWindow.setOutsideTouchable(true);
        mAccountPopupWindow.showAsDropDown(fl_container); //在view下显示
        fl_popup_container2 = popupView.findViewById(R.id.fl_popup_container2);
        mAccountRecyclerView = popupView.findViewById(R.id.mAccountRecyclerView);
        mAccountRecyclerView.setLayoutManager(new LinearLayoutManager(ConsumptionRecordsActivity.this));
        mAccountRecyclerView.setAdapter(mTransStoreAdapter);
        // Picking an account sets institutionId and payId from the item's institutionId and id
        // fields. The oil and month filters are kept, and page one is reloaded.
        mTransStoreAdapter.setOnItemClickListener(new TransStoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject jsonObject) {
                mAccountPopupWindow.dismiss();
                if (jsonObject != null) {
                    Log.d(TAG, "onItemClick: jsonObject=" + jsonObject.toJSONString());
                    institutionId = JsonUtil.strCheckNull(jsonObject.get("institutionId"));
                    payId = JsonUtil.strCheckNull(jsonObject.get("id"));
                    // A new list is needed before initData, so the adapter it builds starts empty
                    // instead of showing the previous filter's rows.
                    listRecordsData = new ArrayList<>();
                    initData();
                }
            }
        });
        // A tap on the popup's background area closes it without changing any filter.
        fl_popup_container2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: 点点了背景......");
                mAccountPopupWindow.dismiss();
            }
        });
    }

    public Dialog mShareDialog;

    /**
     * 隐藏
     */
    public void dismissDialog() {
        // Calling this before mShareDialog is assigned does nothing.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    private void allOil() {
        // Same path as tapping the oil filter.
        showOilWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup that is still showing is dismissed and its field is cleared when the activity is
        // destroyed.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
        if (mAccountPopupWindow != null) {
            if (mAccountPopupWindow.isShowing()) {
                mAccountPopupWindow.dismiss();
                mAccountPopupWindow = null;
            }
        }
    }

    /**
     * Builds the oil popup the same way as the account popup, but lays the oils out in a
     * four-column grid.
     */
    private void showOilWindow() {
        //设置pop2
        View popupView = getLayoutInflater().inflate(R.layout.popup_oil_type_layout2, null, false);
        Log.d(TAG, "showOilWindow: getWidth=" + ll_container.getWidth());
        Log.d(TAG, "showOilWindow: getHeight=" + ll_container.getHeight());
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ll_container.getHeight());
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(fl_container); //在view下显示
        fl_popup_container = popupView.findViewById(R.id.fl_popup_container);
        mRecyclerView = popupView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(ConsumptionRecordsActivity.this, 4));
        mRecyclerView.setAdapter(mTransOilNumberAdapter);
        mTransOilNumberAdapter.setOnItemClickListener(new TransOilNumberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject jsonObject) {
                mPopupWindow.dismiss();
                if (jsonObject != null) {
                    Log.d(TAG, "onItemClick: jsonObject=" + jsonObject.toJSONString());
                    // The item's productName becomes commodityName; the account and month filters
                    // stay as they are.
                    commodityName = JsonUtil.strCheckNull(jsonObject.get("productName"));
                    // A fresh list lets the page-one adapter start empty for the new product
                    // filter.
                    listRecordsData = new ArrayList<>();
                    initData();
                }
            }
        });
        fl_popup_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: 点点了背景......");
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the custom date picker; confirming a date sets the month filter to the whole of that
     * month and reloads page one.
     */
    private void showTime() {
        CustomDatePicker picker = new CustomDatePicker(this);
        picker.showCustomDatePicker(true);
        picker.setOnDatePickerListener(new CustomDatePicker.OnDatePickerListener() {
            @Override
            public void onConfirm(DatePicker datePicker) {
                if (datePicker != null) {
                    int year = datePicker.getYear();
                    // getMonth is 0-based. The label uses the 1-based month without padding, e.g.
                    // 3月, unlike the padded label set in initView.
                    int monthOfYear = datePicker.getMonth() + 1;
                    int dayOfMonth = datePicker.getDayOfMonth();
                    Log.d(TAG, "onConfirm: year=" + year + ", monthOfYear=" + monthOfYear + ", dayOfMonth=" + dayOfMonth);
                    tv_year_month.setText(year + "年" + monthOfYear + "月");
                    //所选月份的最后一天
                    Calendar selected = Calendar.getInstance();
                    // clear resets every field, so the set below points at day 1 of the chosen
                    // month and getActualMaximum returns that month's length.
                    selected.clear();
                    selected.set(year, datePicker.getMonth(), 1);
                    createTimeS = year + "-" + (addZero(datePicker.getMonth() + 1)) + "-" + "1";
                    // The chosen day has no effect on the range: any day picked in March yields
                    // year-03-1 to year-03-31.
                    createTimeE = year + "-" + (addZero(datePicker.getMonth() + 1)) + "-" + selected.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // A fresh list is needed so the page-one adapter starts empty for the new
                    // month.
                    listRecordsData = new ArrayList<>();
                    initData();
                }
            }
        });
    }

}
