// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, kept as the drawable resource it came from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
