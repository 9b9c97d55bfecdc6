/*
 * Builds the "Mine" tab: a header with the stored phone number and user name, and a menu of eight
 * labels whose taps open other screens. initView finds views and fills the label list once per
 * view creation. initData runs on every resume: it reloads the header text from SpUtils and
 * attaches a new RoleAdapter and item listener. The item listener picks the target screen by
 * comparing label text, so the strings in the list and in the if-chain must match exactly. Tapping
 * the header opens PersonalInfoActivity.
 */
package com.velrodex.driver.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.liuzhuang.rcimageview.CircleImageView;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.RoleAdapter;
import com.velrodex.driver.base.BaseFragment;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.ui.login.WebViewActivity;
import com.velrodex.driver.ui.main.collection.EditCollectionActivity;
import com.velrodex.driver.ui.main.customer.CustomerServerActivity;
import com.velrodex.driver.ui.main.hobby.PreferenceActivity;
import com.velrodex.driver.ui.main.information.PersonalInfoActivity;
import com.velrodex.driver.ui.main.message.MyMessageActivity;
import com.velrodex.driver.ui.main.records.ConsumptionRecordsActivity;
import com.velrodex.driver.ui.main.setting.SettingActivity;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    private FrameLayout rl_user;
    private CircleImageView img_head;
    private TextView tv_phone;
    private TextView tv_user_name;
    private RecyclerView mRecyclerView;
    private NetWorkPresenter mNetWorkPresenter;
    private RoleAdapter mRoleAdapter;
    private List<String> list;
    private static final String TAG = "MineFragment";



    /**
     * Factory that attaches an empty arguments Bundle; no parameters are passed to the fragment.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        rl_user = view.findViewById(R.id.rl_user);
        img_head = view.findViewById(R.id.img_head);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_user_name = view.findViewById(R.id.tv_user_name);

        mRecyclerView = view.findViewById(R.id.mRecyclerView);

        rl_user.setOnClickListener(this);

        // Insertion order is the display order, and each string is also the key the item listener
        // matches on.
        list = new ArrayList<>();
        list.add("加油偏好");
        list.add("消费记录");
        list.add("我的收藏");
        list.add("联系客服");
        list.add("设置");
        list.add("用户协议");
        list.add("隐私政策");
        list.add("消息通知");



    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: MineFragment333333333333");
        initData();

    }

    private void initData() {
        // Both values are read again on each resume, so changes saved on other screens appear when
        // this tab is shown again.
        String mobile = SpUtils.getString(getActivity(), "mobile");
        String userName = SpUtils.getString(getActivity(), "userName");

        // String concatenation means a null value is shown as the text "null" rather than
        // throwing.
        tv_phone.setText(""+mobile);
        tv_user_name.setText(""+userName);
        // A new adapter replaces the previous one on every resume, so the click listener must be
        // attached to this instance again.
        mRoleAdapter = new RoleAdapter(getContext(), list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mRoleAdapter);

        mRoleAdapter.setOnItemClickListener(new RoleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String label) {
                Log.d(TAG, "onItemClick: label="+label);

                // The constant is compared first, so a null label matches no branch, and any
                // unknown label does nothing.
                if ("加油偏好".equals(label)) {
                    Intent intent = new Intent(getActivity(),PreferenceActivity.class);
                    // The "type" extra tells PreferenceActivity that this fragment opened it.
                    intent.putExtra("type","MineFragment");
                    startActivity(intent);
                }else if ("消费记录".equals(label)) {
                    startActivity(new Intent(getActivity(), ConsumptionRecordsActivity.class));
                }else if ("我的收藏".equals(label)) {
                    startActivity(new Intent(getActivity(), EditCollectionActivity.class));
                }else if ("联系客服".equals(label)) {
                    startActivity(new Intent(getActivity(), CustomerServerActivity.class));
                }else if ("设置".equals(label)) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }else if ("用户协议".equals(label)) {
                    // WebViewActivity receives type "1" with the user-agreement URL here and type
                    // "2" with the privacy-policy URL below.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type","1");
                    intent.putExtra("url", Constants.BASE_FWXY_URL);
                    startActivity(intent);
                }else if ("隐私政策".equals(label)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type","2");
                    intent.putExtra("url", Constants.BASE_YSZC_URL);
                    startActivity(intent);
                }else if ("消息通知".equals(label)) {
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                }


            }
        });

    }



    @Override
    public void onClick(View view) {
        // rl_user is the only view given this listener, so no other ids reach this switch.
        switch (view.getId()){
            case R.id.rl_user:
                Log.d(TAG, "onClick: 个人信息");

                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivity(intent);

                break;
        }

    }
}
