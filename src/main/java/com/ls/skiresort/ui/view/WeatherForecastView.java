/*
 * Rebuilds a row of forecast cells from a list, one inflated item per day, with at most four
 * cells. Each cell shows the day name and a two-line text: snowfall on the first line, high and
 * low temperatures on the second. Its icon is loaded from a URL or built from a local icon code.
 * The whole row is hidden unless the list has at least two entries.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.utils.Units;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class WeatherForecastView extends LinearLayout {
	
	private int mAscentColor;
	public WeatherForecastView(Context context) {
		super(context);
		initView(context);
	}

	public WeatherForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView (Context theContext) {
	}
	
	public void initWidgets(int ascentColor) {
        mAscentColor = ascentColor;
    }
	
	/**
	 * theForecast must be non-null. removeAllViews makes each call replace the previous cells
	 * rather than append to them.
	 */
	public void fillWidgets(List<Forecast> theForecast, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
		removeAllViews();
		int count = 0;
		for(Forecast currentForecast : theForecast){
			// count runs from 0 to 3 before the break, so a list of seven forecasts yields four
			// cells.
			if(count > 3){
				break;
			}
			View child = LayoutInflater.from(getContext()).inflate(R.layout.weather_forecast_item, this, false);
			TextView date = (TextView) child.findViewById(R.id.txtDate);
			TextView temp = (TextView) child.findViewById(R.id.txtTemp);
			VolleyImageView weatherIcon = (VolleyImageView) child.findViewById(R.id.imgDay);
			
			String curTempHi = Units.getTemperatureValueString(currentForecast.getHigh(), serverUnits, unitsToConvert);
	        String curTempLo = Units.getTemperatureValueString(currentForecast.getLow(), serverUnits, unitsToConvert);
	        String dayOfWeek = currentForecast.getDay();
	        // With no snowfall the first line is empty, which keeps the temperatures on the second
	        // line. Example: "4\n30/18".
	        String tempValue = getSnowfall(currentForecast, serverUnits, unitsToConvert) + "\n" + curTempHi + "/" + curTempLo;
	        
	        date.setText(dayOfWeek);
	        temp.setText(tempValue);
	            
	        String iconUrl = currentForecast.getIconUrl();
	        // Without a URL, the icon comes from the numeric code and loading is switched off.
	        if (TextUtils.isEmpty(iconUrl)) {
	        	weatherIcon.setImageDrawable(AppConstants.Weather.getWeatherIconByCode(currentForecast.getIcon(), getContext()));
	        	weatherIcon.setShouldLoadImage(false);
	        } else {
	        	VolleyLoader.load(weatherIcon, currentForecast.getIconUrl(), false);
	        }
			addView(child);
			count++;
		}
		
		// A single-entry list still gets its cell added, but the row is hidden.
		if(theForecast.size() > 1){
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}
	
	/**
	 * Returns an empty string rather than a dash when snowfall is missing, so the cell shows a
	 * blank line.
	 */
	private String getSnowfall(Forecast theForecast, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        String snowfall = theForecast.getSnowfall();
        if (!TextUtils.isEmpty(snowfall)) {
        	snowfall = Units.getDistanceValueString(snowfall, serverUnits, unitsToConvert);
        } else {
        	snowfall = "";
        }

        return snowfall;
    }
}
