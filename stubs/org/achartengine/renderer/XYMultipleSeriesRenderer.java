// Stand-in for AChartEngine's XYMultipleSeriesRenderer (the library is not served by a package
// registry): the settings the heart-rate chart sets. The drawing shows no axes, labels, legend or
// grid and the view takes no touch, so those switches are only kept.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private double yMin = -1, yMax = 1;
    private int marginsColor = Color.BLACK;
    private boolean showAxes = true, showLabels = true, showLegend = true, showGridX, showGridY;
    private boolean panEnabled = true, zoomXEnabled = true, zoomYEnabled = true;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setYAxisMin(double min, int scale) {
        yMin = min;
    }

    public double getYAxisMin() {
        return yMin;
    }

    public void setYAxisMax(double max, int scale) {
        yMax = max;
    }

    public double getYAxisMax() {
        return yMax;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomXEnabled = x;
        zoomYEnabled = y;
    }
}
