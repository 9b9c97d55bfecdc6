package com.velrodex.driver.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoadUtils {

    private static final GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    /**
     * Loads url into imageView with rounded corners of radius px; defaultRes is shown while
     * loading and on error.
     */
    public void glideLoadCorners(Context context, String url, ImageView imageView, int defaultRes, int radius) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)).placeholder(defaultRes).error(defaultRes))
                .into(imageView);
    }
}
