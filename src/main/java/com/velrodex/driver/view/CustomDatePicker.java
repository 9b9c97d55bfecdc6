/*
 * Shows a full-screen popup holding a DatePicker with cancel and confirm buttons, and can hide the
 * day column so only year and month are picked. The caller builds the object with a Context, can
 * register an OnDatePickerListener, then calls showCustomDatePicker, which inflates a new popup
 * each time and repoints mDatePicker and mPopupWindow at it. Confirm closes the popup and hands
 * the live DatePicker to the listener, which reads the chosen date from it. Hiding the day column
 * uses a system resource id on API 21 and later, and reflection over the picker's own fields on
 * older versions.
 */
package com.velrodex.driver.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrodex.driver.R;

import java.lang.reflect.Field;

/**
 * 滚轮日期
 */
public class CustomDatePicker {
  
    private Context mContext;

    /**
     * Null until showCustomDatePicker runs, and replaced on every call, so it always refers to the
     * most recently shown picker.
     */
    public DatePicker mDatePicker;
    private LayoutInflater inflater;//布局加载
    /**
     * Overwritten by each show call; the button handlers dismiss whichever popup this field holds
     * when they are clicked.
     */
    private PopupWindow mPopupWindow;//弹窗类

    /**
     * The listener is read when confirm is clicked, not when the popup is built, so it can be set
     * before or after showing.
     */
    public void setOnDatePickerListener(OnDatePickerListener mOnDatePickerListener) {
        this.mOnDatePickerListener = mOnDatePickerListener;
    }

    private OnDatePickerListener mOnDatePickerListener;

    public interface OnDatePickerListener{
        void onConfirm(DatePicker datePicker);
    }

    /**
     * The inflater is fetched once here and reused by every show call.
     */
    public CustomDatePicker(Context context){
        this.mContext=context;
        this.inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public  void showCustomDatePicker(boolean isHideDay){
        //获取自定义视图
        View view = inflater.inflate(R.layout.popup_show_time,null,false);
        // The last argument makes the popup focusable, so it takes key input and touches away from
        // the rest of the window while open.
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,true);
        //带有动画
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        //展示在底部
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 80, 17);
        TextView cancel_tv=(TextView) view.findViewById(R.id.tv_cancel);
        TextView confirm_tv=(TextView) view.findViewById(R.id.tv_confirm);
        mDatePicker=(DatePicker) view.findViewById(R.id.mDatePicker);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Clearing focus ends any in-progress text edit in the picker's spinners before
                // the listener reads the date.
                mDatePicker.clearFocus();
                if(mOnDatePickerListener!=null){
                    mOnDatePickerListener.onConfirm(mDatePicker);
                }

            }
        });
        //隐藏日的滚轮
        if(isHideDay){
            // Done after the picker is looked up and before focus is blocked; when isHideDay is
            // false the day column stays visible.
            hideDayView(mDatePicker);
        }
        //去除即刻滚动项的焦点
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Any exception thrown inside is caught and printed at the end, so a failed lookup leaves the
     * day column visible without stopping the popup.
     */
    private void hideDayView(DatePicker datePicker){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
//5.0的
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = datePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
                }else{
//5.0以下的
                Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerFields) {
                       if ("mDaySpinner".equals(datePickerField.getName()) || ("mDayPicker").equals(datePickerField.getName())  ) {
                            datePickerField.setAccessible(true);
                            // If reading the field throws, dayPicker stays a plain Object, the
                            // View cast below throws, and the outer catch handles it.
                            Object dayPicker = new Object();
                            try {
                                dayPicker = datePickerField.get(datePicker);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                               e.printStackTrace();
                            }
                           ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
