/*
 * Draws a run's speed and altitude as two line paths across the drawable's bounds. Time since the
 * run's start maps to x, and speed and altitude map to y, with speed 0 and the minimum altitude at
 * the bottom edge. Each axis is scaled by a factor taken from the manager's totals, so the maximum
 * speed, the maximum altitude and the full duration reach the opposite edge. Both paints are built
 * in the constructor, and the color, alpha, filter and width setters change them in place.
 */
package com.ls.skiresort.domain.tracerecord.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.util.List;

public class RunChartDrawable extends Drawable {

	private static final int DEF_ALTITUDE_COLOR = 0xFF0F61F4;
	private static final int DEF_SPEED_COLOR = 0xFF70FE28;
	/**
	 * This is the display density, so the default stroke is one density-independent pixel wide,
	 * for example 3 px at density 3.
	 */
	private static final float DEF_LINE_WIDTH = Resources.getSystem().getDisplayMetrics().density;

	private Paint altitudePaint;
	private Paint speedPaint;
	/**
	 * Field initializers run before the constructor body, so getLinePaint sees this default width.
	 */
	private float lineWidth = DEF_LINE_WIDTH;

	private TraceRecordImageDatasetManager manager;

	public RunChartDrawable(TraceRecordImageDatasetManager theManager) {
		super();
		manager = theManager;
		altitudePaint = getLinePaint(DEF_ALTITUDE_COLOR);
		speedPaint = getLinePaint(DEF_SPEED_COLOR);
	}

	private final Paint getLinePaint(int theColor) {
		Paint result = new Paint();
		result.setColor(theColor);
		result.setStyle(Paint.Style.STROKE);
		result.setStrokeWidth(lineWidth);
		result.setStrokeJoin(Paint.Join.MITER);
		result.setStrokeCap(Paint.Cap.ROUND);
		result.setAntiAlias(true);
		return result;
	}

	@Override
	public void draw(Canvas canvas) {
		drawChart(canvas);
	}

	private void drawChart(Canvas theCanvas) {
		int width = getBounds().width();
		int height = getBounds().height();

		float altitudeFactor = getAltitudeFactor(height);
		float speedFactor = getSpeedFactor(height);
		float timeFactor = getTimeFactor(width);
		
		Path altitudePath = new Path();
		Path speedPath = new Path();

		List<LightLocationVO> locaitons = manager.getLocations();
		long startTime = manager.getStartTime();
		float minAltitude = manager.getMinAltitude();

		// Starting both paths at the first sample stops them from drawing a line from the canvas
		// origin; the loop below then visits that sample again.
		if (!locaitons.isEmpty()) {
			LightLocationVO location = locaitons.get(0);
			// x is elapsed time scaled to the width: a width of 300 and a duration of 60000 give a
			// factor of 0.005, so a sample 30000 after the start lands at x 150.
			int horPos = (int) (timeFactor * (location.getTime() - startTime));
			int vertPos = height - (int) (speedFactor * location.getSpeed());
			speedPath.moveTo(horPos, vertPos);
			// y counts up from the bottom edge: height 200 with altitudes from 1000 to 1500 gives
			// a factor of 0.4, so altitude 1250 lands at 200 - 100 = 100.
			vertPos = height - (int) (altitudeFactor * (location.getAltitude() - minAltitude));
			altitudePath.moveTo(horPos, vertPos);
		}
		
		for (LightLocationVO location : locaitons) {
			int horPos = (int) (timeFactor * (location.getTime() - startTime));
			int vertPos = height - (int) (speedFactor * location.getSpeed());
			speedPath.lineTo(horPos, vertPos);
			vertPos = height - (int) (altitudeFactor * (location.getAltitude() - minAltitude));
			altitudePath.lineTo(horPos, vertPos);
		}

		// Speed is drawn first, so the altitude line lies on top where the two cross.
		theCanvas.drawPath(speedPath, speedPaint);
		theCanvas.drawPath(altitudePath, altitudePaint);
	}
	private float getAltitudeFactor(int height) {
		float altitudeFactor = 0;
		float altitudeDelta = manager.getMaxAltitude() - manager.getMinAltitude();
		// A zero or negative range leaves the factor at 0, which draws the line along the bottom
		// edge instead of dividing by zero.
		if (altitudeDelta > 0) {
			altitudeFactor = ((float)height/altitudeDelta);
		}
		return altitudeFactor;
	}

	private float getSpeedFactor(float height) {
		float speedFactor = 0;
		float maxSpeed = manager.getMaxSpeed();
		if (maxSpeed > 0) {
			speedFactor = ((float)height/maxSpeed);
		}
		return speedFactor;
	}

	private float getTimeFactor(float width) {
		float timeFactor = 0;
		long duration = manager.getRunDuration();
		// A zero duration gives a factor of 0, so every point shares x 0.
		if (duration > 0) {
			timeFactor = ((float)width/duration);
		}
		return timeFactor;
	}
	
	@Override
	public int getOpacity() {
		// Reported as translucent because only the two lines are painted and the rest of the
		// bounds stays transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		altitudePaint.setAlpha(alpha);
		speedPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		altitudePaint.setColorFilter(colorFilter);
		speedPaint.setColorFilter(colorFilter);
	}

	/**
	 * @return the altitudeColor
	 */
	public int getAltitudeColor() {
		return altitudePaint.getColor();
	}

	/**
	 * @param altitudeColor
	 *            the altitudeColor to set
	 */
	public void setAltitudeColor(int altitudeColor) {
		altitudePaint.setColor(altitudeColor);
	}

	/**
	 * @return the speedColor
	 */
	public int getSpeedColor() {
		return speedPaint.getColor();
	}

	/**
	 * @param speedColor
	 *            the speedColor to set
	 */
	public void setSpeedColor(int speedColor) {
		speedPaint.setColor(speedColor);
	}

	/**
	 * @return the lineWidth
	 */
	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * @param theLineWidth
	 *            the lineWidth to set
	 */
	public void setLineWidth(float theLineWidth) {
		// Updates both paints so the new width is used on the next draw.
		lineWidth = theLineWidth;
		altitudePaint.setStrokeWidth(lineWidth);
		speedPaint.setStrokeWidth(lineWidth);
	}
}
