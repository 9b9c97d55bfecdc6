// Stand-in for the Baidu map SDK's CircleOptions: a circle overlay, which the stand-in map does not draw; the
// builder only takes the calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(int radius) {
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        return this;
    }
}
