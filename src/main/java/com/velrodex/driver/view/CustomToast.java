/*
 * Wraps a Toast whose view is the custom_toast layout with its text filled in, placed top-centre
 * and 200 pixels down. The builder-style methods return this, so calls can be chained and finished
 * with showToast.
 */
package com.velrodex.driver.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velrodex.driver.R;

public class CustomToast {
    private Toast toast ;

    private LinearLayout toastView ;

    private View rootView ;

    private TextView tv_content ;

    private ImageView img_toast ;

    public CustomToast(Context context, String content, int duration) {
        // With a null context nothing is built and toast stays null, so any later method call
        // throws NullPointerException.
        if (context != null) {
            if (toast == null) {
                toast = new Toast(context);
            }
            rootView = LayoutInflater.from(context).inflate(R.layout.custom_toast, null, false);
            tv_content = rootView.findViewById(R.id.tv_content);
            img_toast = rootView.findViewById(R.id.img_toast) ;
            tv_content.setText(content);
            toast.setView(rootView);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
            toast.setDuration(duration);
        }
    }

    public CustomToast addView(View view,int index){
        // The cast requires the custom_toast root to be a LinearLayout; index is the child
        // position, so 0 puts the new view before the existing content.
        toastView = (LinearLayout) toast.getView();
        toastView.addView(view,index);
        return this ;
    }

    public CustomToast setToastBackground(int textColorId, int backGroundResId){
        View toastView = toast.getView();

        if (toastView != null) {
            TextView toastMsg = toastView.findViewById(R.id.message);
            // Does nothing when the toast has no view.
            toastMsg.setBackgroundResource(backGroundResId);
            // setTextColor takes a colour value, so the resource id is resolved first.
            toastMsg.setTextColor(ContextCompat.getColor(toastView.getContext(), textColorId));
        }
        return this;
    }

    public CustomToast showToast(){
        toast.show();
        return this ;
    }

    public Toast getToast(){
        return toast ;
    }
}
