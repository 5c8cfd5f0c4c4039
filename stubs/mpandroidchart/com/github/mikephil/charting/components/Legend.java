// Stand-in for MPAndroidChart's Legend: drawn by the stand-in charts as colour squares with labels under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
