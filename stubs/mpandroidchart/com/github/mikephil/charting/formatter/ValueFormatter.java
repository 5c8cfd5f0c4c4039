// Stand-in for MPAndroidChart's ValueFormatter: turns a value into the text the chart draws.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format(java.util.Locale.getDefault(), "%.1f", value);
    }
}
