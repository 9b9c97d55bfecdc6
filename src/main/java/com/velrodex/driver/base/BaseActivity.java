/*
 * Base for the app's activities: sets a status bar with dark text, keeps the activity as mContext
 * and its runtime class name as TAG, offers one reusable loading dialog, and hides the soft
 * keyboard on each touch-down.
 */
package com.velrodex.driver.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.velrodex.driver.view.CommProgressDialog;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    /**
     * Reads "BaseActivity" until onCreate sets it to the subclass's simple name, so earlier logs
     * carry the base name.
     */
    protected String TAG = BaseActivity.class.getSimpleName();

    protected CommProgressDialog mLoadingDialog = null;

    /**
     * Relies on mContext, which is set only in onCreate; the dialog is built once and reused, and
     * one already showing is dismissed and shown again.
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommProgressDialog(mContext);

        }

        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        //沉浸式状态栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        TAG=getClass().getSimpleName();
    }
    protected void initView(){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 本方法解决 输入框 点击非输入框部分 隐藏软件盘问题
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On touch-down the focused view loses focus and the keyboard is hidden before normal
            // dispatch, so the touch still reaches its target.
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // 清空焦点
                    v.clearFocus();
                    Log.d(TAG, "dispatchTouchEvent: 隐藏软件盘， 清空焦点");
                }
            }
            return super.dispatchTouchEvent(ev);

        } else {

            // Other actions go to the window and then to onTouchEvent, the same steps Activity's
            // own dispatch takes for them.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }


}
