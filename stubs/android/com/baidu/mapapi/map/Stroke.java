// Stand-in for the Baidu map SDK's Stroke: the outline of a circle overlay, width in pixels and ARGB colour.
package com.baidu.mapapi.map;

public class Stroke {
    final int strokeWidth;
    final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
