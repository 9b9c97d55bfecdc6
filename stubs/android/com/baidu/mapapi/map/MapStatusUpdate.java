// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera move, as given to BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
