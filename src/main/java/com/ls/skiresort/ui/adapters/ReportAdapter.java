/*
 * Binds a flat list of report rows to an Android ListView, using one of ten row layouts per item.
 * getView asks each item for its type number and passes the row to the matching init method. That
 * method either inflates a fresh layout and caches its child views in a holder stored as the view
 * tag, or reuses the holder of a recycled view. It then casts the item to its concrete class and
 * fills the views. Accent colours come from the profile held by Model.INSTANCE. The report-text
 * rows share one expanded flag kept on the adapter, and add, clear and setData change the backing
 * list in place.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.domain.report.mammoth.Wind;
import com.ls.skiresort.ui.adapters.items.BaseLocationItem;
import com.ls.skiresort.ui.adapters.items.CurrentWeatherItem;
import com.ls.skiresort.ui.adapters.items.DateSubTitleItem;
import com.ls.skiresort.ui.adapters.items.ReportItem;
import com.ls.skiresort.ui.adapters.items.ReportTextItem;
import com.ls.skiresort.ui.adapters.items.SnowReportItem;
import com.ls.skiresort.ui.adapters.items.SubTitleItem;
import com.ls.skiresort.ui.adapters.items.TitleGreyItem;
import com.ls.skiresort.ui.adapters.items.TitleItem;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

/**
 * The adapter handles all view logic for a list of report items.
 * <p/>
 * The list holds sub classes of {@link com.ls.skiresort.ui.adapters.items.ReportItem}.
 * <p/>
 * Class is responsible for handling different types of ReportItems, e.g.
 * <ul>
 * <li>Cast items to their concrete types, such as {@link CurrentWeatherItem}, {@link BaseLocationItem},
 * etc;</li>
 * <li>Determine type of the view associated with particular item by overriding
 * {@link #getViewTypeCount()} and {@link #getItemViewType(int)};</li>
 * <li>Handle the appropriate ViewHolder and its associated View;</li>
 * </ul>
 *
 * @see com.ls.skiresort.ui.adapters.items.ReportItem
 */
public class ReportAdapter extends BaseAdapter {

    private Context context;

    private final LayoutInflater mInflater;
    /**
     * This is the caller's list itself, not a copy, so changes made through add, clear or setData
     * are visible to whoever passed it in. It must not be null, since getCount calls size on it.
     */
    private final List<ReportItem> mItemList;

    private boolean isTodayReportExpanded = false;

    public ReportAdapter(Context c, List<ReportItem> items) {
        this.context = c;
        mInflater = LayoutInflater.from(c);
        this.mItemList = items;
    }

    /**
     * The value must lie between 0 and getViewTypeCount() minus 1, that is 0 to 9. The ListView
     * keeps a recycle pool per type, so each convertView handed to getView was built by the same
     * init method, and the cast of its tag to that method's holder class holds.
     */
    @Override
    public int getItemViewType(int position) {
        //delegate the item type call to the item itself.
        ReportItem item = getItem(position);
        return item.getType();
    }

    @Override
    public int getViewTypeCount() {
        // This matches the ten cases 0 through 9 in getView; adding a row type means raising this
        // count as well as adding a case.
        return 10;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public ReportItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int thePosition) {
        // Ids are just positions, so a row's id shifts when items are inserted or removed before
        // it.
        return thePosition;
    }

    // a method that is responsible for displaying each list item, based on a layout
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = null;

