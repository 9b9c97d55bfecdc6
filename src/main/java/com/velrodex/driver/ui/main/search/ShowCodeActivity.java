/*
 * Renders the string passed in the resultStr extra as a QR code image. It can also block screen
 * capture when a stored preference asks for it, and the back label finishes the activity.
 */
package com.velrodex.driver.ui.main.search;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.precenter.NetWorkPresenter;
import com.velrodex.driver.utils.SpUtils;

import java.util.Hashtable;

/**
 * 展示码
 */
public class ShowCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShowCodeActivity";
    private NetWorkPresenter mNetWorkPresenter;

    private TextView tv_back;
    private ImageView img_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_show_code);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        img_code = (ImageView) findViewById(R.id.img_code);
        tv_back.setOnClickListener(this);

        String isEwmjt = SpUtils.getString(this, "isEwmjt");
        Log.d(TAG, "initView: isEwmjt=" + isEwmjt);
        // The stored value "1" sets FLAG_SECURE, which keeps the window out of screenshots and
        // screen recordings; any other value, or none, leaves capture allowed.
        if ("1".equals(isEwmjt)) {
            //禁止截屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        String resultStr = getIntent().getStringExtra("resultStr");
        Log.d(TAG, "initView: resultStr=" + resultStr);

        try {
            //生成二维码图片
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Encodes the extra as a 1000 by 1000 QR matrix with the UTF-8 hint so that non-ASCII
            // text is encoded correctly, and BarcodeEncoder then draws the set modules as dark
            // pixels in the bitmap.
            BitMatrix bitMatrix = multiFormatWriter.encode(resultStr, BarcodeFormat.QR_CODE, 1000, 1000, hints);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            img_code.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // An encoding failure is only printed, so the image view stays empty.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
