/*
 * Detects the soft keyboard by watching the activity's visible window height on every global
 * layout pass. The first pass only records the height; after that, a drop of more than 200 pixels
 * reports keyBoardShow and a rise of more than 200 reports keyBoardHide, each with the size of the
 * change, and the stored height is then updated. Changes of 200 or less are neither reported nor
 * stored.
 */
package com.velrodex.driver.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SoftKeyBoardListener {

    //根视图显示高度
    int rootViewVisibleHeight;

    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private View rootView;

    public SoftKeyBoardListener(Activity activity) {
        // 获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        // 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // 获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int height = r.height();
            System.out.println("" + height);
            // Zero means not yet measured, so the first layout pass sets the baseline without
            // reporting.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = height;
                return;
            }

            //根视图显示高度没有变化，可以看作软键盘显示/隐藏状态没有改变
            if (rootViewVisibleHeight == height) {
                return;
            }

            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - height > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - height);
                }
                rootViewVisibleHeight = height;
                return;
            }

            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (height - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(height - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = height;
                return;
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    /**
     * The only public entry; the listener is attached right after construction, and the layout
     * listener stays registered on the decor view.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }

    //软键盘显示与隐藏的回调
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
