// Stand-in for MPAndroidChart's PieDataSet: slices, plus the gap between them (in degrees here).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public float getSliceSpace() { return sliceSpace; }

    public void setSliceSpace(float space) { sliceSpace = Math.max(0f, Math.min(20f, space)); }
}
