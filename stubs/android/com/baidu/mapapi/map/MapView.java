// Stand-in for the Baidu map SDK's MapView: no map renderer can be had, so this is a plain FrameLayout, inflatable
// from XML and drawing no map, that places the markers and the info window of its BaiduMap as child views at their
// points (Web-Mercator scale: 256 dp per 360 degrees at zoom 0, doubling per zoom level) and turns a drag into a
// camera pan and a tap into a map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xFFF2EFE9);
        }
    }

    /** Always the same map. */
    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in map has no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Nothing reported after this. */
    public void onDestroy() {
        map.destroy();
    }

    private double pixelsPerDegree() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom) / 360;
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    PointF toScreen(LatLng p) {
        double ppd = pixelsPerDegree();
        return new PointF((float) (getWidth() / 2.0 + (p.longitude - map.center.longitude) * ppd),
                (float) (getHeight() / 2.0 - (mercator(p.latitude) - mercator(map.center.latitude)) * ppd));
    }

    LatLng fromScreen(float x, float y) {
        double ppd = pixelsPerDegree();
        double m = Math.toRadians(mercator(map.center.latitude) - (y - getHeight() / 2.0) / ppd);
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(m)) - Math.PI / 2),
                map.center.longitude + (x - getWidth() / 2.0) / ppd);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof AnchorParams) {
                AnchorParams lp = (AnchorParams) child.getLayoutParams();
                PointF p = toScreen(lp.point);
                int l = Math.round(p.x - child.getMeasuredWidth() / 2f);
                int b = Math.round(p.y) + lp.yOffset;
                child.layout(l, b - child.getMeasuredHeight(), l + child.getMeasuredWidth(), b);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    map.dragStarted();
                }
                if (dragging) {
                    map.dragged(fromScreen(getWidth() / 2f + lastX - e.getX(), getHeight() / 2f + lastY - e.getY()));
                    lastX = e.getX();
                    lastY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragEnded();
                } else {
                    map.tapped(fromScreen(e.getX(), e.getY()));
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Places an overlay view: centred on its point horizontally, its bottom yOffset pixels below the point. */
    static class AnchorParams extends FrameLayout.LayoutParams {
        final LatLng point;
        final int yOffset;

        AnchorParams(LatLng point, int yOffset) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.point = point;
            this.yOffset = yOffset;
        }
    }
}
