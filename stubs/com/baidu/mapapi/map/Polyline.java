// Stand-in for the Baidu map SDK's line overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;
    private final BitmapDescriptor texture;
    private final boolean dotted;

    Polyline(List<LatLng> points, BitmapDescriptor texture, boolean dotted) {
        this.points = points;
        this.texture = texture;
        this.dotted = dotted;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public BitmapDescriptor getTexture() {
        return texture;
    }

    public boolean isDottedLine() {
        return dotted;
    }

    @Override
    public String toString() {
        return (dotted ? "Dotted line " : "Line ") + points + (isVisible() ? "" : " (hidden)");
    }
}
