/*
 * Places labelled markers for one recorded run on a map layer: a start marker showing the run
 * number, an end marker showing the run distance and a max-speed marker, attempted for every
 * subtrace of the run that lies on this view's map. Run data comes from the dataset managers keyed
 * by run id. The context, map id and map image size come from the TraceView given at construction.
 * Each marker picture is drawn by filling one inflated label layout with text, icon and pin,
 * measuring it and drawing it into a bitmap. Markers are positioned by scaling the location's
 * transformed coordinates by the map image size.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.utils.PointD;
import com.ls.skiresort.utils.Units;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapObject;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class RunMarkersManager
{
	/**
	 * Shows at most two decimals and forces no zeros, so 12.5 prints "12.5" and 3.14159 prints
	 * "3.14".
	 */
	private static final DecimalFormat	formatter	= new DecimalFormat("###.##");

	private Layer markersLayer;
	private Map<Long, TraceRecordImageDatasetManager> runManagers;

	private TraceView view;
	private String mapId;
	private Profile.UnitsType units;

	public RunMarkersManager(final Map<Long, TraceRecordImageDatasetManager> theManagers, TraceView theView, Profile.UnitsType theUnitsType, Layer theLayer)
	{
		runManagers = theManagers;
		view = theView;
		// The map id is read once here. Later fills only take subtraces that lie on this map.
		mapId = theView.getMapId();
		units = theUnitsType;
		markersLayer = theLayer;
	}

	public void fillLayerForRunId(final Long theRunId)
	{
		// A new factory inflates the layout once per fill and reuses that view for every marker of
		// the run.
		final MarkerViewFactory factory = new MarkerViewFactory(view.getContext());
		// An unknown run id gives a null manager, which applyManagerData skips, so nothing is
		// added.
		applyManagerData(runManagers.get(theRunId), markersLayer, factory);
	}

	public void clearLayer()
	{
		markersLayer.clearAll();
	}

	private void applyManagerData(final TraceRecordImageDatasetManager theManager, final Layer theMapLayer, final MarkerViewFactory theFactory)
	{
		if (theManager != null)
		{
			final float maxSpeed = theManager.getMaxSpeed();
			final long maxSpeedLocationPosition = theManager.getMaxSpeedLocationPosition();

			final int runPosition = theManager.getRunOrder();

			final float distance = theManager.getDistance();
			
			// Order, distance and max speed are per run, so a run split into several pieces on
			// this map gets a start and an end marker for every piece. A max-speed marker is added
			// only where getPointForPosition finds the position inside that piece.
			List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = theManager.getSubtracesForMap(mapId);
			for (TraceRecordImageDatasetManager.SubtraceVO subtrace : subtraces)
			{
				addStartMarker(theMapLayer, runPosition, subtrace.getFirstPoint(), theFactory);

				addEndMarker(theMapLayer, distance, subtrace.getLastPoint(), theFactory);

				addMaxSpeedMarker(theMapLayer, maxSpeed, subtrace.getPointForPosition(maxSpeedLocationPosition), theFactory);
			}
		}
	}

	private void addMaxSpeedMarker(final Layer theMapLayer, final float theSpeed, final TraceRecordImageDatasetManager.MapLocationVO theLocation, MarkerViewFactory theFactory)
	{
		if (theLocation != null)
		{
			final int markerResId = R.drawable.run_marker_max;
			final int popupIconResId = R.drawable.run_popup_icon2;
			// The speed is converted to the profile's unit system before formatting, and the unit
			// suffix follows after a space.
			final String value = formatter.format(Units.convertSpeedKilometersMilesFromMeters(theSpeed, units));
			final SpannableString str = new SpannableString(value + " " + Units.getSpeedValueSuffix(units));
			// The 70 percent span starts right after the number and covers the space and the
			// suffix. For the value "54.3" it runs from index 4 to the end.
			str.setSpan(new RelativeSizeSpan(0.7f), value.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			addMarker(theMapLayer, markerResId, popupIconResId, str, theLocation, theFactory);
		}
	}

	private void addStartMarker(final Layer theMapLayer, final int theRunPosition, final TraceRecordImageDatasetManager.MapLocationVO theLocation, MarkerViewFactory theFactory)
	{
		if (theLocation != null)
		{
			final int markerResId = R.drawable.run_marker;
			final int popupIconResId = R.drawable.run_popup_icon3;
			// The run order is shown one higher, so order 0 is labelled with the resource text and
			// " 1".
			final CharSequence text = view.getContext().getString(R.string.run_label) + " " + (theRunPosition + 1);
			addMarker(theMapLayer, markerResId, popupIconResId, text, theLocation, theFactory);
		}
	}

	private void addEndMarker(final Layer theMapLayer, final float theDistance, final TraceRecordImageDatasetManager.MapLocationVO theLocation, MarkerViewFactory theFactory)
	{
		if (theLocation != null)
		{
			final int markerResId = R.drawable.run_marker;
			final int popupIconResId = R.drawable.run_popup_icon1;
			final String distance = formatter.format(Units.convertDistanceKilometersMiles(theDistance, units));
			final SpannableString str = new SpannableString(distance + " " + Units.getKilometerMileDistanceValueSufix(units));
			str.setSpan(new RelativeSizeSpan(0.7f), distance.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			addMarker(theMapLayer, markerResId, popupIconResId, str, theLocation, theFactory);
		}
	}

	private void addMarker(final Layer theMapLayer, final int theMarkerResId, final int thePopupIconResId, final CharSequence theText, final TraceRecordImageDatasetManager.MapLocationVO theLocation, MarkerViewFactory theFactory)
	{
		final Drawable markerDrawable = view.getContext().getResources().getDrawable(theMarkerResId);
		final Drawable iconDrawable = view.getContext().getResources().getDrawable(thePopupIconResId);
		final OfflineMapConfig config = view.getConfig();
		final int width = config.getImageWidth();
		final int height = config.getImageHeight();
		final PointD transformedLocation = theLocation.getTransformedLocation();
		// The transformed coordinates are fractions of the map image. For example, x 0.25 on a
		// 2000-pixel-wide image gives pixel 500, and the cast truncates any remainder.
		final int x = (int) (transformedLocation.x * width);
		final int y = (int) (transformedLocation.y * height);
		final Drawable viewDrawable = theFactory.getDrawableForMarker(markerDrawable, iconDrawable, theText);
		// The anchor inside the drawn bitmap is half the pin's width from the left and half the
		// pin's height above the bottom. For a 40x40 pin in a bitmap 120 pixels high it is (20,
		// 100).
		final MapObject marker = new MapObject(theLocation, viewDrawable, x, y, markerDrawable.getIntrinsicWidth() / 2,
				viewDrawable.getIntrinsicHeight() - markerDrawable.getIntrinsicHeight() / 2, false, false);
		theMapLayer.addMapObject(marker);
	}

	/**
	 * Holds one inflated label view as a template and redraws it into a fresh bitmap for each
	 * marker.
	 */
	private class MarkerViewFactory
	{
		private TextView	label;
		private ImageView	marker;

		private View				patternView;

		private int	maxWidth;
		private int	maxHeight;

		MarkerViewFactory(final Context theContext)
		{
			// The layout is inflated with no parent because it is only drawn offscreen, never
			// attached.
			patternView = LayoutInflater.from(theContext).inflate(R.layout.view_run_label, null);
			label = (TextView) patternView.findViewById(R.id.text_view_value);
			marker = (ImageView) patternView.findViewById(R.id.image_view_marker);

			final DisplayMetrics metr = theContext.getResources().getDisplayMetrics();
			// The screen size in pixels becomes the size limit passed to measure.
			maxWidth = metr.widthPixels;
			maxHeight = metr.heightPixels;
		}

		public Drawable getDrawableForMarker(final Drawable theMarkerDrawable, final Drawable theIconDrawable, final CharSequence theText)
		{
			// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
			// to the intrinsic size first.
			theIconDrawable.setBounds(0, 0, theIconDrawable.getIntrinsicWidth(), theIconDrawable.getIntrinsicHeight());
			label.setText(theText);
			label.setCompoundDrawables(theIconDrawable, null, null, null);
			marker.setImageDrawable(theMarkerDrawable);

			// The raw pixel sizes carry no mode bits, so measure reads them as the UNSPECIFIED
			// mode and the view takes its natural size.
			patternView.measure(maxWidth, maxHeight);
			final int width = (int) patternView.getMeasuredWidth();
			final int height = (int) patternView.getMeasuredHeight();
			// layout must run before draw so the child views get positions inside the bitmap.
			patternView.layout(0, 0, width, height);
			// A new bitmap is created on each call, so drawables returned earlier keep their
			// picture when the template view is reused.
			final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			patternView.draw(canvas);

			return new BitmapDrawable(patternView.getContext().getResources(), bitmap);
		}
	}
	
}
