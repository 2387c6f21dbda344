/*
 * Binds a list of track sessions to list rows. Each row shows speed, vertical and distance
 * converted to the profile's units type, plus the run count, session time and date. Row views are
 * inflated once and then reused, with their child views cached in a holder kept in the view's tag.
 * The adapter keeps the list it was given and changes it in place when new data arrives. It also
 * fixes today's midnight once, when it is built, to decide which rows read as today.
 */
package com.ls.speedometer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.utils.Units;

import java.util.Date;
import java.util.List;

public class TrackSessionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<TrackVO> list;
    private Context theContext;
    /**
     * Today's midnight, set once in the constructor, so rows bound after the day changes still
     * compare against the day the adapter was built.
     */
    private Date currDate;
    private AdapterView.OnItemClickListener listener;

    public void setItemClickListener(AdapterView.OnItemClickListener theListener) {
        this.listener = theListener;
    }


    public TrackSessionAdapter(Context theContext, List<TrackVO> theList) {
        this.theContext = theContext;
        this.inflater = LayoutInflater.from(theContext);
        this.list = theList;
        // today at midnight, compared against the session dates
        this.currDate = new Date(System.currentTimeMillis());
        this.currDate = new Date(this.currDate.getYear(), this.currDate.getMonth(), this.currDate.getDate());
    }

    /**
     * Empties and refills the list given to the constructor, so the caller's list changes too,
     * then tells the view to rebind its rows.
     */
    public void setData(final List<TrackVO> data) {
        list.clear();
        list.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TrackVO getItem(int thePosition) {
        return list.get(thePosition);
    }

    @Override
    public long getItemId(int thePosition) {
        // The position doubles as the id, so ids follow the current order rather than the sessions
        // themselves.
        return thePosition;
    }

    @Override
    public View getView(int thePosition, View theConvertView, ViewGroup theParent) {
        View result = theConvertView;

        ViewHolder holder;

        if (result == null) {
            result = inflater.inflate(R.layout.list_item_track_sess, null);
            holder = new ViewHolder();
            holder.speedView = (TextView) result.findViewById(R.id.txt_speed);
            holder.speedUnitsView = (TextView) result.findViewById(R.id.txt_speed_units);
            holder.runsView = (TextView) result.findViewById(R.id.txt_runs);
            holder.verticalView = (TextView) result.findViewById(R.id.txt_vertical);
            holder.verticalUnitsView = (TextView) result.findViewById(R.id.txt_vertical_units);
            holder.distanceView = (TextView) result.findViewById(R.id.txt_distance);
            holder.distanceUnitsView = (TextView) result.findViewById(R.id.txt_distance_units);
            holder.timeView = (TextView) result.findViewById(R.id.txt_time);
            holder.dateView = (TextView) result.findViewById(R.id.txt_date);
            holder.overlay = result.findViewById(R.id.itemOverlay);

            // The holder is stored on the row so a recycled row skips the findViewById lookups.
            result.setTag(holder);
        } else {
            holder = (ViewHolder) result.getTag();
        }

        // Positions are never negative, so this picks the odd rows (1, 3, 5…) for the tinted
        // background and leaves the even rows transparent.
        if (thePosition%2 > 0) {
            result.setBackgroundColor(Color.parseColor("#0D345CB6"));
        } else {
            result.setBackgroundColor(Color.TRANSPARENT);
        }

        TrackVO vo = this.getItem(thePosition);

        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        // Units come from the profile on every bind, so rows bound after a units change show the
        // new units.
        Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();

        String speed = TrackActivity.noDiggFormatter.format(
                Units.convertSpeedKilometersMilesFromMeters(
                        vo.getSpeed(), unitsType)
        );

        holder.speedView.setText(speed);
        holder.speedUnitsView.setText(Units.getSpeedValueSuffix(unitsType));
        holder.runsView.setText(String.valueOf(vo.countRuns()));


        String verticalText = TrackActivity.noDiggFormatter.format(Units.convertDistanceMetersFeet(vo.getVertical(), unitsType));
        String verticalTextSuffix = Units.getMeterFeetDistanceValueSuffix(unitsType, false);

        // Imperial vertical puts the suffix straight after the number in one view and hides the
        // units view. Metric keeps the number and suffix in separate views and makes the units
        // view visible again, since a recycled row may have hidden it.
        if (unitsType == Profile.UnitsType.IMPERIAL) {
            holder.verticalView.setText(verticalText+verticalTextSuffix);
            holder.verticalUnitsView.setText(null);
            holder.verticalUnitsView.setVisibility(View.GONE);
        } else {
            holder.verticalView.setText(verticalText);
            holder.verticalUnitsView.setText(verticalTextSuffix);
            holder.verticalUnitsView.setVisibility(View.VISIBLE);
        }


        String distanceText = TrackActivity.noDiggFormatter.format(Units.convertDistanceKilometersMiles(vo.getDistance(), unitsType));

        holder.distanceView.setText(distanceText);
        holder.distanceUnitsView.setText(Units.getKilometerMileDistanceValueSufix(unitsType));

        holder.timeView.setText(vo.getSessionTimeFormatted());
        // Only a session whose date is exactly that midnight instant shows the Today string; any
        // other time value shows the formatted date.
        if (currDate.getTime() == vo.getDate().getTime())
            holder.dateView.setText(result.getContext().getString(R.string.Today));
        else
            holder.dateView.setText(vo.getFormattedDate());

        View overlayView = holder.overlay;

        Features.TrailTrace tt = profileProxy.getFeatures().getTrailTrace();
        // The overlay appears only when the trail trace feature is on and the session has
        // locations; otherwise it is removed from the layout.
        if (tt.isEnabled() && vo.hasLocations()) {
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
        }

        return result;
    }


    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    private static final class ViewHolder {
        TextView speedView;
        TextView speedUnitsView;
        TextView timeView;
        TextView distanceView;
        TextView distanceUnitsView;
        TextView verticalView;
        TextView verticalUnitsView;
        TextView dateView;
        TextView runsView;
        TextView txtCalories;
        ImageView weatherView;
        View overlay;
    }
}
