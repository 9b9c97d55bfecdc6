// Stand-in for the Baidu map SDK's BaiduMap: the map controller behind a MapView. It keeps the camera (centre, zoom),
// the markers (clickable child views of the MapView), one info window and the listeners; animateMapStatus moves the
// camera and then reports the new status. Circles and the "my location" dot are not drawn: there is no renderer.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> markerViews = new ArrayList<>();
    LatLng center = new LatLng(LocationClient.DEFAULT_LATITUDE, LocationClient.DEFAULT_LONGITUDE);
    float zoom = 12f;
    private View infoWindowView;
    private boolean destroyed;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** The stand-in map has only the one, plain map type. */
    public void setMapType(int mapType) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            MarkerOptions m = (MarkerOptions) options;
            final Marker marker = new Marker(m.position, m.extraInfo);
            ImageView icon = new ImageView(mapView.getContext());
            if (m.icon != null) {
                icon.setImageResource(m.icon.resId);
            }
            icon.setVisibility(m.visible ? View.VISIBLE : View.INVISIBLE);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                }
            });
            markerViews.add(icon);
            mapView.addView(icon, new MapView.AnchorParams(m.position, 0));
        }
    }

    /** Shows the window's view on the map, in place of any shown before, until hideInfoWindow or clear. */
    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        infoWindowView = infoWindow.view;
        mapView.addView(infoWindowView, new MapView.AnchorParams(infoWindow.position, infoWindow.yOffset));
    }

    public void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    /** Removes every overlay: markers and the info window. */
    public void clear() {
        for (View v : markerViews) {
            mapView.removeView(v);
        }
        markerViews.clear();
        hideInfoWindow();
    }

    /** Moves the camera at once, then posts onMapStatusChangeFinish with the new status to the main thread. */
    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update.status.target, update.status.zoom);
        final MapStatus status = getMapStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && statusListener != null) {
                    statusListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public MapStatus getMapStatus() {
        return new MapStatus(center, zoom);
    }

    void moveTo(LatLng target, float newZoom) {
        if (target != null) {
            center = target;
        }
        if (newZoom > 0) {
            zoom = newZoom;
        }
        mapView.requestLayout();
        mapView.invalidate();
    }

    // Gesture reports from MapView: a drag pans the camera, a tap off the markers is a map click.
    void dragStarted() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
    }

    void dragged(LatLng newCenter) {
        moveTo(newCenter, 0);
        if (statusListener != null) {
            statusListener.onMapStatusChange(getMapStatus());
        }
    }

    void dragEnded() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    void tapped(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
