/*
 * Shows a paged list of stations fetched from the server and opens a details screen when an entry
 * is tapped. Loads start in four ways: a delayed load on each resume, pull-to-refresh, load-more,
 * and a filter map from EventBus or the index listener callback. Each builds the same parameter
 * map (user id, product name, distance, type, current coordinates, page, page size) and passes it
 * to selectStationList. That method sends the map through NetWorkPresenter, decrypts the AES
 * response and appends its items to listData, which the adapter displays. The state they share is
 * mPageNumber, hasNextPage, listData and the static isFlag; initData must run before any other
 * request, because it creates the presenter.
 */
package com.velrodex.driver.ui.main.fragment.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.RefuelingAdapter;
import com.velrodex.driver.base.BaseFragment;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.ui.main.fragment.IndexFragment;
import com.velrodex.driver.ui.main.search.StationDetailsActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加油
 */
public class RefuelingFragment extends BaseFragment implements IndexFragment.OnIndexToRefuelingListener {

    private static final String TAG = "RefuelingFragment";

    /**
     * Recreated on every initData call; selectStationList sends through it, so no request can run
     * before initData has run once.
     */
    private NetWorkPresenter mNetWorkPresenter;
    private RefuelingAdapter mRefuelingAdapter;
    private XRecyclerView mXRecyclerView;
    /**
     * The list the current adapter displays; page-one requests replace it with a new list and
     * build an adapter over that list, while load-more appends to the same one.
     */
    private List<JSONObject> listData = new ArrayList<>();
    /**
     * Static, so every instance shares one page counter; it is 1 for the first page, and only
     * onLoadMore advances it.
     */
    public static int mPageNumber = 1;
    /**
     * True while the server reports more pages; onSuccess reads it before appending, then
     * overwrites it with the response's hasNextPage.
     */
    public boolean hasNextPage = true;

    /**
     * Creates the fragment with an empty arguments bundle; no arguments are read back.
     */
    public static RefuelingFragment newInstance() {
        Bundle args = new Bundle();
        RefuelingFragment fragment = new RefuelingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    IndexFragment.OnIndexToRefuelingListener mOnIndexToRefuelingListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The class implements the listener interface itself, so the fragment stores itself as the
        // listener.
        if (this instanceof IndexFragment.OnIndexToRefuelingListener) {
            mOnIndexToRefuelingListener = this;
            Log.d(TAG, "onAttach: mOnIndexToRefuelingListener=" + mOnIndexToRefuelingListener);
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mOnIndexToRefuelingListener != null) {
            mOnIndexToRefuelingListener = null;
            Log.d(TAG, "onDetach: 分离了...");
        }
    }

    /**
     * Filter values sent with every request; type and distance keep these defaults until a
     * screenCondition map replaces them, and initData reloads commodityName from preferences.
     */
    private String commodityName = "";
    private String type = "5";
    private String distance = "30";

    /**
     * EventBus的回调
     *
     * @param map
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenCondition(Map map) {
        // Clearing isFlag makes later initData calls, such as the one after each resume, skip
        // their default request, so the filtered list is kept.
        isFlag = false;
        Log.d(TAG, "onScreenCondition: isFlag=" + isFlag);
        if (map != null) {
            // Only maps whose key is screenCondition start a request; any other non-null map is
            // still removed as a sticky event below.
            String key = (String) map.get("key");
            if ("screenCondition".equals(key)) {
                // An entry missing from the map becomes null here and goes into the request
                // parameters as null.
                distance = (String) map.get("distance");
                type = (String) map.get("type");
                commodityName = (String) map.get("commodityName");
                String userId = SpUtils.getString(getActivity(), "userId");
                Map params = new HashMap();
                params.put("userId", userId);
                params.put("commodityName", commodityName);
                params.put("distance", distance);
                params.put("type", type);
                params.put("lon", "" + Constants.M_LONGITUDE);
                params.put("lat", "" + Constants.M_LATITUDE);
                params.put("stationBrand", "");
                params.put("pageNum", Constants.PAGE_NUMBER);
                params.put("pageSize", Constants.PAGE_SIZE);
                Log.d(TAG, "onScreenCondition: ##########screenCondition ############### map=" + params.toString());
                // Reset before the request because onSuccess appends only while hasNextPage is
                // true. Without it, new results would be dropped once the last page had been
                // reached. Load-more then goes on from this page one.
                hasNextPage = true;
                mPageNumber = 1;
                listData = new ArrayList<>();
                selectStationList(params);
            }
            // Drops the map from EventBus's sticky store, so it is not delivered again to a
            // subscriber that registers later.
            EventBus.getDefault().removeStickyEvent(map);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: 注册EventBus ...");
        // Registration lasts from onCreate to onDestroy, where it is undone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refueling, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.mXRecyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 500 ms on a Handler tied to the main thread's looper and then runs initData, so
        // each resume can start a new page-one load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    /**
     * Static and public, so the flag is shared across instances. This class only ever clears it,
     * in onScreenCondition.
     */
    public static boolean isFlag = true;

