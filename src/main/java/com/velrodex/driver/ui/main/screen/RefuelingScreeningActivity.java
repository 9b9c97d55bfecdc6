/*
 * Lets the user pick a distance, an oil type and a brand from three four-column grids, and then
 * posts part of the choice to a listening screen. initView binds the views and reads the caller's
 * "type" extra. onResume fills the grids from OilUtils and installs click listeners that store
 * each grid's chosen key in key1, key2 and key3. When the caller type is "GeographyActivity", the
 * next button requires a distance and posts a sticky EventBus map with key1 and key2 before
 * closing. For any other caller it just closes the screen.
 */
package com.velrodex.driver.ui.main.screen;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.driver.R;
import com.velrodex.driver.adapter.ScreeningBrandAdapter;
import com.velrodex.driver.adapter.ScreeningKilometerAdapter;
import com.velrodex.driver.adapter.ScreeningOilAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.bean.OilNumber;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.utils.OilUtils;
import com.velrodex.driver.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RefuelingScreeningActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RefuelingScreeningActivity";

    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView2;
    private RecyclerView mRecyclerView3;
    private TextView tv_back;
    private TextView tv_next;
    private GridLayoutManager gridLayoutManager;
    private ScreeningKilometerAdapter mScreeningKilometerAdapter;
    private ScreeningOilAdapter mScreeningOilAdapter;
    private ScreeningBrandAdapter mScreeningBrandAdapter;
    /**
     * Overwritten in initData with the lists that OilUtils returns.
     */
    private ArrayList<OilNumber> kilometerList = new ArrayList<>();
    private ArrayList<OilNumber> oilTypeList = new ArrayList<>();
    private ArrayList<OilNumber> brandList = new ArrayList<>();


    /**
     * An empty string means nothing has been picked yet. initData does not reset these, so a
     * choice survives a resume even though the adapters are rebuilt.
     */
    private String key1 = "";
    private String key2 = "";
    private String key3 = "";

    /**
     * The caller's "type" extra; if the extra is absent it is null, which the
     * "GeographyActivity".equals(type) check handles without throwing.
     */
    private String type = "";

    private NetWorkPresenter mNetWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_refueling_screening);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.mRecyclerView2);
        mRecyclerView3 = (RecyclerView) findViewById(R.id.mRecyclerView3);

        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        type = getIntent().getStringExtra("type");
        Log.d(TAG, "initView: type=" + type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds all three grids on every resume.
        initData();
    }

    private void initData() {

        kilometerList = OilUtils.getKilometer();
        oilTypeList = OilUtils.getOilType();
        brandList = OilUtils.getBrand();

        // Each RecyclerView gets its own new GridLayoutManager, since a layout manager can be
        // attached to only one RecyclerView at a time.
        gridLayoutManager = new GridLayoutManager(RefuelingScreeningActivity.this, 4);
        mScreeningKilometerAdapter = new ScreeningKilometerAdapter(RefuelingScreeningActivity.this, kilometerList);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mScreeningKilometerAdapter);
        mScreeningKilometerAdapter.setOnItemClickListener(new ScreeningKilometerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                // The adapter reports the tapped item's key, and the last tap wins.
                key1 = key;
            }
        });

        gridLayoutManager = new GridLayoutManager(RefuelingScreeningActivity.this, 4);
        mScreeningOilAdapter = new ScreeningOilAdapter(RefuelingScreeningActivity.this, oilTypeList);
        mRecyclerView2.setLayoutManager(gridLayoutManager);
        mRecyclerView2.setAdapter(mScreeningOilAdapter);
        mScreeningOilAdapter.setOnItemClickListener(new ScreeningOilAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                key2 = key;
            }
        });

        gridLayoutManager = new GridLayoutManager(RefuelingScreeningActivity.this, 4);
        mScreeningBrandAdapter = new ScreeningBrandAdapter(RefuelingScreeningActivity.this, brandList);
        mRecyclerView3.setLayoutManager(gridLayoutManager);
        mRecyclerView3.setAdapter(mScreeningBrandAdapter);
        mScreeningBrandAdapter.setOnItemClickListener(new ScreeningBrandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                key3 = key;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_next:
                // Only this caller gets the selection; other types skip straight to finish.
                if ("GeographyActivity".equals(type)) {

                    // A distance is required, while oil type and brand may stay empty, so key2 can
                    // be posted as "".
                    if ("".equals(key1)) {
                        new CustomToast(this.getApplicationContext(), "请选择距离", Toast.LENGTH_SHORT).showToast();
                        return;
                    }

                    Map<String, String> map = new HashMap<>();
                    // The "type" entry lets a subscriber tell this map apart from other maps
                    // posted on the bus.
                    map.put("type", "ScreeningType");
                    map.put("key1", key1);
                    map.put("key2", key2);

                    Log.d(TAG, "onClick: map=" + map.toString());
                    // Posted sticky, so a subscriber that registers after this screen closes still
                    // receives the latest map.
                    EventBus.getDefault().postSticky(map);
                }
                // Reached for both caller types, and after a successful post.
                finish();
                break;
        }
    }
}
