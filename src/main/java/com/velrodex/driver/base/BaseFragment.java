/*
 * Fragment base that gives subclasses the host activity as mContext and one reusable loading
 * dialog to show or dismiss.
 */
package com.velrodex.driver.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrodex.driver.view.CommProgressDialog;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    protected Context mContext;

    protected CommProgressDialog mLoadingDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is read here, so showLoadingDialog has to run after onCreate; the dialog is
        // built with this context once and then reused.
        mContext = getActivity();
    }

    public void showLoadingDialog() {
        Log.d(TAG, "showLoadingDialog: mContext=" + mContext);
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

}