    /**
     * 最外层是从服务器下拉或者上拉请求数据的
     */
    private void initData() {
        Log.d(TAG, "initData: isFlag=" + isFlag);
        // Built before the isFlag check, so the presenter exists for onScreenCondition even when
        // no default load runs.
        mNetWorkPresenter = new NetWorkPresenter(getActivity());
        mNetWorkPresenter.onCreate();
        if (isFlag) {
            hasNextPage = true;
            mPageNumber = 1;
            listData = new ArrayList<>();
            Log.d(TAG, "initData: 这里数据不是主动请求，是被动请求，0000000000000000000 ########### mPageNumber=" + mPageNumber);
            // The default product filter comes from the reserve3 preference, not from the last
            // screen event.
            commodityName = SpUtils.getString(getActivity(), "reserve3");
            // Final because the refresh and load-more listeners below capture it; they keep this
            // userId even if the preference changes later.
            final String userId = SpUtils.getString(getActivity(), "userId");
            Log.d(TAG, "initData:  这里数据不是主动请求，是被动请求111111111111111， userId=" + userId);
            Map map = new HashMap();
            map.put("userId", userId);
            map.put("commodityName", commodityName);
            map.put("distance", distance);
            map.put("type", type);
            map.put("lon", "" + Constants.M_LONGITUDE);
            map.put("lat", "" + Constants.M_LATITUDE);
            map.put("stationBrand", "");
            map.put("pageNum", mPageNumber);
            map.put("pageSize", Constants.PAGE_SIZE);
            Log.d(TAG, "initData: map=" + map.toString());
            selectStationList(map);
            // Installed only on initData calls that pass the isFlag check; both callbacks read
            // distance, type and commodityName from the fields when they run.
            mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: 刷新 ");
                    // Refresh re-requests page 1, also once the last page was reached, so paging
                    // starts again. refreshComplete below runs at once, not when the response
                    // arrives.
                    hasNextPage = true;
                    mPageNumber = 1;
                    listData = new ArrayList<>();
                    Map map = new HashMap();
                    map.put("userId", userId);
                    map.put("commodityName", commodityName);
                    map.put("distance", distance);
                    map.put("type", type);
                    map.put("lon", "" + Constants.M_LONGITUDE);
                    map.put("lat", "" + Constants.M_LATITUDE);
                    map.put("stationBrand", "");
                    map.put("pageNum", mPageNumber);
                    map.put("pageSize", Constants.PAGE_SIZE);
                    Log.d(TAG, "onRefresh: map=" + map.toString());
                    selectStationList(map);
                    mXRecyclerView.refreshComplete();
                }

                @Override
                public void onLoadMore() {
                    Log.d(TAG, "onLoadMore: 加载更多");
                    // Example: after a response sets hasNextPage to false on page 3, later scrolls
                    // send nothing and mPageNumber stays 3; loadMoreComplete still runs to end the
                    // footer's loading state.
                    if (hasNextPage) {
                        mPageNumber++;
                        Map map = new HashMap();
                        map.put("userId", userId);
                        map.put("commodityName", commodityName);
                        map.put("distance", distance);
                        map.put("type", type);
                        map.put("lon", "" + Constants.M_LONGITUDE);
                        map.put("lat", "" + Constants.M_LATITUDE);
                        map.put("stationBrand", "");
                        map.put("pageNum", "" + mPageNumber);
                        map.put("pageSize", Constants.PAGE_SIZE);
                        Log.d(TAG, "onLoadMore: map=" + map.toString());
                        selectStationList(map);
                    }
                    mXRecyclerView.loadMoreComplete();
                }
            });
        }
    }

    /**
     * 参数 map类型查询数据
     *
     * @param map
     */
    private void selectStationList(Map<String, Object> map) {
        Log.d(TAG, "selectStationList: map=" + map.toString());
        // Shown before the request and dismissed first thing in both onSuccess and onError.
        showLoadingDialog();
        // A page-one request installs a new adapter and layout manager over the new listData;
        // load-more keeps them, so the list stays where it was scrolled. The adapter holds a
        // reference to listData, so appends in onSuccess show after notifyDataSetChanged.
        if (mPageNumber == 1) {
            mRefuelingAdapter = new RefuelingAdapter(getActivity(), listData);
            Log.d(TAG, "selectStationList: mRefuelingAdapter=" + mRefuelingAdapter);
            mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mXRecyclerView.setAdapter(mRefuelingAdapter);
        }
        mNetWorkPresenter.selectStationList(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                dismissLoadingDialog();
                // A null bean returns after the dialog is closed, leaving the list unchanged.
                if (jsonDataBean == null) return;
                String retAESJsonStr = jsonDataBean.getRetAESJsonStr();
                // The payload arrives encrypted in retAESJsonStr and is decrypted with the shared
                // key before parsing.
                String jsonStr = AESEncrypt.decrypt(retAESJsonStr, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject != null) {
                        // Any body with a resCode field is only logged; the list and hasNextPage
                        // stay as they were.
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " selectStationList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            return;
                        }
                        Log.d(TAG, "selectStationList ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        // A missing or non-numeric code throws here; the catch below logs the
                        // exception and leaves the list unchanged.
                        int code = Integer.parseInt(jsonObject.get("code").toString());
                        jsonDataBean.setCode(code);
                        jsonDataBean.setMessage("" + jsonObject.get("message"));
                        if (jsonDataBean.getCode() == 0) {//请求成功
                            JSONObject jsonObjectData = (JSONObject) jsonObject.get("data");
                            if (jsonObjectData != null) {
                                Log.d(TAG, "onSuccess: selectStationList ### hasNextPage=" + hasNextPage);
                                JSONArray list = jsonObjectData.getJSONArray("list");
                                Log.d(TAG, "onSuccess: selectStationList #### mPageNumber=" + mPageNumber);
                                Log.d(TAG, "onSuccess: selectStationList #### list.size=" + list.size());
                                // At this point hasNextPage still holds the previous response's
                                // value, or true after a reset. Example: page 1 returns 10 items;
                                // they are appended, and only afterwards is the flag set from this
                                // response for the next load.
                                if (hasNextPage) {
                                    for (int i = 0; i < list.size(); i++) {
                                        JSONObject jObj = (JSONObject) list.get(i);
                                        if (jObj != null) {
                                            listData.add(jObj);
                                        }
                                    }
                                }
                                // Refreshes the adapter that was built over listData for page one,
                                // so the appended items appear.
                                mRefuelingAdapter.notifyDataSetChanged();
                                // Set again on each successful page; a tap passes the tapped item
                                // as a JSON string in the json extra to StationDetailsActivity.
                                mRefuelingAdapter.setOnItemClickListener(new RefuelingAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(JSONObject jsonObject) {
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onItemClick: jsonObject=" + jsonObject.toJSONString());
                                            Intent intent = new Intent(getActivity(), StationDetailsActivity.class);
                                            intent.putExtra("json", jsonObject.toJSONString());
                                            startActivity(intent);
                                        }
                                    }
                                });
                                Log.d(TAG, "onSuccess:selectStationList ####### listData.size=" + listData.size());
                                //判断数据是否已经最后一页
                                hasNextPage = (Boolean) jsonObjectData.get("hasNextPage");
                                if (!hasNextPage) {
                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                    Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Log.d(TAG, "onSuccess: message=" + jsonDataBean.getMessage());
                            // A non-zero code shows the server's message in a long toast and
                            // leaves the list as it was.
                            new CustomToast(getActivity(), "" + jsonDataBean.getMessage(), Toast.LENGTH_LONG).showToast();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                // Shows the presenter's error text; the list and paging state are not changed.
                new CustomToast(getContext(), "" + msg, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    @Override
    public void onIndexToRefueling() {
        Log.d(TAG, "onIndexToRefueling: 触发了事件,请求刷新数据.......");
        // Never attached while location is off (its pager is hidden): no list to reload.
        if (!isAdded()) {
            return;
        }
        // initData sends its page-one request only while isFlag is true; otherwise this call
        // changes only these fields and sends nothing.
        listData = new ArrayList<>();
        hasNextPage = true;
        initData();
    }
}
