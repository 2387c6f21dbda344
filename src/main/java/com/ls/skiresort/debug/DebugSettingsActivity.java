/*
 * Shows the debug options as checkboxes, saves each toggle through the shared DebugProxy, and
 * opens the tracking simulation screen from a button. onCreate inflates the layout, then initView
 * sets every checkbox from the stored options before attaching this activity as the single change
 * listener. onCheckedChanged routes each change by view id to the matching save method.
 */
package com.ls.skiresort.debug;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;

public class DebugSettingsActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Taken from Model when the activity object is constructed, before onCreate runs.
     */
    private DebugProxy mDebugProxy = Model.INSTANCE.getDebugProxy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_debug_settings);

        initView();
    }

    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        // One listener serves all seven checkboxes, so the view id selects which flag to save; an
        // id that matches none of them is ignored.
        int id =  buttonView.getId();
                
        if (id == R.id.cbTestProfiler) {
            // Only the test-profiler toggle also sets the profile proxy's last-modified value, and
            // it does so before the flag is saved.
            Model.INSTANCE.getProfileProxy().setProfileLastModified("");
            mDebugProxy.saveTestProfiler(isChecked);
        } else if (id == R.id.cbCheckingOutside) {
            mDebugProxy.saveCheckingOutside(isChecked);
        } else if (id == R.id.cbShowTimeToPost) {
            mDebugProxy.saveShowTimeToPostLocation(isChecked);
        } else if (id == R.id.cbStartFromDownHill) {
            mDebugProxy.saveStartFromDownhill(isChecked);
        } else if (id == R.id.cbDecreaseRunThreshold) {
            mDebugProxy.saveDecreaseRunThreshold(isChecked);
        } else if (id == R.id.cbDecreaseWaitTime) {
            mDebugProxy.saveDecreaseWaitTime(isChecked);
        }else if (id == R.id.cbAlwaysCreateNewBeaconNotification) {
            mDebugProxy.saveCreateNewBeaconNotification(isChecked);
        }
    }
    
    

    @Override
    public void onClick(View v) {
        // Only the simulate-tracking button is registered for clicks here; the id check keeps any
        // other view from starting the activity.
        if (v.getId() == R.id.btnSimulateTracking) {
            startSimulateTrackingActivity();
        }
        
    }

    /**
     * Init checkboxes and all handlers
     */
    private void initView() {
        // Each checkbox gets its stored value before the listener is attached; in the reverse
        // order, setChecked would fire onCheckedChanged and re-save the value, and for the test
        // profiler would also set the profile's last-modified value.
        DebugOptions options = mDebugProxy.getDebugOptions();
        
        CheckBox cbTestProfiler = (CheckBox) findViewById(R.id.cbTestProfiler);
        cbTestProfiler.setChecked(options.isTestProfiler());
        cbTestProfiler.setOnCheckedChangeListener(this);

        CheckBox cbCheckingOutside = (CheckBox) findViewById(R.id.cbCheckingOutside);
        cbCheckingOutside.setChecked(options.isCheckingOutside());
        cbCheckingOutside.setOnCheckedChangeListener(this);

        CheckBox cbShowTimeToPostLocation = (CheckBox) findViewById(R.id.cbShowTimeToPost);
        cbShowTimeToPostLocation.setChecked(options.isShowTimeToPostLocation());
        cbShowTimeToPostLocation.setOnCheckedChangeListener(this);
        
        CheckBox cbStartFromDownHill = (CheckBox) findViewById(R.id.cbStartFromDownHill);
        cbStartFromDownHill.setChecked(options.isStartFromDownHill());
        cbStartFromDownHill.setOnCheckedChangeListener(this);
        
        CheckBox cbDecreaseRunThreshold = (CheckBox) findViewById(R.id.cbDecreaseRunThreshold);
        cbDecreaseRunThreshold.setChecked(options.isDecreaseRunThreshold());
        cbDecreaseRunThreshold.setOnCheckedChangeListener(this);
        
        CheckBox cbDecreaseWaitTime = (CheckBox) findViewById(R.id.cbDecreaseWaitTime);
        cbDecreaseWaitTime.setChecked(options.isDecreaseWaitTime());
        cbDecreaseWaitTime.setOnCheckedChangeListener(this);
        
        CheckBox cbAlwaysCreateNewBeaconNotification = (CheckBox) findViewById(R.id.cbAlwaysCreateNewBeaconNotification);
        cbAlwaysCreateNewBeaconNotification.setChecked(options.ismCreateNewBeaconNotification());
        cbAlwaysCreateNewBeaconNotification.setOnCheckedChangeListener(this);
        
        findViewById(R.id.btnSimulateTracking).setOnClickListener(this);
    }


    private void startSimulateTrackingActivity() {
        // Explicit intent to SimulateTrackingActivity in this package; no extras are passed.
        Intent intent = new Intent(this, SimulateTrackingActivity.class);
        startActivity(intent);
    }
}
