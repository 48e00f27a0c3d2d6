// Stand-in for AChartEngine's GraphicalView (the library is not served by a package registry):
// draws the line chart of ChartFactory.getLineChartView; no axes, labels, legend or grid, no
// zooming or panning.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Fills the view with the margins colour, then joins each series' points in order. y is scaled to
 * the renderer's range, but x runs over that series' own first-to-last span, so the series do not
 * share one x axis. A series with under two points draws nothing.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(renderer.getMarginsColor());
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            int n = series.getItemCount();
            if (n < 2) continue;
            double xMin = series.getX(0), xMax = series.getX(n - 1);
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            for (int i = 1; i < n; i++) {
                canvas.drawLine(px(series.getX(i - 1), xMin, xMax), py(series.getY(i - 1), yMin, yMax),
                        px(series.getX(i), xMin, xMax), py(series.getY(i), yMin, yMax), paint);
            }
        }
    }

    private float px(double x, double min, double max) {
        return (float) ((x - min) / (max - min) * getWidth());
    }

    private float py(double y, double min, double max) {
        return (float) ((max - y) / (max - min) * getHeight());
    }
}
