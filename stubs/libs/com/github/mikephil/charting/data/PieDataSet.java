// Stand-in for MPAndroidChart's PieDataSet (2.x): the slice values, their colours and the space between slices (degrees).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	private final List<Entry> yVals;
	private final String label;
	private List<Integer> colors = new ArrayList<>();
	private float sliceSpace, selectionShift = 18f;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<Entry> getYVals() { return yVals; }

	public float getYValueSum() {
		float sum = 0;
		for (Entry e : yVals) sum += e.getVal();
		return sum;
	}

	public void setColors(List<Integer> colors) { this.colors = colors; }
	public int getColor(int index) { return colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size()); }
	public void setSliceSpace(float degrees) { sliceSpace = Math.max(0f, Math.min(20f, degrees)); }
	public float getSliceSpace() { return sliceSpace; }
	public void setSelectionShift(float shift) { selectionShift = shift; }
}
