// Stand-in for MPAndroidChart's PieData (2.x): x labels, the one data set and value-text settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

public class PieData {
	private final List<String> xVals;
	private final PieDataSet dataSet;
	private PercentFormatter formatter;
	private float valueTextSize = 10f;
	private int valueTextColor;
	private boolean drawValues = true;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() { return dataSet; }
	public void setValueFormatter(PercentFormatter f) { formatter = f; }
	/**
	 * Only stored here, unlike the library, which passes the size on to each data set.
	 */
	public void setValueTextSize(float size) { valueTextSize = size; }
	public void setValueTextColor(int color) { valueTextColor = color; }
	public void setDrawValues(boolean b) { drawValues = b; }
}
