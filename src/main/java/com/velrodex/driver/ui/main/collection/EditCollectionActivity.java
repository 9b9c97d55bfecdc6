/*
 * Lists the user's collections page by page and lets the user select and cancel them. Every
 * onResume calls initData, which resets to page 1, starts a new presenter, sends selectCollectInfo
 * and rebuilds the list and adapter. Each reply is decrypted, parsed, and its "list" entries are
 * wrapped in unselected ModelBean items. The edit button flips isFlag, which puts the adapter into
 * selection mode and switches off pull and paging. The adapter reports the selected count back to
 * drive the delete button. Deleting sends the selected ids and, on success, reloads everything
 * through initData.
 */
package com.velrodex.driver.ui.main.collection;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.MyCollectionAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.bean.ModelBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块名称：收藏-【编辑收藏界面】
 */
public class EditCollectionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditCollectionActivity";
    private TextView tv_back, tv_edit, tv_del;
    private XRecyclerView mXRecyclerView;
    private MyCollectionAdapter mCollectionAdapter;
    /**
     * Shared by reference with the adapter. Each ModelBean pairs one collection entry with its
     * selection flag.
     */
    private List<ModelBean> listData;// 收藏列表数据
    private NetWorkPresenter mNetWorkPresenter;
    /**
     * The page last requested. Load-more raises it and initData puts it back to 1.
     */
    private int mPageNumber = 1;
    /**
     * True while the screen is in selection (edit) mode. It is passed to the adapter and decides
     * whether refresh and paging are allowed.
     */
    private boolean isFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //虚拟键盘的弹出方式： 设置AdjustPan时，可以让输入框随着键盘的弹起而上移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_edit_collection);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_edit = findViewById(R.id.tv_edit);
        tv_del = findViewById(R.id.tv_del);
        mXRecyclerView = findViewById(R.id.mXRecyclerView);

        tv_del.setEnabled(false);
        tv_back.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts the list over from the first page (initData resets the page).
        initData();
    }

    private void initData() {
        mPageNumber = 1;
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();

        // userId is captured here and reused by the load-more request below.
        String userId = SpUtils.getString(EditCollectionActivity.this, "userId");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("reserve1", "1");
        // The first page takes its number from Constants, while later pages send mPageNumber as a
        // string.
        params.put("pageNum", Constants.PAGE_NUMBER);
        params.put("pageSize", Constants.PAGE_SIZE);
        Log.d(TAG, "initData: map=" + params.toString());
        // The request is sent before listData and mCollectionAdapter are rebuilt below. The
        // callback reads those fields only when it runs, so they must be in place by then.
        selectCollectInfo(params);// 查询收藏数据

        showLoadingDialog();
        listData = new ArrayList<>();
        mCollectionAdapter = new MyCollectionAdapter(EditCollectionActivity.this, listData);
        // The new adapter starts in whatever mode isFlag currently holds.
        mCollectionAdapter.setFlag(isFlag);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setAdapter(mCollectionAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: 刷新");
                mPageNumber = 1;
                // Refresh goes through initData, which resets the page, rebuilds the list and
                // adapter, and registers this listener again.
                initData();

                // Completion is signalled right after the request is sent, not when its reply
                // arrives.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: 加载更多");
                // The page is advanced before asking. For example, after page 1 the request asks
                // for page 2, and its items are appended to the same list.
                mPageNumber += 1;
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("reserve1", "1");
                params.put("pageNum", "" + mPageNumber);
                params.put("pageSize", Constants.PAGE_SIZE);
                selectCollectInfo(params);
                mXRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 查询收藏数据
     */
    private void selectCollectInfo(Map<String, Object> params) {
        mNetWorkPresenter.selectCollectInfo(params, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                // The dialog is also closed for load-more replies, even though only initData shows
                // it.
                dismissLoadingDialog();
                if (jsonDataBean == null) {
                    return;
                }
                String jsonAES = jsonDataBean.getRetAESJsonStr();
                String jsonStr = AESEncrypt.decrypt(jsonAES, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject != null) {
                        // A reply containing resCode is only logged and dropped, so nothing is
                        // added.
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " selectCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            return;
                        }

                        Log.d(TAG, " selectCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        // A missing "code" throws a NullPointerException that the catch below
                        // swallows.
                        Integer code = Integer.parseInt(jsonObject.get("code").toString());
                        String message = "" + jsonObject.get("message");
                        jsonDataBean.setCode(code);
                        jsonDataBean.setMessage(message);

                        if (jsonDataBean.getCode() == 0) {
                            JSONObject object = (JSONObject) jsonObject.get("data");
                            if (object != null) {
                                // The cast needs lastPage to arrive as an Integer. Any other type
                                // throws and is swallowed by the catch, so nothing is added.
                                int lastPage = (int) object.get("lastPage");
                                JSONArray jsonArray = object.getJSONArray("list");
                                // Pages beyond lastPage add nothing and show a finished toast. For
                                // example, with lastPage 3, a load-more that raises mPageNumber to
                                // 4 takes the else branch, and the counter keeps rising on later
                                // attempts.
                                if (mPageNumber <= lastPage) {
                                    Log.d(TAG, "onSuccess: list.size=" + jsonArray.size());
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject info = (JSONObject) jsonArray.get(i);
                                        if (info != null) {
                                            ModelBean model = new ModelBean();
                                            // New items always start unselected, even if the
                                            // screen is in edit mode.
                                            model.setSelect(false);
                                            model.setJsonObject(info);
                                            listData.add(model);
                                        }
                                    }

                                    mCollectionAdapter.notifyDataSetChanged();
                                    // The listener is installed again after each page. With 2
                                    // items selected the button reads 删除选中(2), turns blue and is
                                    // enabled; at 0 it turns grey and is disabled.
                                    mCollectionAdapter.setOnStatueListener(new MyCollectionAdapter.OnStatueListener() {
                                        @Override
                                        public void onStatue(int selectedCount) {
                                            if (selectedCount > 0) {
                                                tv_del.setText("删除选中(" + selectedCount + ")");
                                                tv_del.setBackgroundResource(R.drawable.app_next_blue_bg17);
                                                tv_del.setEnabled(true);
                                            } else {
                                                tv_del.setText("删除选中");
                                                tv_del.setBackgroundResource(R.drawable.app_gray_bg17);
                                                tv_del.setEnabled(false);
                                            }
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                    Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // 错误提示在这里执行：code != 0
                            Log.d(TAG, "onSuccess: message=" + jsonDataBean.getMessage());
                            new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_LONG).showToast();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_del:
                Log.d(TAG, "onClick: 删除");
                cancellationCollectInfo();// 取消收藏
                break;

            case R.id.tv_edit:
                // Leaving edit mode also clears any selection through clearData. Entering it only
                // changes the label.
                if (isFlag) {
                    isFlag = false;
                    tv_edit.setText("编辑");
                    clearData();// 恢复默认数据
                } else {
                    isFlag = true;
                    tv_edit.setText("取消");
                }
                // Refresh and paging are off while editing, so the list cannot be rebuilt or
                // extended while items are being selected.
                enableView(isFlag);// 是否可以下拉刷新、上拉加载
                Log.d(TAG, "onClick: isFlag=" + isFlag);
                mCollectionAdapter.setFlag(isFlag);
                break;
        }
    }

    /**
     * 是否可以下拉刷新、上拉加载
     */
    private void enableView(boolean isFlag) {
        // Editing (true) disables both pull-to-refresh and load-more, and leaving edit mode
        // enables both again.
        if (isFlag) {
            Log.d(TAG, "onRefresh: 禁用下拉刷新 111111111");
            Log.d(TAG, "onLoadMore: 禁用上拉加载");
            mXRecyclerView.setPullRefreshEnabled(false);
            mXRecyclerView.setLoadingMoreEnabled(false);
        } else {
            Log.d(TAG, "onRefresh: 启用下拉刷新22222222222");
            Log.d(TAG, "onLoadMore: 启用上拉加载");
            mXRecyclerView.setPullRefreshEnabled(true);
            mXRecyclerView.setLoadingMoreEnabled(true);
        }
    }

    /**
     * 取消收藏
     */
    private void cancellationCollectInfo() {
        Log.d(TAG, "cancellationCollectInfo: 取消收藏，切换为编辑模式，使能=可下拉，可加载分页");
        // Edit mode is left and the buttons are reset before the request is sent, so they return
        // to idle even if the cancel fails.
        isFlag = false;
        enableView(isFlag);// 是否可以下拉刷新、上拉加载
        tv_del.setText("删除选中");
        tv_del.setBackgroundResource(R.drawable.app_gray_bg17);
        tv_del.setEnabled(isFlag);
        tv_edit.setText("编辑");
        JSONArray jsonArray = new JSONArray();
        List<ModelBean> selectedData = mCollectionAdapter.getSelectedItem();
        mCollectionAdapter.setFlag(isFlag);
        // Only each selected item's id is sent, and items without a JSON object are skipped. For
        // example, two selected items with ids 5 and 9 give collectArr [{"id":5},{"id":9}]. With
        // nothing selected, an empty array is sent.
        for (int i = 0; i < selectedData.size(); i++) {
            JSONObject object = selectedData.get(i).getJsonObject();
            if (object != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", object.get("id"));
                jsonArray.add(jsonObject);
            }
        }

        Map<String, Object> params = new HashMap<>();
        String jsonResult = JSONObject.toJSONString(jsonArray);
        params.put("collectArr", jsonResult);
        params.put("type", "2");
        Log.d(TAG, "cancellationCollectInfo: map=" + params.toString());
        mNetWorkPresenter.cancellationCollectInfo(params, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {
                // Unlike the list query, this path never showed the loading dialog, so there is
                // none to close.
                if (jsonDataBean == null) {
                    return;
                }
                String jsonAES = jsonDataBean.getRetAESJsonStr();
                String jsonStr = AESEncrypt.decrypt(jsonAES, Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject != null) {
                        // A resCode reply is dropped without a reload, so cancelled items stay on
                        // screen until the next resume.
                        if (jsonObject.containsKey("resCode")) {
                            Log.d(TAG, " cancellationCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                            return;
                        }

                        Log.d(TAG, " cancellationCollectInfo ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                        Integer code = Integer.parseInt(jsonObject.get("code").toString());
                        String message = "" + jsonObject.get("message");
                        jsonDataBean.setCode(code);
                        jsonDataBean.setMessage(message);

                        if (jsonDataBean.getCode() == 0) {
                            // On success the whole list is reloaded from page 1, so cancelled
                            // items disappear and the page counter resets.
                            initData();
                        } else {
                            // 错误提示在这里执行：code != 0
                            new CustomToast(getApplicationContext(), "" + jsonDataBean.getMessage(), Toast.LENGTH_SHORT).showToast();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                // Failure only shows a toast. The screen has already left edit mode, but the items
                // stay listed.
                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).showToast();
            }
        });
    }

    /**
     * 恢复默认数据
     */
    private void clearData() {
        // The delete button is returned to its grey, disabled idle state before selections are
        // cleared.
        tv_del.setText("删除选中");
        tv_del.setBackgroundResource(R.drawable.app_gray_bg17);
        tv_del.setEnabled(false);

        // Only the items the adapter reports as selected are reset, and then the whole list is
        // redrawn.
        List<ModelBean> list = mCollectionAdapter.getSelectedItem();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ModelBean model = list.get(i);
                model.setSelect(false);
            }
        }
        mCollectionAdapter.notifyDataSetChanged();
    }
}
