/*
 * Shows the collection screen with an initially empty list and a button that opens
 * EditCollectionActivity. Each onResume builds a new empty list and adapter. Nothing in this class
 * fetches or adds entries, and refresh and load-more only stop their indicators.
 */
package com.velrodex.driver.ui.main.collection;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.QueryCollectionAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.precenter.NetWorkPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名称：收藏-【收藏界面】
 */
public class QueryCollectionActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "QueryCollectionActivity";
    private TextView tv_back, tv_statue;
    private XRecyclerView mXRecyclerView;
    private QueryCollectionAdapter mQueryCollectionAdapter;
    /**
     * Handed to the adapter by reference. This class never adds to it, so the list stays empty
     * unless the adapter fills it.
     */
    private List<JSONObject> listData;// 收藏列表数据
    private NetWorkPresenter mNetWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //虚拟键盘的弹出方式： 设置AdjustPan时，可以让输入框随着键盘的弹起而上移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_query_collection);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_statue = findViewById(R.id.tv_statue);
        mXRecyclerView = findViewById(R.id.mXRecyclerView);

        tv_back.setOnClickListener(this);
        tv_statue.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the list and adapter, including on return from the edit screen.
        initData();
    }

    private void initData() {
        listData = new ArrayList<>();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mQueryCollectionAdapter = new QueryCollectionAdapter(QueryCollectionActivity.this, listData);
        mXRecyclerView.setAdapter(mQueryCollectionAdapter);
        // Neither callback sends a request. Both only end the pull or paging indicator.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: 刷新");
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: 加载更多");
                mXRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            // The tv_statue button opens the editing screen. This screen rebuilds itself through
            // onResume when the user comes back.
            case R.id.tv_statue:
                Intent intent = new Intent(getApplicationContext(), EditCollectionActivity.class);
                startActivity(intent);
                break;
        }
    }
}
