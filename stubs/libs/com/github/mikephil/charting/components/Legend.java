// Stand-in for MPAndroidChart's Legend: keeps the settings given (the stand-in chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {
	private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
	private float xEntrySpace, yEntrySpace, yOffset;
	private boolean enabled = true;

	public void setPosition(LegendPosition p) { position = p; }
	public void setXEntrySpace(float f) { xEntrySpace = f; }
	public void setYEntrySpace(float f) { yEntrySpace = f; }
	public void setYOffset(float f) { yOffset = f; }
	public void setEnabled(boolean b) { enabled = b; }

	public enum LegendPosition {
		RIGHT_OF_CHART
	}
}
