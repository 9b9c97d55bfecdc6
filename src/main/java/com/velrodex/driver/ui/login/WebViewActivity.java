/*
 * Loads the "url" extra into a WebView and titles the page from the "type" extra. Types "1", "2"
 * and "4" each set one of three titles; any other value, including a missing extra, keeps the
 * layout's own title.
 */
package com.velrodex.driver.ui.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;

/**
 * 用户协议 / 隐私政策 / 关于我们: loads the "url" extra, titled by the "type" extra.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WebViewActivity";

    private TextView tv_back, tv_title;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_web_view);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        // The WebView comes from the layout, and no settings beyond its client are changed here,
        // so JavaScript stays at the WebView default.
        mWebView = findViewById(R.id.mWebView);

        tv_back.setOnClickListener(this);

        String type = getIntent().getStringExtra("type");
        String url = getIntent().getStringExtra("url");
        Log.d(TAG, "initView: type=" + type + ",url=" + url);

        // Calling equals on the literal keeps a missing type from throwing.
        if ("1".equals(type)) {
            tv_title.setText("用户协议");
        } else if ("2".equals(type)) {
            tv_title.setText("隐私政策");
        } else if ("4".equals(type)) {
            tv_title.setText("关于我们");
        }

        // Links and redirects stay inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        // Concatenation means a missing url extra loads the text "null" instead of passing null.
        mWebView.loadUrl("" + url);
    }

    @Override
    public void onClick(View v) {
        // Back is the only handled click, and it just closes the screen.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
