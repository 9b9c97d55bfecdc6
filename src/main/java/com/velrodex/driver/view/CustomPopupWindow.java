/*
 * Shows two full-screen confirm/cancel popups, one for contacting customer service and one for
 * clearing the cache, each inflated from its own layout and given a shared animation style. Both
 * show methods store the new window in mPopupWindow and wire a confirm view and a cancel view that
 * first dismiss that window and then, if a listener is registered, call onConfirm or onCancel. The
 * listener is read at tap time, so it may be set before or after a popup is shown.
 */
package com.velrodex.driver.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrodex.driver.R;

public class CustomPopupWindow {
    private Context mContext ;

    private PopupWindow mPopupWindow ;

    private LayoutInflater inflater ;

    /**
     * Shared by both popups; while it is null, a tap only dismisses the window.
     */
    private OnPopupWindowClickListener mOnPopupWindowClickListener ;

    public CustomPopupWindow(Context context){
        this.mContext = context ;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener onPopupWindowClickListener){
        this.mOnPopupWindowClickListener = onPopupWindowClickListener ;
    }

    public void showContactCustomerService(){
        View view = inflater.inflate(R.layout.dialog_contact_customer_service,null,false);
        // MATCH_PARENT in both directions makes the popup cover the screen, and the final true
        // makes it focusable so it takes input away from the window behind it.
        mPopupWindow = new PopupWindow(view,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.showAtLocation(view,Gravity.BOTTOM,80,17) ;
        // The lookups run after showing; each id must exist in this layout, or the
        // setOnClickListener calls below throw NullPointerException.
        LinearLayout ll_confirm = (LinearLayout) view.findViewById(R.id.ll_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel) ;

        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if(mOnPopupWindowClickListener != null)mOnPopupWindowClickListener.onConfirm();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if(mOnPopupWindowClickListener != null)mOnPopupWindowClickListener.onCancel();
            }
        });
    }

    public void showClearCache() {
        View view = inflater.inflate(R.layout.popup_clear_cache_layout, null, false);
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 80, 17);
        TextView confirmTv = view.findViewById(R.id.tv_confirm);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (mOnPopupWindowClickListener != null)
                    mOnPopupWindowClickListener.onConfirm();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (mOnPopupWindowClickListener != null)
                    mOnPopupWindowClickListener.onCancel();
            }
        });
    }

    /**
     * Each callback runs after the popup has already been dismissed.
     */
    public interface OnPopupWindowClickListener{
        void onConfirm() ;
        void onCancel() ;
    }

}
