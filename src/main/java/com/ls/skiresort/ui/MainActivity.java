/*
 * Home dashboard that links to the resort's sections and manages app-wide services for as long as
 * it lives. onCreate registers a battery receiver, starts location listening, wires tile clicks,
 * prompts for GPS and, when the iBeacon feature is on, for Bluetooth, then may ask for a rating.
 * onDestroy undoes the receiver, location and Facebook setup in turn. Profile feature flags decide
 * which buttons are shown, which tabs the list screens get and which fragment variants they use.
 * Tile taps go through onClick to start methods, most of which launch TabsActivity with a header,
 * an analytics tag and a JSON list of fragment class names.
 */
package com.ls.skiresort.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.location.BeaconsMonitoringService;
import com.ls.skiresort.domain.location.BluetoothDialog;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.photo.PhotoboothProxy;
import com.ls.skiresort.domain.photo.PhotoboothSettings;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Flurry;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.receiver.BatteryChangeReceiver;
import com.ls.skiresort.ui.dialogs.CheckInDialog;
import com.ls.skiresort.ui.dialogs.EmergencyCallDialog;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.speedometer.TrackActivity;
import com.ls.utils.AppRater;
import com.ls.utils.ConvertUtils;
import com.ls.utils.NetworkHelper;
import com.treeline.photobooth.Booth;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ParentActivity implements View.OnClickListener, CheckInDialog.Interface, EmergencyCallDialog.Interface {

    private static final String FLURRY_TAG = "User is on home screen";

    /**
     * Registered in onCreate and unregistered in onDestroy. The pair must stay in those callbacks,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BatteryChangeReceiver batteryChangeReceiver = new BatteryChangeReceiver();
    /**
     * Read once when the activity is constructed. Every feature check in this class except
     * getVideosTag goes through this field.
     */
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    /**
     * Holds the dialog from the moment showEmergencyCallDialog creates it until hideDialog clears
     * it; a new dialog is made only while this is null.
     */
    private EmergencyCallDialog mEmergencyCallDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dashboard);
        FacebookSessionHelper.checkToStart();

        registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Location updates start before initView and checkGps, and they run until onDestroy calls
        // stopListening.
        LocationManager.INSTANCE.startListening();
        initView();
        checkGps();

        Features features = profileProxy.getFeatures();
        if (features.getIbeacon().isEnabled()) {
            checkBluetooth();
        }

        rateApplication();
    }

    private void checkBluetooth() {
        // Beacon monitoring is attempted only on KitKat or newer; on older versions this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // devices without Bluetooth have no adapter
            if (bluetoothAdapter == null) {
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                // When Bluetooth is off, the user is prompted through the dialog and the
                // monitoring service is not started here.
                BluetoothDialog dialog = BluetoothDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "bluetooth_dialog");
            } else {
                startService(new Intent(this, BeaconsMonitoringService.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDealsCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session and the home-screen event start only when the profile supplies an
        // Android key. Passing true to logEvent makes the event timed, and onStop ends it with
        // endTimedEvent.
        Flurry flurry = profileProxy.getFlurry();
        String key = flurry.getAndroidKey();
        if (key != null) {
            FlurryAgent.onStartSession(this, key);
            FlurryAgent.logEvent(FLURRY_TAG, true);
        }
    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent(FLURRY_TAG);
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: the speedometer recording is stopped before location
        // listening ends, then the battery receiver and the Facebook session are released.
        LocationManager.INSTANCE.stopSpeedometerRecord();
        unregisterReceiver(batteryChangeReceiver);
        LocationManager.INSTANCE.stopListening();
        FacebookSessionHelper.getInstance().shutdown();
        super.onDestroy();
    }

    /**
     * Because super is not called, the base class writes no view or fragment state into outState,
     * so a recreated activity starts from onCreate's defaults.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is not saved
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgMap) {
            startMapActivity();
        } else if (id == R.id.imgEvents) {
            startEventsActivity();
        } else if (id == R.id.imgSocial) {
            startSocialActivity();
        } else if (id == R.id.imgDirectory) {
            startDirectoryActivity();
        } else if (id == R.id.imgReport) {
            startReportActivity();
        } else if (id == R.id.imgCams) {
            startCamerasActivity();
        } else if (id == R.id.imgGoods) {
            startGoodsActivity();
        } else if (id == R.id.imgTrack) {
            startTrackActivity();
        } else if (id == R.id.imgProfile) {
            Launcher.startProfileActivity(this);
        } else if (id == R.id.btnStore) {
            startBrowserActivity();
        } else if (id == R.id.btnEmergency) {
            showEmergencyCallDialog();
        } else if (id == R.id.btnTutorial) {
            openTutorial();
        }else if (id == R.id.btnPhotobooth) {
            startPhotoBooth();
        }
    }

    private void startPhotoBooth() {
        PhotoboothProxy photoboothProxy = Model.INSTANCE.getPhotoboothProxy();
        PhotoboothSettings photoboothSettings = photoboothProxy.getPhotoboothSettings();
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();

        Booth booth = Booth.getInstance();
        // The authority is a fixed prefix followed directly by the app name string, with no
        // separator between them.
        booth.setFileProviderAuthority("com.ls.skiresort.fileprovider" + getString(R.string.app_name));

        // The Facebook user id is passed to the booth as a decimal string only when a user is
        // present; otherwise setUserId is not called and the shared booth keeps its current state.
        if (!facebookProxy.isUserEmpty()) {
            long id = facebookProxy.getFacebookUser().getId();
            booth.setUserId(id + "");
        }

        Intent intent = new Intent(this, PhotoboothActivity.class);
        // With no photobooth settings, the intent carries no bgColor extra and the find-me image
        // URL is not set.
        if (photoboothSettings != null) {
            booth.setFindMeImageUrl(photoboothSettings.getFindMeImage());
            intent.putExtra("bgColor", photoboothSettings.getBackgroundColor());
        }

        String[] tags = {
                "#treeline",
                "#photobooth"
        };

        // The booth is a shared instance, so every setting is applied to it before
        // PhotoboothActivity is started.
        booth.setTags(tags);
        startActivity(intent);
    }

    @Override
    public void onHandleDialogCancel() {
        hideDialog();
    }

    @Override
    public void onHandleDialogDismiss() {
        hideDialog();
    }

    private void initView() {

        View imgEvents = findViewById(R.id.imgEvents);
        View imgSocial = findViewById(R.id.imgSocial);
        View imgDirectory = findViewById(R.id.imgDirectory);
        View imgMap = findViewById(R.id.imgMap);
        View imgReport = findViewById(R.id.imgReport);
        View imgCams = findViewById(R.id.imgCams);
        View imgGoods = findViewById(R.id.imgGoods);
        View imgTrack = findViewById(R.id.imgTrack);
        View imgProfile = findViewById(R.id.imgProfile);
        View btnPhotobooth = findViewById(R.id.btnPhotobooth);

        imgEvents.setOnClickListener(this);
        imgSocial.setOnClickListener(this);
        imgReport.setOnClickListener(this);
        imgMap.setOnClickListener(this);
        imgCams.setOnClickListener(this);
        imgGoods.setOnClickListener(this);
        imgTrack.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
        btnPhotobooth.setOnClickListener(this);

        // The badge is filled here and again in onResume, so the count is refreshed when the user
        // returns to this screen.
        updateDealsCount();

        View btnStore = findViewById(R.id.btnStore);
        btnStore.setOnClickListener(this);

        Features features = profileProxy.getFeatures();
        Features.Store store = features.getStore();

        // This code never hides the directory tile; it only attaches the click listener when the
        // feature is on.
        if (features.getDirectory().isEnabled()) {
            imgDirectory.setOnClickListener(this);
        }

        if (!store.isEnabled()) {
            btnStore.setVisibility(View.GONE);
        }

        View btnEmergency = findViewById(R.id.btnEmergency);
        btnEmergency.setOnClickListener(this);
        Features.EmergencyCall emergencyCall = features.getEmergencyCall();
        if (!emergencyCall.isEnabled()) {
            btnEmergency.setVisibility(View.GONE);
        }

        View btnTutorial = findViewById(R.id.btnTutorial);
        btnTutorial.setOnClickListener(this);
        Features.Tutorial tutorial = features.getTutorial();
        if (!tutorial.isEnabled()) {
            btnTutorial.setVisibility(View.GONE);
        }

        Features.PhotoBooth photoBooth = features.getPhotoBooth();
        // The button is made visible only on KitKat (API 19) or newer with the feature enabled. On
        // API 18, for example, the ICS check passes but isLessThanKitkat is true, so the button
        // keeps the visibility set by the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            boolean isLessThanKitkat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
            if (photoBooth.isEnabled() && !isLessThanKitkat) {
                btnPhotobooth.setVisibility(View.VISIBLE);
            }
        }
    }

    private void rateApplication() {
        // The rating prompt is offered only when the device is online.
        boolean online = NetworkHelper.isOnline(this);
        if (online) {
            AppRater.app_launched(this);
        }
    }

    private void showEmergencyCallDialog() {
        if (mEmergencyCallDialog == null) {

            LocationManager locationManager = LocationManager.INSTANCE;
            // Coordinates are read even when GPS is off, but in that case they are not used.
            double latitude = locationManager.getLocation().getLatitude();
            double longitude = locationManager.getLocation().getLongitude();
            // DecimalFormat rounds to four decimals and uses the default locale's separator. For
            // example, 46.12345678 becomes "46.1235" in an English locale.
            NumberFormat fourDiggFormatter = new DecimalFormat("0.0000");
            String txtLatitude = fourDiggFormatter.format(latitude);
            String txtLongitude = fourDiggFormatter.format(longitude);

            String coordsString = "";
            // With GPS off, coordsString stays empty, so no coordinates line is passed to the
            // dialog.
            if (locationManager.isGpsOn()) {
                coordsString = "\n" +
                        getString(R.string.your_coordinates_are) +
                        "\n" +
                        "Lat: " + txtLatitude + ", Long: " + txtLongitude;
            }

            Features features = profileProxy.getFeatures();
            Features.EmergencyCall emergencyCall = features.getEmergencyCall();
            mEmergencyCallDialog = EmergencyCallDialog.newInstance(
                    emergencyCall.getMessage(),
                    emergencyCall.getPhoneNumber(),
                    coordsString);
            mEmergencyCallDialog.show(getSupportFragmentManager(), "emergency_call_dialog");
        }
    }

    private void openTutorial() {
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putExtra("type", 333);
        startActivity(intent);
    }

    private void updateDealsCount() {
        DealsProxy proxy = Model.INSTANCE.getDealsProxy();
        int dealsCount = proxy.getNewDealsCount();

        TextView txtDeals = (TextView) findViewById(R.id.txtDeals);

        // findViewById returns null when the layout has no txtDeals view, in which case the badge
        // is skipped.
        if (txtDeals != null) {
            // When deals redirect to the web, the badge is left untouched. Otherwise a count of 3
            // shows "3", while 0 or less hides a badge that is visible.
            if (!profileProxy.getFeatures().getDealsRedirect().isEnabled()) {
                if (dealsCount > 0) {
                    txtDeals.setText(String.valueOf(dealsCount));
                    txtDeals.setVisibility(View.VISIBLE);
                } else if (txtDeals.getVisibility() == View.VISIBLE) {
                    txtDeals.setVisibility(View.GONE);
                }
            }
        }
    }

    private void startTrackActivity() {
        Intent intent = new Intent(getApplicationContext(), TrackActivity.class);
        startActivity(intent);
    }

    private void startGoodsActivity() {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        // Deals opens as a one-tab TabsActivity, and getDealsTag chooses the tab's fragment class
        // from the redirect flag.
        List<String> tabs = new ArrayList<String>();
        tabs.add(getDealsTag());

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_deals_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.Deals));
        // Tabs are passed as fragment class names serialised to JSON under TABS_SCREEN_ITEMS, in
        // the order they were added.
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(tabs));
        startActivity(intent);
    }

    private String getDealsTag() {
        Features features = profileProxy.getFeatures();
        boolean isRedirect = features.getDealsRedirect().isEnabled();
        return isRedirect ? "com.ls.skiresort.ui.fragments.DealsWebFragment"
                : "com.ls.skiresort.ui.fragments.DealsFragment";
    }

    private void startBrowserActivity() {
        Features features = profileProxy.getFeatures();
        Features.Store store = features.getStore();
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("extra.url", store.getUrl());
        startActivity(intent);
    }

    private void startMapActivity() {
        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
        startActivity(intent);
    }

    private void startReportActivity() {
        Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
        startActivity(intent);
    }

    private void startCamerasActivity() {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        List<String> tabs = new ArrayList<String>();
        tabs.add("com.ls.skiresort.ui.fragments.CamerasFragment");

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_cams_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.Cams));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(tabs));
        startActivity(intent);
    }

    private void startEventsActivity() {
        Intent intent = Launcher.getEventsDirectIntent(this);
        startActivity(intent);
    }

    private void startSocialActivity() {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        // Example: with Instagram off and the YouTube channel on, the list is YoutubeFragment then
        // WallFragment, as full class names. With both features on, InstagramFragment comes first.
        List<String> tabs = new ArrayList<String>();
        Features features = profileProxy.getFeatures();
        if (features.getInstagram().isEnabled()) {
            tabs.add("com.ls.skiresort.ui.fragments.InstagramFragment");
        }

        tabs.add(getVideosTag());
        tabs.add("com.ls.skiresort.ui.fragments.WallFragment");


        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_social_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.Social));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(tabs));
        startActivity(intent);
    }

    private void startDirectoryActivity() {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        List<String> tabs = new ArrayList<String>();
        tabs.add("com.ls.skiresort.ui.fragments.DirectoryFragment");

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_directory_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.Directory));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(tabs));
        startActivity(intent);
    }

    private String getVideosTag() {
        return Model.INSTANCE.getProfileProxy().getFeatures().getYoutubeChanel().isEnabled() ? "com.ls.skiresort.ui.fragments.YoutubeFragment" : "com.ls.skiresort.ui.fragments.VideoFragment";
    }

    private void checkGps() {
        LocationManager locationManager = LocationManager.INSTANCE;
        boolean gpsOn = locationManager.isGpsOn();
        // The prompt uses the geofencing explanation string; nothing happens when GPS is already
        // on.
        if (!gpsOn) {
            locationManager.showGpsUnavailableDialog(this, R.string.trail_tap_uses_geofencing);
        }
    }

    private void hideDialog() {
        // The null check makes repeated cancel or dismiss callbacks harmless.
        if (mEmergencyCallDialog != null) {
            mEmergencyCallDialog.dismiss();
            mEmergencyCallDialog = null;
        }
    }
}
