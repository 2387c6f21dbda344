/*
 * Shows one event's title, time and description on a screen with a themed toolbar.
 * openEventsDetail packs the three strings into an Intent under the EVENT_* keys and starts the
 * activity from the application context. onCreate sets the layout, then runs initToolbar and
 * initView; initView reads the same keys back, fills the text views and turns web addresses,
 * emails and phone numbers in the description into tappable links.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

public class EventDetailActivity extends ParentActivity {

    /**
     * Extra keys shared by openEventsDetail, which writes them, and initView, which reads them. If
     * only one side is renamed, getStringExtra returns null and that field shows empty.
     */
    public static final String EVENT_TITLE = "event_title";
    public static final String EVENT_TIME = "event_time";
    public static final String EVENT_DESCRIPTION = "event_description";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_event_detail);
        initToolbar();
        initView();

    }

    public void initToolbar() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(proxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(getString(R.string.Events));
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(EVENT_TITLE);
        String time = intent.getStringExtra(EVENT_TIME);
        String description = intent.getStringExtra(EVENT_DESCRIPTION);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        TextView txtTime = (TextView) findViewById(R.id.txt_time);

        txtTitle.setText(title);
        txtTime.setText(time);

        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        // Without this movement method the URLSpans set below would be drawn, but tapping them
        // would not open anything.
        txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable sp = new SpannableString(description);
        Linkify.addLinks(sp, Linkify.ALL);
        // Html.toHtml writes each span added by Linkify as an anchor tag, and Html.fromHtml turns
        // those tags back into URLSpans, so the links remain as spans on the final text.
        String s =  "<html><body>" +
                Html.toHtml(sp) +
                "</body></html>";
        // The linkified description is rendered as HTML, so its web addresses and phone numbers
        // become clickable links.
        txtDescription.setText(Html.fromHtml(s));
    }

    public static void openEventsDetail(String title, String time, String description) {
        Intent intent = new Intent(App.getContext(), EventDetailActivity.class);
        intent.putExtra(EVENT_TITLE, title);
        intent.putExtra(EVENT_TIME, time);
        intent.putExtra(EVENT_DESCRIPTION, description);
        // The application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; this is why callers need no Activity reference.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }
}
