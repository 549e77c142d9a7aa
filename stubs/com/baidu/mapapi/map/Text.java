// Stand-in for the Baidu map SDK's text overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Text extends Overlay {
    private String text;
    private final LatLng position;

    Text(String text, LatLng position) {
        this.text = text;
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "Text \"" + text + "\" at " + position + (isVisible() ? "" : " (hidden)");
    }
}
