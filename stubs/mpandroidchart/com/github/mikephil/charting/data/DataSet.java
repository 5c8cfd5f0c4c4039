// Stand-in for MPAndroidChart's DataSet: entries, a label, colours (cycled by entry index) and how values are
// written on the chart.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {};

    private final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private ValueFormatter valueFormatter;

    protected DataSet(List<T> entries, String label) {
        // This stub copies the list, unlike MPAndroidChart's DataSet, which keeps the caller's own
        // list.
        this.entries = entries == null ? new ArrayList<T>() : new ArrayList<>(entries);
        this.label = label;
    }

    public List<T> getEntries() { return entries; }

    public String getLabel() { return label; }

    public List<Integer> getColors() { return colors; }

    public void setColors(List<Integer> colors) { this.colors = new ArrayList<>(colors); }

    /**
     * An empty colour list gives gray here; MPAndroidChart takes the index modulo the size and
     * throws.
     */
    public int getColor(int index) { return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size()); }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public ValueFormatter getValueFormatter() { return valueFormatter == null ? DEFAULT_FORMATTER : valueFormatter; }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
}
