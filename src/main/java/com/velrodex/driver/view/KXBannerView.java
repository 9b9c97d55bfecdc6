/*
 * Extends XBanner with a helper that fills a banner with a list of image URLs and loads each page
 * through GlideLoadUtils.glideLoadCorners, with the launcher icon as the image resource argument
 * and a value of 25.
 */
package com.velrodex.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.velrodex.driver.R;
import com.velrodex.driver.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class KXBannerView extends XBanner {

    public KXBannerView(Context context) {
        super(context);
    }

    public KXBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KXBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Configures the xBanner argument, not this instance; titles gets one empty string per URL so
     * both lists passed to setData have equal length.
     */
    public void createBannerView(Context context, List<String> urlList, XBanner xBanner) {
        List<View> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            titles.add("");
        }

        xBanner.setData(urlList, titles);
        xBanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // position indexes the captured urlList and the model argument is ignored, so the
                // list must stay unchanged while the banner shows it.
                GlideLoadUtils.getInstance().glideLoadCorners(context, urlList.get(position), (ImageView) view, R.mipmap.ic_launcher, 25);
            }
        });

        //XBanner滚动时的动效
        xBanner.setPageTransformer(Transformer.Default);
        //设置XBanner翻页动画的时长
        xBanner.setPageChangeDuration(500);
    }
}
