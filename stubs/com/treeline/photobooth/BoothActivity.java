/*
 * Stand-in for the photobooth library's BoothActivity, the photobooth screen that the host app
 * extends. The camera booth is not part of this build: the screen shows how near the booth's
 * beacon is, as the host reports it.
 */
package com.treeline.photobooth;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ls.skiresort.R;

public class BoothActivity extends AppCompatActivity {

    public enum Proximity {
        UnknownOrFar, Near, Immediate
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booth);
        notifyProximity(Proximity.UnknownOrFar);
    }

    protected void notifyProximity(Proximity theProximity) {
        ((TextView) findViewById(R.id.boothProximity)).setText(theProximity.name());
    }
}
