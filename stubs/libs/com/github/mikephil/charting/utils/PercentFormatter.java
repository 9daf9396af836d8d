// Stand-in for MPAndroidChart's PercentFormatter (values are not drawn by the stand-in chart).
package com.github.mikephil.charting.utils;

/**
 * Empty, unlike the library's, which formats values as percentages.
 */
public class PercentFormatter {
}
