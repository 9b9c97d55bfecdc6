// Stand-in for the Baidu map SDK's Stroke: the outline of a circle overlay, which the stand-in map does not draw.
package com.baidu.mapapi.map;

public class Stroke {

    public Stroke(int strokeWidth, int color) {
    }
}
