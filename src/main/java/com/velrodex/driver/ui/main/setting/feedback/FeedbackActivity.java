/*
 * Feedback form where the user types text, may attach one picture and submits, with the stored
 * mobile number shown masked. initView binds views and masks the number; onResume calls initData,
 * which rebuilds the presenters and the three-column picture grid. Attaching runs openGallery's
 * dialog, then the takePhoto permission request, then onRequestPermissionsResult, then the
 * initShareDialog picker, then UploadPresenter.upload, whose reply reaches uploadView and is
 * handed to the adapter. Submitting runs addFkwtInfo, which sends the text, the stored user name
 * and mobile, and the first picture in listData through NetWorkPresenter, decrypts the reply and
 * closes the screen when its code is 0.
 */
package com.velrodex.driver.ui.main.setting.feedback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.R;
import com.velrodex.driver.adapter.FeedbackAdapter;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.base.UploadResponse;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.listener.UploadView;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.precenter.UploadPresenter;
import com.velrodex.driver.ui.main.information.PersonalInfoActivity;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomDialog;
import com.velrodex.driver.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "FeedbackActivity";

    private TextView tv_back,tv_next,tv_show_phone;
    private EditText et_fkwt;
    private ImageView img_add,img_feedback;
    private RecyclerView mRecyclerView;
    private FeedbackAdapter mFeedbackAdapter;
    /**
     * The list given to each adapter. img_add refuses once it holds one entry, and addFkwtInfo
     * sends entry 0, or an empty string when it is empty.
     */
    private List<String> listData;
    private UploadPresenter mUploadPresenter;
    private NetWorkPresenter mNetWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans instead of resizing for the keyboard, and keeps the keyboard closed when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_next = findViewById(R.id.tv_next);
        tv_show_phone = findViewById(R.id.tv_show_phone);
        et_fkwt = findViewById(R.id.et_fkwt);
        img_add = findViewById(R.id.img_add);
        img_feedback = findViewById(R.id.img_feedback);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        img_add.setOnClickListener(this);
        img_feedback.setOnClickListener(this);

        try {
            // Masks the number by keeping the first 3 and last 4 characters, so "12345678901"
            // shows as "123****8901". A number shorter than 3 characters makes substring throw;
            // the catch below leaves the layout's text in place.
            String mobile = SpUtils.getString(this,"mobile");

            if(mobile != null && !"".equals(mobile)){
                tv_show_phone.setText(""+mobile.substring(0,3)+"****"+mobile.substring(mobile.length()-4));
            }else{
                tv_show_phone.setText("——");
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen as well, for example after the settings page or the
        // picker.
        initData();
    }

    /**
     * Runs on every resume, so presenters and the adapter are built anew each time, over the same
     * listData, so an attached picture stays. uploadView always writes into whichever adapter the
     * field holds at that moment.
     */
    private void initData(){
        mUploadPresenter = new UploadPresenter(this);
        mUploadPresenter.onCreate();
        mUploadPresenter.attachGetUpLoadFileView(uploadView);

        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();

        // Created only once, so the attached path survives the adapter being rebuilt on resume.
        if (listData == null) {
            listData = new ArrayList<>();
        }
        mFeedbackAdapter = new FeedbackAdapter(this,listData);
        // Pictures are laid out in 3 columns.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mFeedbackAdapter);

    }

    private UploadView uploadView = new UploadView() {
        @Override
        public void onSuccess(UploadResponse response) {

            if(response == null) return;

            // Only code 0 passes the uploaded path to the adapter; any other code is dropped
            // without a message.
            if(response.getCode() == 0){

                String path = response.getData().getPath();
                Log.d(TAG, "onSuccess: path="+path);

                if(mFeedbackAdapter!=null){
                    mFeedbackAdapter.setData(path);
                }
            }

        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result="+result);
            // A null result is concatenated to the text "null".
            new CustomToast(getApplicationContext(),""+result,Toast.LENGTH_SHORT).showToast();
        }
    };


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_next:

                Log.d(TAG, "onClick: 调用接口");
                // Only an empty field is refused; text made of spaces passes.
                if(TextUtils.isEmpty(et_fkwt.getText().toString())){
                    new CustomToast(getApplicationContext(),"请输入反馈内容",Toast.LENGTH_LONG).showToast();
                    return;
                }

                addFkwtInfo();
                break;
            case R.id.img_add:

                Log.d(TAG, "onClick: 上传照片");
                // Limit of one picture: with one entry already in listData the tap only logs.
                if(listData.size()>=1){
                    Log.d(TAG, "onClick: 最多1张图片");
                    return;
                }
                openGallery();
                break;
            case R.id.img_feedback:
                //个人信息
                Intent mIntent = new Intent(getApplicationContext(), PersonalInfoActivity.class);
                startActivity(mIntent);
                break;
        }
    }


    private void addFkwtInfo(){
        Log.d(TAG, "addFkwtInfo: 添加意见反馈");

        // Both callbacks dismiss this dialog, and onSuccess does so before its null check, so an
        // empty reply never leaves it showing.
        showLoadingDialog();

        String userName = SpUtils.getString(this,"userName");
        String mobile = SpUtils.getString(this,"mobile");
        String fkwt = et_fkwt.getText().toString();
        // 图片可不传
        String image = listData.isEmpty() ? "" : listData.get(0);

        Map<String,Object> map = new HashMap<>();
        map.put("userName",userName);
        map.put("mobile",mobile);
        map.put("fkwt",fkwt);
        // Concatenation keeps fkwtImg a String, "" when no picture is attached.
        map.put("fkwtImg",""+image);

        Log.d(TAG, "addFkwtInfo: map="+map.toString());

        mNetWorkPresenter.addFkwtInfo(map, new CallbackListener<JsonDataBean>() {
            @Override
            public void onSuccess(JsonDataBean jsonDataBean) {

                dismissLoadingDialog();

                if(jsonDataBean == null) return;

                // The reply body arrives AES-encrypted in getRetAESJsonStr and is decrypted with
                // Constants.AES_SECRET_KEY before parsing.
                String jsonStr = AESEncrypt.decrypt(jsonDataBean.getRetAESJsonStr(), Constants.AES_SECRET_KEY);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if(jsonObject == null) return;
                    // A reply carrying resCode is only logged and the screen stays open. Otherwise
                    // code and message are copied into the bean; a missing or non-numeric code
                    // throws inside the try, is caught, and leaves the screen open with no toast.
                    if(jsonObject.containsKey("resCode")){
                        Log.d(TAG, " addFkwtInfo ### onSuccess: jsonObject="+jsonObject.toJSONString());
                    }else{
                        Log.d(TAG, "onSuccess: addFkwtInfo ###### jsonObject="+jsonObject);

                        jsonDataBean.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                        jsonDataBean.setMessage(""+jsonObject.get("message"));

                        // Code 0 closes the form; any other code shows the server's message.
                        if(jsonDataBean.getCode() == 0){
                            finish();
                        }else{
                            new CustomToast(getApplicationContext(),""+jsonDataBean.getMessage(),Toast.LENGTH_LONG).showToast();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                dismissLoadingDialog();
                new CustomToast(getApplicationContext(),""+result,Toast.LENGTH_SHORT).showToast();
            }
        });

    }



    /**
     * 从相册或相机获取图片
     */
    private void openGallery() {

            //弹框
            CustomDialog mCustomDialog = new CustomDialog(this);
            // Confirming this dialog moves on to takePhoto; cancelling only logs.
            mCustomDialog.showHeadDialog();
            mCustomDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onConfirm: 什么也不做...");
                }

                @Override
                public void onConfirm() {
                    takePhoto();
                }
            });
    }




    /**
     * Matched by the switch in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQ_CODE = 50;
    /**
     * 拍照
     */
    private void takePhoto() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            Log.d(TAG, "takePhoto: 动态审请权限..........");
            // Requests CAMERA and READ_EXTERNAL_STORAGE on each attempt without checking first;
            // permissions already granted come back granted without a prompt, so the flow
            // continues in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},
                    CAMERA_REQ_CODE);
        } else {

            Log.d(TAG, "takePhoto: 不需要审请权限..........");
            // Below API 23 there is no runtime request, so the picker opens directly.
            initShareDialog();
        }
    }

    public void initShareDialog() {

        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.initShareDialog(true);
        mCustomDialog.setOnGalleryListener(new CustomDialog.OnGalleryListener() {
            @Override
            public void onGallery(String photoFilePath) {
                Log.d(TAG, "onGallery: path="+photoFilePath);

                Log.d(TAG, "onGallery: 上传图片");
                // The upload finishes asynchronously, and its result arrives in uploadView.
                mUploadPresenter.upload(photoFilePath);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Opens this app's details page in system settings, where the user can grant permissions by
     * hand.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_REQ_CODE: {

                // Indexes follow the request order: CAMERA at 0 and READ_EXTERNAL_STORAGE at 1.
                // Both must be granted for the picker to open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "onRequestPermissionsResult: 权限成功反馈了");

                    initShareDialog();
                } else {
                    // A denial of either permission skips the picker and sends the user to
                    // settings instead.
                    goSystemSetting();

                }
            }
            break;
        }
    }

}
