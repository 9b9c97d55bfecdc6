/*
 * Shows a pull-to-refresh, load-more list of order messages, backed by a list of JSON objects that
 * starts empty. onCreateView inflates the layout and looks up the list view. Each onResume then
 * builds a fresh list, a vertical layout manager and a new adapter and attaches them. The refresh
 * and load-more callbacks only log and at once tell the list the operation has finished, so no
 * items are ever added here. initView must run before initData, because initData uses the view
 * initView finds.
 */
package com.velrodex.driver.ui.main.message.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.OrderMsgAdapter;
import com.velrodex.driver.base.BaseFragment;
import com.velrodex.driver.precenter.NetWorkPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrderMsgFragment extends BaseFragment {

    private static final String TAG = "OrderMsgFragment";

    private XRecyclerView mXRecyclerView;
    private OrderMsgAdapter mOrderMsgAdapter;
    /**
     * Backing list shared with the adapter; initData replaces it with a new empty list on every
     * resume, so any items added earlier are dropped.
     */
    private List<JSONObject> listData;

    private NetWorkPresenter mNetWorkPresenter;

    /**
     * Factory that attaches an empty argument bundle; this class reads no arguments from it.
     */
    public static OrderMsgFragment newInstance() {
        Bundle args = new Bundle();
        OrderMsgFragment fragment = new OrderMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_message_order, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mXRecyclerView = rootView.findViewById(R.id.mXRecyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the adapter and the loading listener are
        // rebuilt each time the fragment becomes visible again.
        initData();
    }

    private void initData() {
        listData = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mOrderMsgAdapter = new OrderMsgAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mOrderMsgAdapter);

        // The listener replaces any previous one, so rebuilding it on each resume does not stack
        // callbacks.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: 刷新");
                // Calling refreshComplete right away resets the pull-down header; without it the
                // refresh indicator would keep showing.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: 加载更多");
                // loadMoreComplete resets the footer so a later scroll to the bottom can trigger
                // load-more again.
                mXRecyclerView.loadMoreComplete();
            }
        });
    }
}
