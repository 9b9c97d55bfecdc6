/*
 * Builds every pop-up this screen family uses on top of one shared Dialog created in the
 * constructor with the dialog_bottom_full style. Each show method inflates its own layout, shows
 * the dialog, sizes its window to full width, and wires its buttons to dismiss first and then call
 * the shared DialogClickListener's onConfirm or onCancel. The two protocol methods also turn parts
 * of a fixed text into tappable links that open WebViewActivity. initShareDialog instead opens
 * PictureSelector for the camera or the system gallery and reports the chosen image path through
 * OnGalleryListener. Several bottom-anchored methods switch the shared dialog to cancelable, and
 * since nothing restores the constructor settings, later calls on the same instance stay
 * cancelable.
 */
package com.velrodex.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.velrodex.driver.R;
import com.velrodex.driver.ui.login.WebViewActivity;
import com.velrodex.driver.utils.Constants;

import java.util.ArrayList;

/**
 * 自定义全局Dialog
 */
public class CustomDialog {

    /**
     * Tag for the Log calls in the image-picking callbacks.
     */
    private static final String TAG = "CustomDialog";

    private Context mContext;

    /**
     * Created once in the constructor and reused by every show method, so showing a second kind of
     * dialog replaces the window content of the first.
     */
    public Dialog mShareDialog;
    /**
     * One listener serves every show method; the callback does not say which dialog or button
     * fired it, so a caller showing several kinds must track that itself.
     */
    private DialogClickListener mDialogClickListener;

