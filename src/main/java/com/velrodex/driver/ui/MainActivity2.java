/*
 * Shows the same three fragments through a ViewPager2 with swiping turned off, paged only by a
 * TabLayout linked to it through TabLayoutMediator. fragmentList, listTitle, normal and select are
 * parallel by index: 0 is the index page, 1 is pay and 2 is mine. Each tab gets a custom
 * icon-and-title view. A selection listener moves the pager and swaps that view between checked
 * and normal style. The listener is added only after the mediator has selected the first tab, so
 * initView styles that first tab by hand at the end.
 */
package com.velrodex.driver.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.ui.main.fragment.IndexFragment;
import com.velrodex.driver.ui.main.fragment.MineFragment;
import com.velrodex.driver.ui.main.fragment.ScanCodeFragment;

import java.util.ArrayList;
import java.util.List;


public class MainActivity2 extends BaseActivity  {
    private static final String TAG = "MainActivity2";
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    private List<Fragment> fragmentList;
    private List<String> listTitle;
    private MyFragmentAdapter fragmentAdapter;
    /**
     * Index-aligned with select and with the tab positions, so each array must hold exactly one
     * entry per fragment in fragmentList.
     */
    private int[] normal = new int[]{

            R.mipmap.icon_index_nor,
            R.mipmap.icon_pay_nor,
            R.mipmap.icon_my_nor};

    private int[] select = new int[]{
            R.mipmap.icon_index_check,
            R.mipmap.icon_code_check,
            R.mipmap.icon_my_check};

    private IndexFragment mIndexFragment = IndexFragment.newInstance();
    private ScanCodeFragment mScanCodeFragment = ScanCodeFragment.newInstance();
    private MineFragment mMineFragment = MineFragment.newInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main2);
        initView();

    }


    @Override
    protected void initView() {
        super.initView();
        mTabLayout  = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager2 = (ViewPager2)findViewById(R.id.viewpager2);
        fragmentList = new ArrayList<>();
        fragmentList.add(mIndexFragment);
        fragmentList.add(mScanCodeFragment);
        fragmentList.add(mMineFragment);

        listTitle = new ArrayList<>();
        listTitle.add("首页");
        listTitle.add("付款");
        listTitle.add("我的");


        fragmentAdapter = new MyFragmentAdapter(this,fragmentList);

        mViewPager2.setAdapter(fragmentAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Pages are switched only through the tabs, not by swiping
        mViewPager2.setUserInputEnabled(false);
        // The mediator calls onConfigureTab once for each adapter position, 0 to 2. Each tab gets
        // a freshly inflated tab_main view that starts with its normal icon and the title at the
        // same index.
        new TabLayoutMediator(mTabLayout, mViewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(listTitle.get(position));
                View view = getLayoutInflater().inflate(R.layout.tab_main, null);
                ImageView iv = view.findViewById(R.id.tab_icon);
                TextView tv = view.findViewById(R.id.tab_title);
                Log.d(TAG, "onConfigureTab: title=" + listTitle.get(position));
                iv.setImageResource(normal[position]);
                tv.setText(listTitle.get(position));
                // The medium-weight font and the removed font padding apply only to the custom
                // title view, not to the text set on the tab itself.
                tv.setTypeface(getResources().getFont(R.font.sourcehanscanscn_medium));
                tv.setIncludeFontPadding(false);
                tab.setCustomView(view);
            }
        }).attach();
        mTabLayout.setSelectedTabIndicator(0);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A false argument switches pages without a scroll animation, which matches the
                // pager ignoring swipes.
                mViewPager2.setCurrentItem(tab.getPosition(), false);
                View customView = tab.getCustomView();
                if (customView != null) {
                    ImageView ivIcon = customView.findViewById(R.id.tab_icon);
                    TextView tvTitle = customView.findViewById(R.id.tab_title);
                    tvTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.new_blue));
                    int position = tab.getPosition();
                    // The tab position indexes the select array. For example, tapping the pay tab
                    // (position 1) shows the checked pay-code icon.
                    ivIcon.setImageResource(select[position]);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    ImageView ivIcon = customView.findViewById(R.id.tab_icon);
                    TextView tvTitle = customView.findViewById(R.id.tab_title);
                    tvTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                    int position = tab.getPosition();
                    // This is the reverse of onTabSelected, restoring black text and the normal
                    // icon at the same position.
                    ivIcon.setImageResource(normal[position]);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // This step is needed because the mediator selected the first tab while attaching, before
        // the listener above existed. Without it, the first tab would keep its normal icon and
        // black text until another tab was tapped.
        mViewPager2.setCurrentItem(mTabLayout.getSelectedTabPosition(), false);
        View customView = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()).getCustomView();
        if (customView != null) {
            ImageView ivIcon = customView.findViewById(R.id.tab_icon);
            TextView tvTitle = customView.findViewById(R.id.tab_title);
            tvTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.new_blue));
            int position = mTabLayout.getSelectedTabPosition();
            ivIcon.setImageResource(select[position]);
        }
    }



    /**
     * This method behaves the same as in the bar-based activity: it requests only the listed
     * permissions not yet granted, with request code 0, and does nothing below API 23.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE
            };

            List<String> mPermissionList = new ArrayList<>();

            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (!mPermissionList.isEmpty()) {
                String[] mPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                requestPermissions(mPermissions, 0);
            }
        }
    }

    /**
     * The privacy agreement is set before initialize, and BD09LL is then set as the SDK's
     * coordinate type. A BaiduMapSDKException is printed and swallowed.
     */
    private void initSDKInitializer() {
        Log.d (TAG, "initSDKInitializer: 初始化SDK相关信息.........................");
        try {
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setCoordType(CoordType.BD09LL);

        } catch (BaiduMapSDKException e) {
            e.printStackTrace();

        }
    }

    /**
     * createFragment hands back the instance already held in the shared list, so the pager shows
     * the same objects stored in this activity's fragment fields rather than building new ones.
     */
    public class MyFragmentAdapter extends FragmentStateAdapter {
        private List<Fragment> listFragments;

        public MyFragmentAdapter(FragmentActivity fragmentActivity, List<Fragment> listFragments) {
            super(fragmentActivity);
            this.listFragments = listFragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return listFragments.get(position);
        }

        /**
         * The list size, which is 3 here, sets both the page count and, through the mediator, the
         * number of tabs.
         */
        @Override
        public int getItemCount() {
            return listFragments.size();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



}
