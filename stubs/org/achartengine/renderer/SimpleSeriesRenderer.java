// A small stand-in for the achartengine chart library, which no registry here serves:
// only the members the app calls. Only the colour is kept.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setShowLegendItem(boolean showLegendItem) {
    }
}