    /**
     * setCancelable(false) runs last, so back presses do not cancel the dialog, and the framework
     * also skips outside-touch cancelling while it is not cancelable.
     */
    public CustomDialog(Context context){
        this.mContext = context;
        mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(false);
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener){
        this.mDialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener{
        void onConfirm();
        void onCancel();
    }

    /**
     * Also called from every button handler before the listener runs, so a listener can open
     * another dialog on the same instance.
     */
    public void dismissDialog(){
        if (mShareDialog != null){
            mShareDialog.dismiss();
        }
    }

    /**
     * Centered consent dialog that keeps the constructor's non-cancelable setting, so it closes
     * only through its two buttons unless an earlier call has made the dialog cancelable.
     */
    public void showFirstProtocolAndPolicy(){//协议和政策
        View view = View.inflate(mContext, R.layout.dialog_first_protocol_policy, null);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView confirmTv = view.findViewById(R.id.tv_confirm);
        TextView contentTv = view.findViewById(R.id.tv_content);

        // The dialog is shown before its content is set; the views found above belong to the
        // inflated tree that setContentView attaches, so the handlers set afterwards still apply.
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Full screen width, with height following the layout's content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the dialog is already closed when onCancel
                // is reached.
                dismissDialog();
                if(mDialogClickListener != null){
                    mDialogClickListener.onCancel();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null){
                    mDialogClickListener.onConfirm();
                }
            }
        });

        // Indices in this text are UTF-16 positions, and each Chinese character and bracket here
        // is one unit, so the offsets below count single characters.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请仔细阅读《用户协议》和《隐私政策》了解详细信息。若同意，请点击“同意”开始接受我们的服务");
        // Tapping this range starts WebViewActivity with the "type" extra "1" and the URL from
        // Constants.BASE_FWXY_URL.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("url", Constants.BASE_FWXY_URL);
                // Starting an activity from a plain Context works from an Activity; other Context
                // kinds may require a new-task flag.
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call applies the default link color and underline, and the next line
                // removes the underline again.
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }

        }, 5,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same pattern for the second range, with "type" "2" and Constants.BASE_YSZC_URL.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type","2");
                intent.putExtra("url", Constants.BASE_YSZC_URL);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }
        },12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan objects
        // and the links would not respond.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Blue colour spans over the same two ranges make the link text stand out; the inclusive
        // flags only affect how the spans grow if text is inserted at their edges.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE),5,10,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE),12,17,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentTv.setText(spannableStringBuilder);
    }
    /**
     * Same text, links and button handling as showFirstProtocolAndPolicy, built on the
     * dialog_protocol_policy layout instead.
     */
    public void showProtocolAndPolicy(){//协议和政策
        View view = View.inflate(mContext, R.layout.dialog_protocol_policy, null);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView confirmTv = view.findViewById(R.id.tv_confirm);
        TextView contentTv = view.findViewById(R.id.tv_content);

        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if(mDialogClickListener != null){
                    mDialogClickListener.onCancel();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null){
                    mDialogClickListener.onConfirm();
                }
            }
        });

        // Same offsets as the first-launch version: characters 5 through 9 and 12 through 16
        // become links.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请仔细阅读《用户协议》和《隐私政策》了解详细信息。若同意，请点击“同意”开始接受我们的服务");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("url", Constants.BASE_FWXY_URL);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }

        }, 5,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type","2");
                intent.putExtra("url", Constants.BASE_YSZC_URL);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }
        },12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE),5,10,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE),12,17,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentTv.setText(spannableStringBuilder);
    }
    /**
     * Centered confirm and cancel dialog with no text set in code; everything shown comes from the
     * dialog_phone_layout layout.
     */
    public void showPhoneDialog(){
        View view = View.inflate(mContext, R.layout.dialog_phone_layout, null);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView confirmTv = view.findViewById(R.id.tv_confirm);

        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then reports cancel through the shared listener.
                dismissDialog();
                if(mDialogClickListener != null){
                    mDialogClickListener.onCancel();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null){
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Same two-button pattern as showPhoneDialog, using the dialog_photo_layout layout.
     */
    public void showPhotoDialog(){
        View view = View.inflate(mContext, R.layout.dialog_photo_layout, null);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView confirmTv = view.findViewById(R.id.tv_confirm);

        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if(mDialogClickListener != null){
                    mDialogClickListener.onCancel();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null){
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Same two-button pattern, using the dialog_show_location_info_layout layout.
     */
    public void showLocationInfoDialog(){
        View view = View.inflate(mContext, R.layout.dialog_show_location_info_layout, null);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView confirmTv = view.findViewById(R.id.tv_confirm);

        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if(mDialogClickListener != null){
                    mDialogClickListener.onCancel();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null){
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Same two-button pattern, using the dialog_head_layout layout.
     */
    public void showHeadDialog(){
        View view = View.inflate(mContext, R.layout.dialog_head_layout, null);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView confirmTv = view.findViewById(R.id.tv_confirm);

        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if(mDialogClickListener != null){
                    mDialogClickListener.onCancel();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null){
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Bottom-anchored sheet whose confirm row reports onConfirm, while its cancel button only
     * closes the sheet.
     */
    public void showContactCustomerService() {
        mShareDialog.setCanceledOnTouchOutside(true);
        // These two settings stay on the shared dialog after it closes, so centered dialogs shown
        // later from this instance can also be closed by back presses or outside taps.
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_contact_customer_service, null);
        LinearLayout confirmLl = view.findViewById(R.id.ll_confirm);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Content is set after show, the same way as in the centered dialogs.
        window.setContentView(view);
        confirmLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (mDialogClickListener != null) mDialogClickListener.onConfirm();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other cancel buttons, this one does not call onCancel, so the
                // listener hears nothing when the sheet is dismissed this way.
                dismissDialog();
            }
        });
    }

    /**
     * Bottom sheet offering camera capture and, when isGallery is true, a gallery pick; with false
     * the gallery option is hidden and only the camera remains.
     */
    public void initShareDialog(boolean isGallery) {
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_camera_layout, null);
        TextView cameraText = view.findViewById(R.id.camera_id);
        TextView imageText = view.findViewById(R.id.image_id);
        if(isGallery){
            imageText.setVisibility(View.VISIBLE);
        }else{
            imageText.setVisibility(View.GONE);
        }

        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        cameraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet stays open while the camera runs and is dismissed only when a photo
                // comes back.
                PictureSelector.create(mContext)
                        .openCamera(SelectMimeType.ofImage())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                dismissDialog();
                                // 获取文件的真实路径
                                String path = result.get(0).getRealPath();
                                Log.d(TAG, "onResult: path=" + path);
                                if (mOnGalleryListener != null){
                                    mOnGalleryListener.onGallery(path);
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.d(TAG, "onCancel: 取消了拍照");
                                if (mOnGalleryListener != null){
                                    mOnGalleryListener.onCancel();
                                }

                            }
                        });
            }
        });
        imageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker in single-selection mode, and forSystemResult delivers
                // the picked file through the same callback type as the camera path.
                PictureSelector.create(mContext)
                        .openSystemGallery(SelectMimeType.ofImage())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Mirrors the camera branch: dismiss, take the first item's real
                                // path, pass it to onGallery.
                                dismissDialog();
                                // 获取文件的真实路径
                                String path = result.get(0).getRealPath();
                                Log.d(TAG, "onResult: path=" + path);
                                if (mOnGalleryListener != null){
                                    mOnGalleryListener.onGallery(path);
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.d(TAG, "onCancel: 取消了拍照");

                            }
                        });
            }
        });
    }

    /**
     * Bottom sheet where the close icon reports onCancel and both action rows report onConfirm, so
     * the listener cannot tell which of the two rows was tapped.
     */
    public void showStationDetailsDialog(){
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_station_details_layout,null);
        ImageView imgClose = view.findViewById(R.id.img_close);
        LinearLayout operateLl = view.findViewById(R.id.ll_operate);
        LinearLayout gongGaoLl = view.findViewById(R.id.ll_gongGao);

        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if(mDialogClickListener != null){
                    mDialogClickListener.onCancel();
                }
            }
        });
        operateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (mDialogClickListener != null)mDialogClickListener.onConfirm();
            }
        });
        gongGaoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (mDialogClickListener != null)mDialogClickListener.onConfirm();
            }
        });

    }

    /**
     * Bottom sheet for the dialog_show_price_desc_layout content whose only control, the close
     * icon, dismisses it without calling any listener.
     */
    public void showPriceDescDialog(){
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        View view = View.inflate(mContext, R.layout.dialog_show_price_desc_layout,null);
        ImageView imgClose = view.findViewById(R.id.img_close);
        // Show runs after inflating here rather than before, which makes no difference since the
        // content is attached only afterwards.
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    /**
     * Bottom sheet with confirm and cancel buttons that report onConfirm and onCancel like the
     * centered dialogs.
     */
    public void showNavigationDialog(){
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_navigation_layout, null);
        TextView confirmTv = view.findViewById(R.id.tv_confirm);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);

        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if(mDialogClickListener != null){
                    mDialogClickListener.onCancel();
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) mDialogClickListener.onConfirm();
            }
        });
    }

    /**
     * onGallery receives the file path from either the camera or the gallery; onCancel is only
     * called when camera capture is cancelled.
     */
    public interface OnGalleryListener{
        void onGallery(String filePath);
        void onCancel();
    }
    /**
     * Null until setOnGalleryListener is called; each callback checks for null before using it, so
     * picking an image without a listener only dismisses the sheet and logs the path.
     */
    private OnGalleryListener mOnGalleryListener;

    public void setOnGalleryListener(OnGalleryListener onGalleryListener){
        this.mOnGalleryListener = onGalleryListener;
    }

}
