/*
 * Builds the summary screen for one recorded run: a chart plus labels for run number, distance,
 * duration, speed and altitude. Every value comes from the TraceRecordImageDatasetManager passed
 * to newInstance or setManager, and fillViewWithData reads it in onCreateView, so it must be set
 * before then. Values are converted with Units into the units type read from the profile when the
 * fragment is constructed, so a later change of units does not reach this instance.
 */
package com.ls.skiresort.domain.tracerecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.chart.RunChartDrawable;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.utils.Units;
import com.ls.utils.FormatUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class RunFragment extends Fragment {

	/**
	 * Prints at least one integer digit and one or two fraction digits, so 7 becomes "7.0" and
	 * 7.256 becomes "7.26"; the distance label uses it too.
	 */
	private static final DecimalFormat speedFormatter = new DecimalFormat("##0.0#");
	private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
	private TraceRecordImageDatasetManager manager;
	private final Profile.UnitsType currentUnitsType;

	public final static RunFragment newInstance(TraceRecordImageDatasetManager theManager) {
		RunFragment fragment = new RunFragment();
		fragment.manager = theManager;
		// Needed for onCreateOptionsMenu to be called, which then empties the menu while this
		// fragment is shown.
		fragment.setHasOptionsMenu(true);
		return fragment;
	}

	public RunFragment() {
		super();
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		currentUnitsType = profileProxy.getProfile().getUnitsType();
	}

	/**
	 * @param theManager
	 *            the manager to set
	 */
	public void setManager(TraceRecordImageDatasetManager theManager) {
		manager = theManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_run_chart, container, false);
		root.setClickable(true);
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//do nothing - consumes clicks so views behind this fragment don't receive them
			}
		});

		fillViewWithData(root, manager);

		return root;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes items added earlier in the menu pass, so no actions are offered while the run
		// chart is shown.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void fillViewWithData(ViewGroup root, TraceRecordImageDatasetManager theManager) {
		TextView view = (TextView) root.findViewById(R.id.run_name_label);
		// Run order is zero-based, so order 0 is labelled as run 1.
		view.setText(getString(R.string.run_number_label) + (theManager.getRunOrder() + 1));

		fillChartWithData(root, theManager);
		fillSpeedLabelsWithData(root, theManager);
		fillAltitudeLabelsWithData(root, theManager);
		fillDistanceLabel(root, theManager);
		fillTimeLabel(root, theManager);
	}

	private void fillChartWithData(ViewGroup root, TraceRecordImageDatasetManager theManager) {
		ImageView chart = (ImageView) root.findViewById(R.id.chart_view);
		RunChartDrawable drawable = new RunChartDrawable(theManager);
		chart.setImageDrawable(drawable);
	}

	/**
	 * Distance is converted with Units, printed with one or two decimals, and joined to its unit
	 * suffix with no space.
	 */
	private void fillDistanceLabel(ViewGroup root, TraceRecordImageDatasetManager theManager) {
		float distance = theManager.getDistance();
		String distanceText = speedFormatter.format(Units.convertDistanceKilometersMiles(distance, currentUnitsType))
				+ Units.getKilometerMileDistanceValueSufix(currentUnitsType);
		setTextToLabel(R.id.run_distance_label, distanceText, root);
	}

	private void fillTimeLabel(ViewGroup root, TraceRecordImageDatasetManager theManager) {
		long time = theManager.getRunDuration();
		String durationText = FormatUtils.getRunTimeFormatted(time);
		setTextToLabel(R.id.run_duration_label, durationText, root);
	}

	/**
	 * The three axis labels run from the maximum speed down to a fixed floor of 0, so with a
	 * maximum of 40 the middle label gets (40 - 0) / 2 + 0 = 20 before conversion. The headline
	 * speed label shows the maximum with the unit text in its original case, while the axis labels
	 * are lower-cased.
	 */
	private void fillSpeedLabelsWithData(ViewGroup root, TraceRecordImageDatasetManager theManager) {
		float maxSpeed = theManager.getMaxSpeed();
		float minSpeed = 0;
		float avarageSpeed = (maxSpeed - minSpeed) / 2 + minSpeed;

		setTextToLabel(R.id.run_top_speed_label, getSpeedText(maxSpeed).toLowerCase(), root);
		setTextToLabel(R.id.run_middle_speed_label, getSpeedText(avarageSpeed).toLowerCase(), root);
		setTextToLabel(R.id.run_bottom_speed_label, getSpeedText(minSpeed).toLowerCase(), root);

		setTextToLabel(R.id.run_speed_label, getSpeedText(maxSpeed), root);
	}

	/**
	 * The altitude axis spans the run's own minimum and maximum, and the middle label is their
	 * midpoint: a minimum of 1000 and a maximum of 1500 give 1250.
	 */
	private void fillAltitudeLabelsWithData(ViewGroup root, TraceRecordImageDatasetManager theManager) {
		float maxAltitude = theManager.getMaxAltitude();
		float minAltitude = theManager.getMinAltitude();
		float avarageAltitude = (maxAltitude - minAltitude) / 2 + minAltitude;

		setTextToLabel(R.id.run_top_altitude_label, getAltitudeText(maxAltitude).toLowerCase(), root);
		setTextToLabel(R.id.run_middle_altitude_label, getAltitudeText(avarageAltitude).toLowerCase(), root);
		setTextToLabel(R.id.run_bottom_altitude_label, getAltitudeText(minAltitude).toLowerCase(), root);
	}

	/**
	 * A label missing from the layout is skipped instead of causing a failure, so the layout may
	 * leave out any of them.
	 */
	private static void setTextToLabel(int lbelId, String theText, ViewGroup theRoot) {
		TextView textView = (TextView) theRoot.findViewById(lbelId);
		if (textView != null) {
			textView.setText(theText);
		}
	}

	/**
	 * Converts the raw speed with Units for the chosen units type and appends the speed suffix
	 * after a space.
	 */
	private final String getSpeedText(float theSpeed) {
		double speedKM = Units.convertSpeedKilometersMilesFromMeters(theSpeed, currentUnitsType);
		String result = speedFormatter.format(speedKM) + " " + Units.getSpeedValueSuffix(currentUnitsType);
		return result;
	}

	/**
	 * The converted altitude is rounded to the nearest whole number and followed by a space and
	 * the unit suffix.
	 */
	private final String getAltitudeText(float theAltitude) {
		String result = Math.round(Units.convertDistanceMetersFeet(theAltitude, currentUnitsType)) + " "
				+ Units.getMeterFeetDistanceValueSuffix(currentUnitsType, true);
		return result;
	}
}
