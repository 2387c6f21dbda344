/*
 * Shows resort events in an expandable list grouped by month. Stored events from the model's
 * events proxy are first cut into one piece per calendar day. Each piece becomes a display record
 * with weekday, day, month and time-range text, filed under a key for the first day of its start
 * month. A PullSettings flag drives refreshing: onResume and onTabOpen start a load when it is
 * set, a successful load clears it and redraws from storage, and onDestroy sets it again so the
 * next instance reloads.
 */
package com.ls.skiresort.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.ls.requests.vo.EventDisplayVO;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.DayComparator;
import com.ls.skiresort.comparator.MonthComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.EventsAdapter;
import com.ls.utils.NetworkHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class EventsFragment extends TabFragment {
    public static final String TAG = "com.ls.skiresort.ui.fragments.EventsFragment";

    /**
     * Shared formatters for the weekday name, two-digit day and full month name. SimpleDateFormat
     * keeps mutable state, so each use below is wrapped in a synchronized block on the formatter
     * itself.
     */
    @SuppressLint("SimpleDateFormat")
    private static DateFormat nameOfWeekDayFormatter = new SimpleDateFormat("EEE");
    private static DateFormat dayOfMonthFormatter = new SimpleDateFormat("dd");
    private static DateFormat monthFormatter = new SimpleDateFormat("MMMM");

    private ExpandableListView eventsList;

    static {
        // The zone is read once, when the class loads. These three formatters miss a later change
        // of the device zone, while the time formatter built in updateView picks up the zone on
        // every call.
        nameOfWeekDayFormatter.setTimeZone(TimeZone.getDefault());
        dayOfMonthFormatter.setTimeZone(TimeZone.getDefault());
        monthFormatter.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.EVENTS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_events, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops any pending request under the "EVENTS" tag and sets the refresh flag again, so a
        // later instance of this screen reloads when it resumes.
        RequestManager.client().cancel("EVENTS");
        PullSettings.setEventsScreen(true);
        super.onDestroy();
    }

    void initView(View swipingView) {
        eventsList = (ExpandableListView) swipingView.findViewById(R.id.pullRefreshExpandableListEvents);
        // Starts with an empty adapter so the list is bound at once; updateView below replaces it
        // with one built from stored events.
        EventsAdapter eventsAdapter = new EventsAdapter(
                new LinkedHashMap<Long, List<EventDisplayVO>>());
        setEmptyView((AbsListView) swipingView.findViewById(R.id.pullRefreshExpandableListEvents));
        eventsList.setAdapter(eventsAdapter);
        updateView(eventsList);
    }

    @Override
    public void onTabOpen() {
        // "Lazy fragment" - need to update content and screen of interface
        // if on "Lazy fragment"
        if (needToRefresh()) {
            // Runs only when the tab needs refreshing and the events flag is set; when offline, a
            // message is shown instead of starting a load.
            if (PullSettings.needRefreshEventsScreen()) {
                if (!NetworkHelper.isOnline(getActivity())) {
                    showNoInternetMessage();
                } else {
                    showSwipeProgress();
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same flag check as onTabOpen but without the needToRefresh condition, so returning
        // to the screen reloads for as long as the flag stays set.
        if (PullSettings.needRefreshEventsScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // Cancels whatever is still running under the "EVENTS" tag before a new load starts.
        RequestManager.client().cancel("EVENTS");

        TTApi.loadAndSaveEventsAsync(new RequestCallback<List<EventVO>>() {
            @Override
            public void onResponse(@NonNull final ServerResponse<List<EventVO>> response) {
                // The callback can arrive after the fragment has left its activity or lost its
                // view; the result is then dropped, since the list and the progress indicator are
                // gone.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress indicator is hidden on failure too. The flag is cleared
                        // only after a successful load, so a failed one is tried again on the next
                        // resume or tab open.
                        hideSwipeProgress();
                        if (response.isSuccessufl()) {
                            updateView(eventsList);
                            PullSettings.setEventsScreen(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a fresh month-keyed adapter from the day pieces on every call rather than updating
     * the old one.
     */
    void updateView(final ExpandableListView eventsList) {
        List<EventVO> events = getMultiDaysEvents();
        ArrayList<EventDisplayVO> eventList = new ArrayList<EventDisplayVO>(events.size());

        // Reused for every event. Only day, month and year are set below, so its time of day stays
        // at the moment of this call and each event in one month maps to the same millisecond key.
        // For example, starts on 3 March and 20 March both give the key for 1 March at that time.
        Calendar dateOfBeginingCalendar = Calendar.getInstance();

        Map<Long, List<EventDisplayVO>> theMap =
                new TreeMap<Long, List<EventDisplayVO>>(new MonthComparator());

        for (EventVO eventVO : events) {
            Date dateOfBegining = eventVO.getDtstart2();
            Date dateOfEnding = eventVO.getDtend2();
            String dayString;
            String dateString;
            String monthString;

            synchronized (nameOfWeekDayFormatter) {
                dayString = nameOfWeekDayFormatter.format(dateOfBegining);
            }
            synchronized (dayOfMonthFormatter) {
                dateString = dayOfMonthFormatter.format(dateOfBegining);
            }
            synchronized (monthFormatter) {
                monthString = monthFormatter.format(dateOfBegining);
            }

            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTimeInMillis(dateOfBegining.getTime());

            dateOfBeginingCalendar.set(Calendar.DAY_OF_MONTH, 1);
            dateOfBeginingCalendar.set(Calendar.MONTH, tempCalendar.get(Calendar.MONTH));
            dateOfBeginingCalendar.set(Calendar.YEAR, tempCalendar.get(Calendar.YEAR));

            // Chosen per event from the device's 12/24-hour setting. "k:mm" counts hours 1 to 24,
            // so 14:05 prints as 14:05, while "h:mm aa" prints 2:05 PM.
            boolean is24 = android.text.format.DateFormat.is24HourFormat(getActivity());
            SimpleDateFormat timeFormat = new SimpleDateFormat(is24 ? "k:mm" : "h:mm aa");
            timeFormat.setTimeZone(TimeZone.getDefault());

            String eventTimeRange;
            // An end time gives a range; a piece from 10:00 to midnight prints as "10:00 - 24:00"
            // with "k:mm". With no end, only the start time shows.
            if (dateOfEnding != null) {
                eventTimeRange = timeFormat.format(dateOfBegining) + " - " + timeFormat.format(dateOfEnding);
            } else {
                eventTimeRange = timeFormat.format(dateOfBegining);
            }

            EventDisplayVO event = new EventDisplayVO(
                    dateOfBegining,
                    dayString,
                    dateString,
                    monthString,
                    eventVO.getSummary(),
                    eventTimeRange,
                    eventVO.getUrl());

            eventList.add(event);

            // Appends to the month's list, creating the list on first use.
            List<EventDisplayVO> tmpEventList = theMap.get(dateOfBeginingCalendar.getTimeInMillis());
            if (tmpEventList == null) {
                List<EventDisplayVO> tmpEventList1 = new ArrayList<EventDisplayVO>();
                tmpEventList1.add(event);
                theMap.put(dateOfBeginingCalendar.getTimeInMillis(), tmpEventList1);
            } else {
                tmpEventList.add(event);
            }
        }

        // Group order comes from MonthComparator on the TreeMap keys; within each month the
        // records are sorted with DayComparator.
        for (Long key : theMap.keySet()) {
            List<EventDisplayVO> current = theMap.get(key);
            Collections.sort(current, new DayComparator());
        }
        final EventsAdapter eventsAdapter = new EventsAdapter(theMap);

        // Posted to the list's queue so the adapter swap and the expanding of every group run on
        // the UI thread.
        eventsList.post(new Runnable() {
            @Override
            public void run() {
                eventsList.setAdapter(eventsAdapter);
                for (int groupPos = 0; groupPos < eventsAdapter.getGroupCount(); groupPos++) {
                    eventsList.expandGroup(groupPos);
                }
            }
        });
    }

    /**
     * Splits each stored event into consecutive pieces, one per calendar day in the default zone,
     * and leaves out any event missing a start or an end. Example: 3 March 10:00 to 5 March 15:00
     * gives three pieces: 3 March 10:00 to 4 March 00:00, then 4 March 00:00 to 5 March 00:00,
     * then 5 March 00:00 to 15:00.
     */
    private List<EventVO> getMultiDaysEvents() {
        List<EventVO> result = new ArrayList<EventVO>();
        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        List<EventVO> events =  eventsProxy.getEvents();
        for (EventVO event : events) {
            Date startDate = event.getDtstart2();
            Date endDate = event.getDtend2();
            if (startDate != null && endDate != null) {
                Calendar eventEndDateCalendar = Calendar.getInstance();
                eventEndDateCalendar.setTimeZone(TimeZone.getDefault());
                eventEndDateCalendar.setTime(startDate);
                // Setting hour 24 on the lenient Calendar rolls over into the next day, which
                // gives the end of the first piece.
                eventEndDateCalendar.set(Calendar.HOUR_OF_DAY , 24);
                Date eventEndDate = eventEndDateCalendar.getTime();
                do {
                    // Clipping the last piece to the real end makes startDate reach endDate
                    // exactly, and that equality is the only way the loop stops. An event that
                    // starts and ends on the same day yields one piece.
                    if (eventEndDate.after(endDate)) {
                        eventEndDate = endDate;
                    }
                    // Each piece is a copy, so the stored event keeps its own dates.
                    // The copy gets the dates of this piece.
                    EventVO singleDayEvent = new EventVO(event);
                    singleDayEvent.setDtstart2(startDate);
                    singleDayEvent.setDtend2(eventEndDate);
                    startDate = eventEndDate;
                    eventEndDateCalendar.setTime(startDate);
                    // Each later piece ends one calendar day after it starts, at the same time of
                    // day.
                    eventEndDateCalendar.set(Calendar.DAY_OF_MONTH, eventEndDateCalendar.get(Calendar.DAY_OF_MONTH) + 1);
                    eventEndDate = eventEndDateCalendar.getTime();
                    result.add(singleDayEvent);
                } while (!startDate.equals(endDate));
            }
        }
        return result;
    }
}
