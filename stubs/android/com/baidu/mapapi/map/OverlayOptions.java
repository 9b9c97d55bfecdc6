// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay takes (MarkerOptions or CircleOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
