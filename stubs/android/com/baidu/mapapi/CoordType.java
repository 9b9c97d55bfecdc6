// Stand-in for the Baidu map SDK's CoordType: the coordinate system named to SDKInitializer.setCoordType.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
