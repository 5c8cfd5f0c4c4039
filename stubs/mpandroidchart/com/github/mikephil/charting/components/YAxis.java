// Stand-in for MPAndroidChart's YAxis: value scale at the side of a BarChart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
