// A small stand-in for the achartengine chart library, which no registry here serves:
// only the members the app calls. Only the series colours and the start angle affect drawing;
// the other setters just keep their values.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private float startAngle = 0;
    private boolean zoomButtonsVisible, displayValues, clickEnabled, showLegend = true, showLabels = true,
            zoomEnabled = true, panEnabled = true;
    private float scale = 1, labelsTextSize = 10;
    private int labelsColor;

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
        zoomButtonsVisible = visible;
    }

    public void setDisplayValues(boolean display) {
        displayValues = display;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }
}
