// Stand-in for MPAndroidChart's BarChart: draws one solid bar per entry (colours cycled), its value above it, the
// x-axis labels below, the left axis scale, and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    @Override
    protected void drawData(Canvas canvas, BarData data, float bottom) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) { minX = 0; maxX = 0; }
        YAxis scale = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        if (scale.hasAxisMinimum()) minY = scale.getAxisMinimum();
        // Without a fixed maximum, this stub leaves 15% headroom above the tallest bar, while
        // MPAndroidChart's YAxis adds 10% space at the top by default.
        if (scale.hasAxisMaximum()) maxY = scale.getAxisMaximum(); else maxY = maxY > 0 ? maxY * 1.15f : 1f;
        if (maxY <= minY) maxY = minY + 1f;

        paint.setTextSize(10 * dp);
        float left = axisLeft.isEnabled() ? 34 * dp : 8 * dp, right = getWidth() - (axisRight.isEnabled() ? 34 * dp : 8 * dp);
        float top = 8 * dp, plotBottom = bottom - (xAxis.isEnabled() ? 20 * dp : 4 * dp);
        float halfBar = data.getBarWidth() / 2f;
        float x0 = minX - Math.max(0.5f, halfBar), x1 = maxX + Math.max(0.5f, halfBar);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, plotBottom, paint);
        }
        // The range is split into even quarters, giving five labels at unrounded values;
        // MPAndroidChart picks rounded steps and aims for six labels by default.
        for (int i = 0; i <= 4; i++) {   // left/right axis: five labels and, if on, grid lines
            float v = minY + (maxY - minY) * i / 4f;
            float y = plotBottom - (plotBottom - top) * i / 4f;
            if (scale.isDrawGridLinesEnabled()) {
                paint.setColor(Color.argb(60, 128, 128, 128));
                paint.setStrokeWidth(1);
                canvas.drawLine(left, y, right, y, paint);
            }
            for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
                if (!axis.isEnabled()) continue;
                paint.setColor(axis.getTextColor());
                paint.setTextAlign(axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                String label = (axis.getValueFormatter() != null ? axis.getValueFormatter() : new ValueFormatter() {}).getFormattedValue(v);
                canvas.drawText(label, axis == axisLeft ? left - 4 * dp : right + 4 * dp, y + 4 * dp, paint);
            }
        }

        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float bl = px(e.getX() - halfBar, x0, x1, left, right), br = px(e.getX() + halfBar, x0, x1, left, right);
                float yv = py(e.getY(), minY, maxY, top, plotBottom), yz = py(Math.max(minY, 0f), minY, maxY, top, plotBottom);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bl, Math.min(yv, yz), br, Math.max(yv, yz), paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * dp);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), (bl + br) / 2, Math.min(yv, yz) - 3 * dp, paint);
            }
        }

        // Labels are always drawn under the plot, whatever getPosition() says; MPAndroidChart
        // places them by the XAxis position, which is TOP by default.
        if (xAxis.isEnabled()) {
            paint.setTextSize(10 * dp);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            ValueFormatter f = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter() : new ValueFormatter() {};
            float step = Math.max(xAxis.getGranularity(), 1e-3f);
            for (float x = (float) Math.ceil(minX / step) * step; x <= maxX + 1e-3f; x += step) {
                canvas.drawText(f.getFormattedValue(x), px(x, x0, x1, left, right), plotBottom + 14 * dp, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static float px(float x, float x0, float x1, float left, float right) {
        return left + (x - x0) / (x1 - x0) * (right - left);
    }

    private static float py(float y, float minY, float maxY, float top, float bottom) {
        float v = Math.max(minY, Math.min(maxY, y));
        return bottom - (v - minY) / (maxY - minY) * (bottom - top);
    }

    @Override
    protected List<String> legendLabels(BarData data) {
        List<String> out = new ArrayList<>();
        for (BarDataSet set : data.getDataSets()) out.add(set.getLabel());
        return out;
    }

    @Override
    protected List<Integer> legendColors(BarData data) {
        List<Integer> out = new ArrayList<>();
        for (BarDataSet set : data.getDataSets()) out.add(set.getColor(0));
        return out;
    }
}
