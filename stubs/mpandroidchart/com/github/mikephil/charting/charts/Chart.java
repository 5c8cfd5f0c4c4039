// Stand-in for MPAndroidChart's Chart: a plain View that keeps its data, legend and description and draws them in
// onDraw (subclasses draw the values); with no data it shows the no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float dp;
    private T data;
    /**
     * The description is kept but never drawn in this stub; MPAndroidChart draws enabled
     * description text, "Description Label" by default, in the lower right corner.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public T getData() { return data; }

    public void setData(T data) { this.data = data; invalidate(); }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    /** The stand-in draws the final state at once. */
    public void animateY(int durationMillis) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        float legendHeight = legend.isEnabled() ? 22 * dp : 0;
        drawData(canvas, data, getHeight() - legendHeight);
        if (legend.isEnabled()) drawLegend(canvas, legendLabels(data), legendColors(data), getHeight() - 7 * dp);
    }

    /** Draws the values in the area above the legend (y from 0 to bottom). */
    protected abstract void drawData(Canvas canvas, T data, float bottom);

    protected abstract List<String> legendLabels(T data);

    protected abstract List<Integer> legendColors(T data);

    private void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors, float baseline) {
        paint.setTextSize(11 * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = 8 * dp, box = 9 * dp;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            canvas.drawRect(x, baseline - box, x + box, baseline, paint);
            x += box + 4 * dp;
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + 12 * dp;
        }
    }
}
