// Stand-in for MPAndroidChart's PieChart (2.x API): a View drawing the slices of its data in the data set's
// colours, with the hole and translucent circle set, animated by animateY; keeps the other settings given.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Legend legend = new Legend();
	private final float[] offsets = new float[4];
	private PieData data;
	private String description = "Description";
	private boolean usePercentValues, drawHole = true, holeTransparent, rotationEnabled = true;
	private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f, friction = 0.9f, phase = 1f;
	private int transparentCircleColor = Color.WHITE;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean b) { usePercentValues = b; }
	public void setDescription(String s) { description = s; }
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom;
	}
	public void setDragDecelerationFrictionCoef(float f) { friction = f; }
	public void setDrawHoleEnabled(boolean b) { drawHole = b; }
	public void setHoleColorTransparent(boolean b) { holeTransparent = b; }
	public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
	public void setHoleRadius(float percent) { holeRadius = percent; }
	public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
	public void setRotationAngle(float degrees) { rotationAngle = degrees; }
	public void setRotationEnabled(boolean b) { rotationEnabled = b; }
	public Legend getLegend() { return legend; }

	public PieData getData() { return data; }

	public void setData(PieData d) {
		data = d;
		invalidate();
	}

	/**
	 * Only redraws; the real chart pulls the highlighted slices out from the centre.
	 */
	public void highlightValues(Object[] highlights) {
		invalidate();
	}

	public void animateY(int millis, Easing.EasingOption easing) {
		ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
		a.setDuration(millis);
		// The easing argument is ignored and every animation uses an accelerate-decelerate curve,
		// where the real chart follows the chosen easing option.
		a.setInterpolator(new AccelerateDecelerateInterpolator());
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator v) {
				phase = (Float) v.getAnimatedValue();
				invalidate();
			}
		});
		a.start();
	}

	/**
	 * Draws only the slices, the translucent ring and the hole; the real chart also draws value
	 * labels, entry labels, the legend and the description, none of which appear here, and percent
	 * values and rotation settings have no effect.
	 */
	@Override
	protected void onDraw(Canvas c) {
		if (data == null) return;
		PieDataSet set = data.getDataSet();
		float sum = set.getYValueSum(), d = getResources().getDisplayMetrics().density;
		if (sum <= 0) return;
		float l = offsets[0] * d, t = offsets[1] * d, r = getWidth() - offsets[2] * d, b = getHeight() - offsets[3] * d;
		float cx = (l + r) / 2, cy = (t + b) / 2, radius = Math.min(r - l, b - t) / 2;
		float hole = drawHole ? radius * holeRadius / 100 : 0, m = (radius + hole) / 2;
		RectF box = new RectF(cx - m, cy - m, cx + m, cy + m);
		// Each slice is a stroke as wide as the ring, so the hole stays clear.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius - hole);
		float angle = rotationAngle;
		for (int i = 0; i < set.getYVals().size(); i++) {
			float sweep = set.getYVals().get(i).getVal() / sum * 360 * phase;
			paint.setColor(set.getColor(i));
			c.drawArc(box, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), false, paint);
			angle += sweep;
		}
		if (drawHole && transparentCircleRadius > holeRadius) {
			float w = radius * (transparentCircleRadius - holeRadius) / 100;
			paint.setColor(transparentCircleColor);
			paint.setAlpha(100);
			paint.setStrokeWidth(w);
			c.drawCircle(cx, cy, hole + w / 2, paint);
		}
		if (drawHole && !holeTransparent) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			c.drawCircle(cx, cy, hole, paint);
		}
	}
}
