/*
 * Shows a resort's current snow and weather figures in a layout chosen by resort type, and keeps
 * related numbers at matching text sizes. Construction inflates the summer or regular layout,
 * caches the text views and registers a global-layout listener. Callers then pass a DataObject to
 * fillWidgets, which turns raw report strings into display text through Units. When the report
 * lacks a high, low or icon, the current day's forecast is used instead. The viewDrawn flag links
 * fillWidgets and the listener: each fill clears it, so the next layout pass equalizes text sizes
 * again.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.utils.Units;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WeatherConditionsView extends LinearLayout {
	private TextView txtCurSnow;
	private TextView txtCurSnowCondition;
	private TextView txtCurCondition;
	private TextView txtCurTemp;
	
	private TextView txtBase;
	private TextView txt48hrs;
	private TextView txt72hrs;
	private TextView txtHI;
	private TextView txtLO;
	private TextView txtWind;
	
	private static DateFormat nameOfWeekDayFormatter = new SimpleDateFormat("EEE", Locale.US);

	/**
	 * Title of the third snowfall slot, taken from the layout or from setSnowFall72Title, so
	 * fillWidgets can restore it after switching the slot to the seven-day label.
	 */
	private CharSequence snowFall72Title;

    /**
     * True once applyTextSizes has run for the current content; fillWidgets clears it to request
     * another pass.
     */
    private boolean viewDrawn = false;
	
	public WeatherConditionsView(Context context) {
		super(context);
		initView(context);
	}

	public WeatherConditionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView (Context theContext) {
        int layoutId;

        final LocalConfig.ResortType resortType = LocalConfig.getResortType();
        // The three summer resort types get the summer layout; every other type gets the regular
        // one.
        if(LocalConfig.ResortType.MAMMOTH_SUMMER == resortType
                || LocalConfig.ResortType.SNOW_SUMMIT_SUMMER == resortType
                || LocalConfig.ResortType.BIG_BEAR_SUMMER == resortType) {
            layoutId = R.layout.merge_weather_conditions_summer;
        } else {
            layoutId = R.layout.merge_weather_conditions;
        }

		// Passing this as the root attaches the layout's views directly to this view, and each
		// findViewById below depends on that.
		inflate(theContext, layoutId, this);

		VolleyImageView imgCurSnow = (VolleyImageView) this.findViewById(R.id.imgCurSnow);
        imgCurSnow.setShouldLoadImage(false);

        // The current-snow icon always comes from a local drawable wrapped by createGradientImage,
        // never from a URL.
        Drawable snowImage = theContext.getResources().getDrawable(R.drawable.snowflake);
        LayerDrawable gradientImage = AppConstants.Weather.createGradientImage(snowImage);
        imgCurSnow.setImageDrawable(gradientImage);

		txtCurSnow = (TextView) this.findViewById(R.id.txtCurSnow);
		txtCurSnowCondition = (TextView) this.findViewById(R.id.txtCurSnowCondition);
		
		txtBase = (TextView) this.findViewById(R.id.txtBase);
		txt48hrs = (TextView) this.findViewById(R.id.txt48hrs);
		txt72hrs = (TextView) this.findViewById(R.id.txt72hrs);
		txtCurTemp = (TextView) this.findViewById(R.id.txtCurTemp);
		txtWind = (TextView) this.findViewById(R.id.txtWind);
		txtHI = (TextView) this.findViewById(R.id.txtHI);
		txtLO = (TextView) this.findViewById(R.id.txtLO);
		
		txtCurCondition = (TextView) this.findViewById(R.id.txtCurCondition);
		// Keeps the title text as inflated, before fillWidgets can overwrite it with the seven-day
		// label.
		snowFall72Title = ((TextView) this.findViewById(R.id.txt72hrsTitle)).getText();

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // The listener stays registered and fires on every layout, but the flag limits size
        // equalizing to the first pass after construction or after each fillWidgets call.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewDrawn) {
                    return;
                }
                applyTextSizes();
                viewDrawn = true;
            }
        });
	}
	
	/**
	 * Stores the resolved text rather than the resource id, so the fallback branch in fillWidgets
	 * shows this new title.
	 */
	public void setSnowFall72Title(int theTitleRid){
		TextView txt = (TextView)findViewById(R.id.txt72hrsTitle);
		txt.setText(theTitleRid);
		snowFall72Title = txt.getText();
	}

    /**
     * Needs a non-null theData. With a null report, summer layouts clear the weather icon and
     * every other field keeps its previous text. Otherwise all values are formatted first and then
     * written. curDay must be non-null whenever the report has no icon URL, because the icon check
     * reads it.
     */
    public void fillWidgets(DataObject theData) {
    	// Setting texts triggers a new layout, and the cleared flag makes the listener resize text
    	// for the new values.
    	viewDrawn = false;

        ImageView imgCurWeather = (ImageView) findViewById(R.id.imgCurWeather);
        if(null == theData.report) {
            final LocalConfig.ResortType resortType = LocalConfig.getResortType();
            if(LocalConfig.ResortType.MAMMOTH_SUMMER == resortType
                    || LocalConfig.ResortType.SNOW_SUMMIT_SUMMER == resortType
                    || LocalConfig.ResortType.BIG_BEAR_SUMMER == resortType) {
                imgCurWeather.setImageDrawable(null);
            }
        } else {
            String curBase = getBase(theData);
            String curNewSnow = getNewSnow(theData);
            // Missing snowfall values come back as a dash, and the seven-day branch below checks
            // for that dash.
            String cur48hrs = geSnowfall(theData.report.getSnowfall48(), theData.serverUnits, theData.unitsToConvert);
            String cur72hrs = geSnowfall(theData.report.getSnowfall72(), theData.serverUnits, theData.unitsToConvert);
            String curSnowfall7Days = geSnowfall(theData.report.getSnowfall7Days(), theData.serverUnits, theData.unitsToConvert);
            String curTempHi = getTempHigh(theData);
            String curTempLo = getTempLow(theData);
            String curWind = getWind(theData);

            // A URL from either the report or the current day wins over numeric icon codes; only
            // when both URLs are empty is the icon built locally.
            if (TextUtils.isEmpty(theData.report.getIconUrl()) && TextUtils.isEmpty(theData.curDay.getIconUrl())) {
                setIcon(theData);
            } else {
                setIconUrl(theData);
            }

            txtCurSnow.setText(curNewSnow);

            ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
            Profile profile = proxy.getProfile();

            // Only common-feed profiles show the daily snowfall message. If the message is absent
            // or empty, the label keeps whatever text it had.
            if(profile.isCommonFeedType()) {
                WeatherMammothProxy mammothProxy = Model.INSTANCE.getWeatherMammothProxy();
                WeatherMammoth weatherMammoth = mammothProxy.getWeatherMammoth();

                if(null != weatherMammoth.getSnowReport() && !TextUtils.isEmpty(weatherMammoth.getSnowReport().getSnowfallDailyMessage())) {
                    String snowfallDailyMessage = weatherMammoth.getSnowReport().getSnowfallDailyMessage();
                    txtCurSnowCondition.setText(snowfallDailyMessage);
                }
            }

            txtBase.setText(curBase);

            txt48hrs.setText(cur48hrs);

            // The third slot prefers seven-day snowfall with its own title. For example, a null
            // seven-day value becomes a dash, so the slot falls back to 72-hour snowfall and the
            // remembered title.
            if (!curSnowfall7Days.equals("-")) {
                txt72hrs.setText(curSnowfall7Days);
                ((TextView) findViewById(R.id.txt72hrsTitle)).setText(R.string._7_days);
            } else {
                txt72hrs.setText(cur72hrs);
                ((TextView) findViewById(R.id.txt72hrsTitle)).setText(snowFall72Title);
            }

            fillTempAndCondition(theData);
            
            txtHI.setText(curTempHi);
            txtLO.setText(curTempLo);

            txtWind.setText(curWind);
        }
    }

    /**
     * The report's URL is preferred and the current day's URL is the fallback. The caller
     * guarantees at least one of them is non-empty.
     */
    private void setIconUrl(DataObject theData) {
        final VolleyImageView imgCurWeather = (VolleyImageView) findViewById(R.id.imgCurWeather);
        String iconUrl;
        if(!TextUtils.isEmpty(theData.report.getIconUrl())) {
            iconUrl = theData.report.getIconUrl();
        } else {
            iconUrl = theData.curDay.getIconUrl();
        }
        VolleyLoader.load(imgCurWeather, iconUrl, false);
    }

    /**
     * A positive report icon code is used first, otherwise the current day's code. If no drawable
     * exists for the code, the previous image stays.
     */
    private void setIcon(DataObject theData) {
        final VolleyImageView imgCurWeather = (VolleyImageView) findViewById(R.id.imgCurWeather);
        imgCurWeather.setShouldLoadImage(false);

        int icon;

        if(theData.report.getIcon() > 0) {
            icon = theData.report.getIcon();
        } else {
            icon = theData.curDay.getIcon();
        }

        Drawable weatherIcon = AppConstants.Weather.getWeatherIconByCode(icon, getContext());
        if(null != weatherIcon) {
            LayerDrawable gradientImage = AppConstants.Weather.createGradientImage(weatherIcon);
            imgCurWeather.setImageDrawable(gradientImage);
        }
    }

    /**
     * Shrinks two groups, the headline values and the detail values, to the smallest size within
     * each group. For example, 30px snow and 24px temperature both become 24px. getTextSize
     * returns pixels, so setting back in COMPLEX_UNIT_PX keeps the units consistent. No size ever
     * grows.
     */
    private void applyTextSizes() {
        float curSnowTextSize = txtCurSnow.getTextSize();
        float curTempSize = txtCurTemp.getTextSize();
        List<Float> curSizeList = Arrays.asList(curSnowTextSize, curTempSize);
        Float minCurSize = Collections.min(curSizeList);

        txtCurSnow.setTextSize(TypedValue.COMPLEX_UNIT_PX, minCurSize);
        txtCurTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, minCurSize);


        float baseSize = txtBase.getTextSize();
        float hr48TextSize = txt48hrs.getTextSize();
        float hrs72TextSize = txt72hrs.getTextSize();

        float winTextSize = txtWind.getTextSize();
        float hiTextSize = txtHI.getTextSize();
        float loTextSize = txtLO.getTextSize();

        List<Float> sizeList = Arrays.asList(baseSize, hr48TextSize, hrs72TextSize, winTextSize, hiTextSize, loTextSize);
        Float minSize = Collections.min(sizeList);

        txtBase.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        txt48hrs.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        txt72hrs.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        txtWind.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        txtHI.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        txtLO.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
    }
    
    private void fillTempAndCondition(DataObject theData) {
    	String curTemp = getTemperature(theData);
        txtCurTemp.setText(curTemp);
        txtCurCondition.setText(R.string.current);
    }

    /**
     * Unlike the other snowfall fields, missing overnight snow shows "0", not a dash. A "0-0"
     * range is reduced to "0" before unit conversion.
     */
    private String getNewSnow(DataObject theData) {
        String curNewSnow = theData.report.getSnowfallOverNight();
        if (curNewSnow != null && !curNewSnow.contentEquals("")) {
            if (curNewSnow.contentEquals("0-0")) {
                curNewSnow = "0";
            }
            curNewSnow = getDistanceValueString(curNewSnow, theData.serverUnits, theData.unitsToConvert);
        } else {
            curNewSnow = "0";
        }

        return curNewSnow;
    }

    /**
     * Null or empty input gives a dash. A "0-0" range is reduced to "0" before conversion.
     */
    private String geSnowfall(String theSnowfall, Profile.UnitsType theServerUnits, Profile.UnitsType theUnitsToConvert) {
        String cur72hrs;
        if (theSnowfall != null && !theSnowfall.contentEquals("")) {
            if (theSnowfall.contentEquals("0-0")) {
                theSnowfall = "0";
            }
            cur72hrs = getDistanceValueString(theSnowfall, theServerUnits, theUnitsToConvert);
        } else {
            cur72hrs = "-";
        }
        return cur72hrs;
    }

    /**
     * A null report or empty temperature gives a dash.
     */
    private String getTemperature(DataObject theData) {
        String curTemp = "-";
        if(null != theData.report) {
            String temperature = theData.report.getTemp();
            if (!TextUtils.isEmpty(temperature)) {
                curTemp = getTemperatureValueString(temperature, theData.serverUnits, theData.unitsToConvert);
            }
        }
        return curTemp;
    }
    
    /**
     * Uses the report's high when present, otherwise the current day's forecast high. A null
     * report gives a dash.
     */
    private String getTempHigh(DataObject theData) {
        String curTempHi = "-";

        if(null != theData.report) {
            String tempHigh = theData.report.getTempHigh();
            if (!TextUtils.isEmpty(tempHigh)) {
                curTempHi = getTemperatureValueString(tempHigh, theData.serverUnits, theData.unitsToConvert);
            } else {
                curTempHi = getHigh(theData.curDay, theData.serverUnits, theData.unitsToConvert);
            }
        }

        return curTempHi;
    }

    /**
     * Same fallback as getTempHigh, applied to the low temperature.
     */
    private String getTempLow(DataObject theData) {
        String curTempLo = "-";

        if(null != theData.report) {
            String tempLow = theData.report.getTempLow();
            if (!TextUtils.isEmpty(tempLow)) {
                curTempLo = getTemperatureValueString(tempLow, theData.serverUnits, theData.unitsToConvert);
            } else {
                curTempLo = getLow(theData.curDay, theData.serverUnits, theData.unitsToConvert);
            }
        }

        return curTempLo;
    }

    /**
     * Reads the report without a null check, so callers must pass a non-null report. A missing
     * base gives a dash.
     */
    private String getBase(DataObject theData) {
        String curBase = theData.report.getBase();
        if (curBase != null && !curBase.contentEquals("")) {
            curBase = getDistanceValueString(curBase, theData.serverUnits, theData.unitsToConvert);
        } else {
            curBase = "-";
        }

        return curBase;
    }

    /**
     * Gives a dash when there is no forecast day or its high is null or empty.
     */
    private String getHigh(Forecast theCurDay, Profile.UnitsType theServerUnits, Profile.UnitsType theUnitsToConvert) {
        String curTempHi = "-";
        if (theCurDay != null) {
            String hiValue = theCurDay.getHigh();
            if (hiValue != null && hiValue.length() != 0) {
                curTempHi = getTemperatureValueString(hiValue, theServerUnits, theUnitsToConvert);
            }
        }

        return curTempHi;
    }

    /**
     * Gives a dash when there is no forecast day or its low is null or empty.
     */
    private String getLow(Forecast theCurDay, Profile.UnitsType theServerUnits, Profile.UnitsType theUnitsToConvert) {
        String curTempLo = "-";
        if (theCurDay != null) {
            String loValue = theCurDay.getLow();
            if (loValue != null && loValue.length() != 0) {
                curTempLo = getTemperatureValueString(loValue, theServerUnits, theUnitsToConvert);
            }
        }

        return curTempLo;
    }

    private String getDistanceValueString(final String theDistanceValue, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        String result = Units.getDistanceValueString(theDistanceValue, serverUnits, unitsToConvert);
        return result;
    }

    private String getTemperatureValueString(final String theTemperature, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        String result = Units.getTemperatureValueString(theTemperature, serverUnits, unitsToConvert);
        return result;
    }

    /**
     * Gives a dash when there is no report or the wind speed is null or empty; otherwise Units
     * converts it.
     */
    private String getWind(DataObject theData) {
        String curWind = "-";
        if(null != theData.report) {
            String windSpeed = theData.report.getWindSpeed();
            if (windSpeed != null && windSpeed.length() != 0) {
                curWind = Units.getWindSpeedValueString(windSpeed, theData.serverUnits, theData.unitsToConvert);
            }
        }

        return curWind;
    }

    /**
     * Input to fillWidgets. report supplies most values and curDay is the fallback for icons and
     * high and low temperatures. serverUnits is the unit system of the raw strings and
     * unitsToConvert is the display target.
     */
    public static class DataObject {
        public Forecast curDay;
        public Report report;
        public Profile.UnitsType serverUnits;
        public Profile.UnitsType unitsToConvert;
    }
}
