/*
 * Builds a screen from the fragment_message_system layout and keeps a reference to its
 * XRecyclerView. newInstance creates it with an empty arguments bundle, and onCreateView inflates
 * the layout and hands the root view to initView for the lookup.
 */
package com.velrodex.driver.ui.main.fragment.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseFragment;
import com.velrodex.driver.precenter.NetWorkPresenter;

import java.util.List;

public class WashFragment extends BaseFragment {

    private static final String TAG = "WashFragment";

    private NetWorkPresenter mNetWorkPresenter;
    private XRecyclerView mXRecyclerView;
    private List<JSONObject> listData;

    public static WashFragment newInstance() {
        Bundle args = new Bundle();
        WashFragment fragment = new WashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_system, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Runs right after inflation, because it searches the view just inflated; the cast
        // requires the view with id mXRecyclerView to be an XRecyclerView.
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.mXRecyclerView);
    }
}
