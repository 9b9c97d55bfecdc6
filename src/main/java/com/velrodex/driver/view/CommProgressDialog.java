/*
 * Modal loading dialog that shows the content_loading layout in its own style and does not close
 * on outside taps.
 */
package com.velrodex.driver.view;

import android.app.Dialog;
import android.content.Context;

import com.velrodex.driver.R;

public class CommProgressDialog extends Dialog {

    public CommProgressDialog(Context context) {
        super(context, R.style.CommProgressDialog);
        setContentView(R.layout.content_loading);
        setCanceledOnTouchOutside(false);
    }
}
