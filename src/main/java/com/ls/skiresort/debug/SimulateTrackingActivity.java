/*
 * Screen that inflates the simulate-tracking layout and adds no logic of its own.
 */
package com.ls.skiresort.debug;

import android.app.Activity;
import android.os.Bundle;

import com.ls.skiresort.R;

public class SimulateTrackingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_simulate_tracking);
    }
}
