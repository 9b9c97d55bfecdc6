/*
 * Hosts order messages and system messages as two swipeable pages of a ViewPager2, with a tab bar
 * above them. initView builds the fragment list and a title list whose indexes match, and hands
 * the fragments to MyFragmentAdapter. TabLayoutMediator then creates one tab per adapter item and
 * labels it with the title at the same position. The back control finishes the activity.
 */
package com.velrodex.driver.ui.main.message;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.ui.main.message.fragment.OrderMsgFragment;
import com.velrodex.driver.ui.main.message.fragment.SystemMsgFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知: order and system messages as two tabs.
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyMessageActivity";

    private TextView tv_back;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    private List<Fragment> fragmentList;
    private List<String> listTitle;
    private MyFragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_my_message);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager2 = findViewById(R.id.viewpager2);

        tv_back.setOnClickListener(this);

        // The fragment list and listTitle must stay the same length and in the same order. For
        // example, position 0 shows OrderMsgFragment under "订单消息". A fragment added without a
        // title would make listTitle.get throw in onConfigureTab.
        fragmentList = new ArrayList<>();
        fragmentList.add(OrderMsgFragment.newInstance());
        fragmentList.add(SystemMsgFragment.newInstance());

        listTitle = new ArrayList<>();
        listTitle.add("订单消息");
        listTitle.add("系统消息");

        // The adapter is set before the mediator is attached, because TabLayoutMediator.attach
        // throws IllegalStateException when the ViewPager2 has no adapter yet.
        fragmentAdapter = new MyFragmentAdapter(this, fragmentList);
        mViewPager2.setAdapter(fragmentAdapter);
        // MODE_FIXED makes the tabs share the bar's width instead of scrolling sideways.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        new TabLayoutMediator(mTabLayout, mViewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(listTitle.get(position));
            }
        }).attach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Serves the activity's prebuilt fragments by position instead of creating new ones.
     */
    public class MyFragmentAdapter extends FragmentStateAdapter {
        /**
         * This is the activity's own list instance, so the adapter and the activity see the same
         * fragments.
         */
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

        @Override
        public int getItemCount() {
            return listFragments.size();
        }
    }
}