        // Each case number must equal what the corresponding item class returns from getType,
        // because the init method casts the item to that class; for example type 3 is cast to Road
        // and type 8 to BaseLocationItem.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                resultView = initTitleView(position, convertView, parent);
                break;
            case 1:
                resultView = initSubTitleView(position, convertView, parent);
                break;
            case 2:
                resultView = initDateSubTitleView(position, convertView, parent);
                break;
            case 3:
                resultView = initRoadReportView(position, convertView, parent);
                break;
            case 4:
                resultView = initCurrentWeatherView(position, convertView, parent);
                break;
            case 5:
                resultView = initForecastView(position, convertView, parent);
                break;
            case 6:
                resultView = initSnowReportView(position, convertView, parent);
                break;
            case 7:
                resultView = initReportTextView(position, convertView, parent);
                break;
            case 8:
                resultView = initBaseLcationView(position, convertView, parent);
                break;
            case 9:
                resultView = initGrayTitleView(position, convertView, parent);
                break;
            default:
                break;
        }
        return resultView;
    }

    private View initTitleView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the ListView has nothing to recycle, so the layout is inflated,
        // its views are looked up once and they are cached in the holder tag. Otherwise the tag
        // from the earlier inflation is reused and only the content is reset.
        View resultView = convertView;
        TitleViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_title, null);
            holder = new TitleViewHolder();
            holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
            resultView.setTag(holder);
        } else {
            holder = (TitleViewHolder) resultView.getTag();
        }

        TitleItem item = (TitleItem) getItem(position);
        holder.txtTitle.setText(item.getTitle());

        return resultView;
    }

    /**
     * Same flow as initTitleView but with the grey title layout, reusing TitleViewHolder because
     * both layouts expose a single txtTitle.
     */
    private View initGrayTitleView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        TitleViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_gray_title, null);
            holder = new TitleViewHolder();
            holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
            resultView.setTag(holder);
        } else {
            holder = (TitleViewHolder) resultView.getTag();
        }

        TitleGreyItem item = (TitleGreyItem) getItem(position);
        holder.txtTitle.setText(item.getTitle());

        return resultView;
    }

    private View initSubTitleView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        SubTitleViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_sub_title, null);
            holder = new SubTitleViewHolder();
            holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
            resultView.setTag(holder);
        } else {
            holder = (SubTitleViewHolder) resultView.getTag();
        }

        SubTitleItem item = (SubTitleItem) getItem(position);
        holder.txtTitle.setText(item.getTitle());

        return resultView;
    }

    private View initDateSubTitleView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        DateSubTitleViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_data_sub_title, null);
            holder = new DateSubTitleViewHolder();
            holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
            holder.txtDate = (TextView) resultView.findViewById(R.id.txtDate);
            resultView.setTag(holder);
        } else {
            holder = (DateSubTitleViewHolder) resultView.getTag();
        }

        // The date arrives already formatted from the item; this method does no date handling of
        // its own.
        DateSubTitleItem item = (DateSubTitleItem) getItem(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtDate.setText(item.getFormattedDate());

        return resultView;
    }

    private View initRoadReportView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        RoadReportViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_road, null);
            Model.INSTANCE.getProfileProxy();

            holder = new RoadReportViewHolder();
            holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) resultView.findViewById(R.id.txtDescription);
            resultView.setTag(holder);
        } else {
            holder = (RoadReportViewHolder) resultView.getTag();
        }

        // The list entry is cast straight to Road, so Road must be a ReportItem whose type is 3.
        Road item = (Road) getItem(position);
        holder.txtTitle.setText(item.getName());
        holder.txtDescription.setText(item.getDescription());

        return resultView;
    }

    private View initCurrentWeatherView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        CurrentWeatherViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_weather_condition, null);
            ProfileProxy profile = Model.INSTANCE.getProfileProxy();
            profile.getAscentColor();
            holder = new CurrentWeatherViewHolder();
            holder.txtTemp = (TextView) resultView.findViewById(R.id.txtTemp);
            holder.txtWind = (TextView) resultView.findViewById(R.id.txtWind);
            holder.imgIcon = (VolleyImageView) resultView.findViewById(R.id.imgIcon);
            resultView.setTag(holder);
        } else {
            holder = (CurrentWeatherViewHolder) resultView.getTag();
        }

        CurrentWeatherItem item = (CurrentWeatherItem) getItem(position);

        // Rounds to the nearest whole degree with halves going up, so 27.5 shows as 28 and -3.5 as
        // -3, then the unit string from R.string._F is appended.
        Float floatTemp = Float.valueOf(item.getTempuratureF());
        int intTemp = Math.round(floatTemp);

        holder.txtTemp.setText(intTemp + resultView.getContext().getString(R.string._F));
        holder.txtWind.setText(item.getWindDescription());

        String url = item.getCurrentConditionIcon().contains("http://") | item.getCurrentConditionIcon().contains("https://")
                ? item.getCurrentConditionIcon() : item.getIconFull();
        VolleyLoader.load(holder.imgIcon, url, false);

        return resultView;
    }

    private View initForecastView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        // Unlike the other coloured rows, the accent colour is read on every bind and applied to
        // the temperature each time, so a recycled row also gets the current profile colour.
        ProfileProxy profile = Model.INSTANCE.getProfileProxy();
        int ascentColor = profile.getAscentColor();
        ForecastViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_forecast_mammoth_feed, null);

            holder = new ForecastViewHolder();
            holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) resultView.findViewById(R.id.txtDescription);
            holder.txtTemp = (TextView) resultView.findViewById(R.id.txtTemp);
            holder.imgIcon = (VolleyImageView) resultView.findViewById(R.id.imgIcon);
            resultView.setTag(holder);
        } else {
            holder = (ForecastViewHolder) resultView.getTag();
        }

        ForecastMammoth item = (ForecastMammoth) getItem(position);
        holder.txtTitle.setText(item.getName());
        holder.txtDescription.setText(item.getDescription());
        // The leading space and the unit wrap the raw getTempF() value with no rounding; for
        // example a value of 31 shows as " 31" followed by the unit string.
        holder.txtTemp.setText(" " + item.getTempF() + resultView.getContext().getString(R.string._F));
        holder.txtTemp.setTextColor(ascentColor);

        // This is the same scheme test as the current-weather row, written inverted: with no http
        // or https scheme getIconFull() is used, otherwise getIcon() is used as-is.
        String url = !item.getIcon().contains("http://") && !item.getIcon().contains("https://")
                ? item.getIconFull() : item.getIcon();
        VolleyLoader.load(holder.imgIcon, url, false);

        return resultView;
    }

    private View initSnowReportView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        SnowReportViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_snow_report, null);
            ProfileProxy profile = Model.INSTANCE.getProfileProxy();
            // The accent colour is applied only when the layout is inflated. Recycled rows keep
            // the colour they were given then, because the bind step below sets only text.
            int color = profile.getAscentColor();
            holder = new SnowReportViewHolder();
            holder.txtNewSnowfall = (TextView) resultView.findViewById(R.id.txtNewSnowfall);
            holder.txtNewSnowfall.setTextColor(color);
            holder.txtNewSnowfallMessage = (TextView) resultView.findViewById(R.id.txtNewSnowfallMessage);
            holder.txtConditions = (TextView) resultView.findViewById(R.id.txtConditions);
            holder.txtConditions.setTextColor(color);
            resultView.setTag(holder);
        } else {
            holder = (SnowReportViewHolder) resultView.getTag();
        }

        // Snow amount, message and conditions are shown exactly as the item supplies them, with no
        // unit or formatting added here.
        SnowReportItem item = (SnowReportItem) getItem(position);
        holder.txtNewSnowfall.setText(item.getSnow());
        holder.txtNewSnowfallMessage.setText(item.getSnowMessage());
        holder.txtConditions.setText(item.getConditions());

        return resultView;
    }

    private View initReportTextView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        ReportViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_report_text, null);
            holder = new ReportViewHolder();
            // The inflated root is itself the RelativeLayout that holds the report text and the
            // button. The holder keeps the root, and fillReportText looks up the children on each
            // bind.
            holder.viewTodaysReport = (RelativeLayout) resultView;
            resultView.setTag(holder);
        } else {
            holder = (ReportViewHolder) resultView.getTag();
        }

        ReportTextItem item = (ReportTextItem) getItem(position);
        fillReportText(item.getReport(), holder.viewTodaysReport);

        return resultView;
    }

    /**
     * Shows the report either whole or cut to a preview, and wires the arrow button to switch
     * between the two. The input must be non-null because its length is read first.
     */
    private void fillReportText(final String input, final RelativeLayout reportView) {

        final TextView reportText = (TextView) reportView.findViewById(R.id.txtTodaysReport);
        final ImageView expandCollapseButton = (ImageView) reportView.findViewById(R.id.expandCollapseButton);

        // Only text longer than 300 characters is cut. A 301-character report shows its first 299
        // characters plus "...", while a report of exactly 300 is shown whole with the button
        // hidden. Every truncated bind resets the shared flag to collapsed and points the arrow
        // down.
        if (input.length() > 300) {
            reportText.setText(input.substring(0, 299) + "...");
            isTodayReportExpanded = false;
            expandCollapseButton.setImageResource(R.drawable.ic_report_arrow_down);
            expandCollapseButton.setVisibility(View.VISIBLE);
        } else {
            reportText.setText(input);
            expandCollapseButton.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so the button of a recycled row toggles the text
        // of the item now bound to it rather than an earlier one.
        expandCollapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandButton(input, reportText, expandCollapseButton);
            }
        });
    }

    /**
     * This is reachable only while the button is visible, so fullText is always longer than 300
     * characters here and substring(0, 299) stays in range. The expanded flag belongs to the
     * adapter rather than to a row, and fillReportText resets it whenever it shows truncated text.
     */
    private void toggleExpandButton (String fullText, TextView reportText, ImageView expandCollapseButton) {

        // Expanding swaps in the full text and points the arrow up; collapsing restores the same
        // 299-character preview that fillReportText builds.
        if ( !isTodayReportExpanded ) {
            reportText.setText(fullText);
            expandCollapseButton.setImageResource(R.drawable.ic_report_arrow_up);
            isTodayReportExpanded = true;
        } else {
            reportText.setText(fullText.substring(0, 299) + "...");
            expandCollapseButton.setImageResource(
                    R.drawable.ic_report_arrow_down);
            isTodayReportExpanded = false;
        }
    }

    /**
     * Fills up to three base slots from two separate lists, base depths and winds. The layout has
     * exactly three slots, so entries past the third in either list are not shown.
     */
    private View initBaseLcationView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        BaseLocationViewHolder holder;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_base_location, null);
            ProfileProxy profile = Model.INSTANCE.getProfileProxy();
            int color = profile.getAscentColor();
            holder = new BaseLocationViewHolder();
            // The accent colour goes on the title, wind speed and wind direction views of each
            // slot, but not on the description views.
            holder.txtBase1Title = (TextView) resultView.findViewById(R.id.txtBase1Title);
            holder.txtBase1Title.setTextColor(color);
            holder.txtBase1WindSpeed = (TextView) resultView.findViewById(R.id.txtBase1WindSpeed);
            holder.txtBase1WindSpeed.setTextColor(color);
            holder.txtBase1WindDirection = (TextView) resultView.findViewById(R.id.txtBase1WindDirection);
            holder.txtBase1WindDirection.setTextColor(color);

            holder.txtBase2Title = (TextView) resultView.findViewById(R.id.txtBase2Title);
            holder.txtBase2Title.setTextColor(color);
            holder.txtBase2WindSpeed = (TextView) resultView.findViewById(R.id.txtBase2WindSpeed);
            holder.txtBase2WindSpeed.setTextColor(color);
            holder.txtBase2WindDirection = (TextView) resultView.findViewById(R.id.txtBase2WindDirection);
            holder.txtBase2WindDirection.setTextColor(color);

            holder.txtBase3Title = (TextView) resultView.findViewById(R.id.txtBase3Title);
            holder.txtBase3Title.setTextColor(color);
            holder.txtBase3WindSpeed = (TextView) resultView.findViewById(R.id.txtBase3WindSpeed);
            holder.txtBase3WindSpeed.setTextColor(color);
            holder.txtBase3WindDirection = (TextView) resultView.findViewById(R.id.txtBase3WindDirection);
            holder.txtBase3WindDirection.setTextColor(color);

            holder.txtBase1Desc = (TextView) resultView.findViewById(R.id.txtBase1Desc);
            holder.txtBase2Desc = (TextView) resultView.findViewById(R.id.txtBase2Desc);
            holder.txtBase3Desc = (TextView) resultView.findViewById(R.id.txtBase3Desc);

            resultView.setTag(holder);
        } else {
            holder = (BaseLocationViewHolder) resultView.getTag();
        }

        BaseLocationItem item = (BaseLocationItem) getItem(position);
        List<BaseLocation> baseDepths = item.getBaseDepths();
        int baseDepthsSize = baseDepths.size();
        // A list shorter than three yields null for the missing slots, and initBase and initWind
        // skip nulls, so those slots keep whatever text they already had. For example, two base
        // depths fill slots 1 and 2 and leave slot 3 unchanged.
        BaseLocation base1 = baseDepthsSize > 0 ? baseDepths.get(0) : null;
        BaseLocation base2 = baseDepthsSize > 1 ? baseDepths.get(1) : null;
        BaseLocation base3 = baseDepthsSize > 2 ? baseDepths.get(2) : null;

        initBase(base1, holder.txtBase1Title, holder.txtBase1Desc);
        initBase(base2, holder.txtBase2Title, holder.txtBase2Desc);
        initBase(base3, holder.txtBase3Title, holder.txtBase3Desc);

        List<Wind> winds = item.getWinds();
        int windsSize = winds.size();
        Wind wind1 = windsSize > 0 ? winds.get(0) : null;
        Wind wind2 = windsSize > 1 ? winds.get(1) : null;
        Wind wind3 = windsSize > 2 ? winds.get(2) : null;

        // Winds are applied after bases, and initWind also writes the shared description view.
        // When a slot has both a base and a wind, its description therefore ends up showing the
        // wind's name, not the base's.
        initWind(wind1, holder.txtBase1WindSpeed, holder.txtBase1WindDirection, holder.txtBase1Desc);
        initWind(wind2, holder.txtBase2WindSpeed, holder.txtBase2WindDirection, holder.txtBase2Desc);
        initWind(wind3, holder.txtBase3WindSpeed, holder.txtBase3WindDirection, holder.txtBase3Desc);

        return resultView;
    }

    /**
     * Puts the depth in the slot title and the base name in the description; a null base leaves
     * both views untouched.
     */
    private void initBase(BaseLocation base, TextView title, TextView desc) {
        if (base != null) {
            title.setText(base.getDepth());
            desc.setText(base.getName());
        }
    }

    private void initWind(Wind wind, TextView speed, TextView direction, TextView desc) {
        if (wind != null) {
            // The speed is concatenated as-is with a fixed " MPH" suffix, so 15 becomes "15 MPH".
            speed.setText(wind.getSpeed() + " MPH");
            direction.setText(wind.getDirection());
            desc.setText(wind.getName());
        }
    }

    /**
     * None of these mutators notify the ListView, so callers must call notifyDataSetChanged
     * afterward for the rows to refresh. Null arguments are ignored and duplicates are kept.
     */
    public void add(List<ReportItem> items) {
        if (items != null)
            mItemList.addAll(items);
    }

    public void add(ReportItem item) {
        if (item != null)
            mItemList.add(item);
    }

    public void clear() {
        if (mItemList != null) {
            mItemList.clear();
        }
    }

    /**
     * Replaces the contents of the shared list in place rather than swapping the reference, so the
     * caller's original list is emptied and refilled too; a null argument leaves it empty.
     */
    public void setData(List<ReportItem> items) {
        mItemList.clear();
        if (items != null)
            mItemList.addAll(items);
    }

    /**
     * Holders cache the child views found once at inflation and stay on the row as its tag, so
     * binds on recycled rows skip findViewById.
     */
    private final class TitleViewHolder {
        TextView txtTitle;
    }

    private final class SubTitleViewHolder {
        TextView txtTitle;
    }

    private final class DateSubTitleViewHolder {
        TextView txtTitle;
        TextView txtDate;
    }

    private final class RoadReportViewHolder {
        TextView txtTitle;
        TextView txtDescription;
    }

    private final class CurrentWeatherViewHolder {
        TextView txtTemp;
        TextView txtWind;
        VolleyImageView imgIcon;
    }

    private final class ForecastViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        TextView txtTemp;
        VolleyImageView imgIcon;
    }

    private final class SnowReportViewHolder {
        TextView txtNewSnowfall;
        TextView txtNewSnowfallMessage;
        TextView txtConditions;
    }

    private final class ReportViewHolder {
        RelativeLayout viewTodaysReport;
    }

    /**
     * Holds three parallel slots, each with a depth title, a description that both the base and
     * the wind names write to, and the wind speed and direction.
     */
    private final class BaseLocationViewHolder {
        TextView txtBase1Title;
        TextView txtBase1Desc;
        TextView txtBase1WindSpeed;
        TextView txtBase1WindDirection;

        TextView txtBase2Title;
        TextView txtBase2Desc;
        TextView txtBase2WindSpeed;
        TextView txtBase2WindDirection;

        TextView txtBase3Title;
        TextView txtBase3Desc;
        TextView txtBase3WindSpeed;
        TextView txtBase3WindDirection;
    }
}
