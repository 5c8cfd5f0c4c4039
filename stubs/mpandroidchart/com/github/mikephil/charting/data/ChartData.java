// Stand-in for MPAndroidChart's ChartData: the data sets one chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets;

    @SafeVarargs
    protected ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() { return dataSets; }

    public void setValueFormatter(ValueFormatter f) {
        for (T set : dataSets) set.setValueFormatter(f);
    }
}
