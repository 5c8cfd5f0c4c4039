// Stand-in for MPAndroidChart's PieChart: draws one solid slice per entry (its share of the total, colours cycled)
// with its value and label, the hole with its centre text, and a legend of the entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private int entryLabelColor = Color.WHITE;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;               // percent of the radius
    private float transparentCircleRadius = 55f;  // percent of the radius
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    public void setHoleColor(int color) { holeColor = color; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public float getTransparentCircleRadius() { return transparentCircleRadius; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public CharSequence getCenterText() { return centerText; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    public void setCenterTextSize(float sizeDp) { centerTextSize = sizeDp; }

    @Override
    protected void drawData(Canvas canvas, PieData data, float bottom) {
        PieDataSet set = data.getDataSet();
        float cx = getWidth() / 2f, cy = bottom / 2f;
        float r = Math.max(0f, Math.min(getWidth(), bottom) / 2f - 6 * dp);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float total = 0f;
        for (PieEntry e : set.getEntries()) total += Math.max(0f, e.getValue());

        paint.setStyle(Paint.Style.FILL);
        if (total <= 0f) {
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, r, paint);
        }
        float angle = 270f;   // first slice starts at the top
        List<float[]> labelAt = new ArrayList<>();
        for (int i = 0; i < set.getEntries().size() && total > 0f; i++) {
            float sweep = Math.max(0f, set.getEntries().get(i).getValue()) / total * 360f;
            // The gap is measured here in degrees of sweep, while MPAndroidChart takes slice space
            // as a distance in dp.
            float gap = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
            labelAt.add(new float[]{i, angle + sweep / 2, sweep});
            angle += sweep;
        }

        paint.setColor(Color.argb(100, Color.red(holeColor), Color.green(holeColor), Color.blue(holeColor)));
        canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        float mid = r * (1f + holeRadius / 100f) / 2f;   // halfway through the ring
        for (float[] l : labelAt) {
            if (l[2] <= 0f) continue;
            PieEntry e = set.getEntries().get((int) l[0]);
            double a = Math.toRadians(l[1]);
            float x = cx + (float) (mid * Math.cos(a)), y = cy + (float) (mid * Math.sin(a));
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize() * dp);
            canvas.drawText(set.getValueFormatter().getFormattedValue(e.getValue()), x, y, paint);
            if (e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(10 * dp);
                canvas.drawText(e.getLabel(), x, y + 13 * dp, paint);
            }
        }
        if (centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize * dp);
            // The text is drawn as one plain line, so newlines and spans are lost; MPAndroidChart
            // lays the centre text out over several lines and keeps its styling.
            canvas.drawText(centerText.toString(), cx, cy + centerTextSize * dp / 3f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected List<String> legendLabels(PieData data) {
        List<String> out = new ArrayList<>();
        for (PieEntry e : data.getDataSet().getEntries()) out.add(e.getLabel());
        return out;
    }

    @Override
    protected List<Integer> legendColors(PieData data) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < data.getDataSet().getEntries().size(); i++) out.add(data.getDataSet().getColor(i));
        return out;
    }
}
