// Stand-in for MPAndroidChart's AxisBase: label formatter, granularity, grid lines and a fixed minimum/maximum.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean drawGridLines = true;
    private Float axisMinimum, axisMaximum;   // null: follow the data

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    public float getGranularity() { return granularity; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    /**
     * An unset limit reads as 0 here; MPAndroidChart's getters give the limits it worked out from
     * the data.
     */
    public float getAxisMinimum() { return axisMinimum == null ? 0f : axisMinimum; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public float getAxisMaximum() { return axisMaximum == null ? 0f : axisMaximum; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    public boolean hasAxisMinimum() { return axisMinimum != null; }

    public boolean hasAxisMaximum() { return axisMaximum != null; }
}
