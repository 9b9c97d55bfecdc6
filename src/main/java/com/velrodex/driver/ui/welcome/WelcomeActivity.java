/*
 * Shows the splash screen. The logo fades over three seconds while a matching three-second
 * countdown runs, and when the countdown ends it reads the stored "oneLogin" flag to pick the next
 * screen. If the flag is false, the protocol-and-policy dialog appears after a further 300 ms.
 * Otherwise the login screen opens at once and this screen closes.
 */
package com.velrodex.driver.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.driver.R;
import com.velrodex.driver.base.BaseActivity;
import com.velrodex.driver.ui.login.CodeLoginActivity;
import com.velrodex.driver.utils.SoftKeyboardUtil;
import com.velrodex.driver.utils.SpUtils;
import com.velrodex.driver.view.CustomDialog;

public class WelcomeActivity extends BaseActivity {

    private ImageView imageView;
    private LinearLayout ll_container;
    /**
     * Kept in a field so onDestroy can cancel it; without that, onFinish could still start the
     * login screen after this screen has been destroyed.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        imageView = findViewById(R.id.image_id);
        ll_container = findViewById(R.id.ll_container);

        // 创建一个渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0.1f);
        // 设置动画持续时间 这里为3秒
        alphaAnimation.setDuration(3000);
        // 设置动画结束后的状态
        alphaAnimation.setFillAfter(true);
        // 为ImageVIew添加动画
        imageView.startAnimation(alphaAnimation);

        // 使用CountDownTimer设置一个3秒的倒计时；离开本页时在onDestroy中取消
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            // Ticks come about once per 1000 ms, but nothing is done per tick, so only onFinish
            // affects behaviour.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // 在这里添加要在经过3秒后执行的操作
                if(!SpUtils.getBoolean(WelcomeActivity.this,"oneLogin",false)){
                    // Taken only when "oneLogin" is false or missing, because the read defaults to
                    // false. The dialog is shown 300 ms after the countdown, about 3.3 s after
                    // creation.
                    ll_container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may be closed during the 300 ms wait, and this check
                            // skips the dialog in that case.
                            if (!isFinishing() && !isDestroyed()) showProtocolAndPolicyDialog();
                        }
                    },300);
                }else {
                    // When the flag is true, the dialog is skipped and finish removes this screen
                    // from the back stack.
                    startActivity(new Intent(WelcomeActivity.this,CodeLoginActivity.class));
                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops a pending onFinish from running on a destroyed screen.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Hides the keyboard before the dialog opens. Both dialog buttons start the login screen and
     * finish this one, so the choice made does not change the route.
     */
    private void showProtocolAndPolicyDialog() {
        SoftKeyboardUtil.hideSoftKeyboard(WelcomeActivity.this);

        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showFirstProtocolAndPolicy();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {

            @Override
            public void onCancel() {
                startActivity(new Intent(WelcomeActivity.this, CodeLoginActivity.class));
                finish();
            }

            @Override
            public void onConfirm() {
                startActivity(new Intent(WelcomeActivity.this, CodeLoginActivity.class));
                finish();
            }
        });
    }

}
