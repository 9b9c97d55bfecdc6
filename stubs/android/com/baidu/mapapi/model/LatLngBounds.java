// Stand-in for the Baidu map SDK's LatLngBounds: only named as a field type by the app.
package com.baidu.mapapi.model;

public class LatLngBounds {
}
