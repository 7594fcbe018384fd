// A small stand-in for the achartengine chart library, which no registry here serves:
// only the members the app calls. Only the series colours and the start angle affect drawing;
// the other setters do nothing.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private float startAngle = 0;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setDisplayValues(boolean display) {
    }

    public void setScale(float scale) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setShowLabels(boolean show) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setLabelsColor(int color) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setPanEnabled(boolean enabled) {
    }
}
