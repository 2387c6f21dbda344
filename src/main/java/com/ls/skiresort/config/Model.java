/*
 * A single-constant enum acts as the app-wide registry that owns the proxy objects and the beacon
 * manager. init must run with a Context before any getter is used. It migrates four preference
 * files, creates every proxy and initializes check-in, registers four databases, then builds the
 * beacon manager. All fields are set only inside init, so the getters return null until then. Each
 * getter hands out the same object on every call, so all callers share that proxy's state.
 */
package com.ls.skiresort.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.estimote.sdk.BeaconManager;
import com.ls.checkin.CheckInFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.model.MigrationManager;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.database.MapDatabaseInfo;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.MainDatabaseInfo;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.events.BeaconProxy;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.mapfilter.MapFilterProxy;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.panorama.instagram.InstagramProxy;
import com.ls.skiresort.domain.photo.PhotoboothProxy;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.domain.report.XForecastProxy;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.simulation.database.SimulationDatabaseInfo;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordDatabaseInfo;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.domain.wall.WallProxy;
import com.ls.skiresort.model.xml.park.ParkProxy;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.SpeedometerProxy;

public enum Model {

	INSTANCE;

    /**
     * Static, unlike the other fields, but assigned only in initBeaconManager, so it is null
     * before init and replaced if init runs again.
     */
    private static BeaconManager beaconManager;

    /**
     * Needed by getPref, database registration and beacon setup; init sets it first because
     * checkPreferences already uses it.
     */
    private Context mContext;

	private MapDataProxy mMapDataProxy;
	private CamerasProxy mCamerasProxy;
	private PhotosProxy mPhotosProxy;
	private VideosProxy mVideosProxy;
	private PanoramasProxy mPanoramasProxy;
	private DealsProxy mDealsProxy;
	private ReportsProxy mReportsProxy;
    private XForecastProxy mXForecastProxy;
	private EventsProxy mEventsProxy;
	private ResortMapProxy mResortMapProxy;
	private InstagramProxy mInstagramProxy;
	private ParkProxy mParkProxy;
	private TrackProxy mTrackProxy;
	private ProfileProxy mProfileProxy;
	private SpeedometerProxy mSpeedometerProxy;
	private DebugProxy mDebugProxy;
	private TraceProxy mTraceProxy;
	private WeatherMammothProxy mWeatherMammothProxy;
	private MapFilterProxy mMapFilterProxy;
	private FacebookProxy mFacebookProxy;
	private WallProxy mWallProxy;
    private BeaconProxy mBeaconProxy;
    private TrackSettingsProxy mTrackSettingsProxy;
    private PowderProxy mPowderProxy;
	private PhotoboothProxy mPhotoboothProxy;

	/**
	 * Preferences are migrated before any proxy is constructed, and databases are registered only
	 * after all proxies exist. Calling init again replaces the proxies and the beacon manager with
	 * new objects; objects obtained earlier are not updated.
	 */
	public void init(Context context) {
        mContext = context;
        checkPreferences();
        initProxies();
        initDatabases();
        initBeaconManager();
    }

    /**
     * Runs MigrationManager.checkPreferences on four private preference files. Two have fixed
     * names and two are named after the ProfileProxy and DebugProxy class names, so renaming those
     * classes changes which file is read.
     */
    private void checkPreferences() {
        SharedPreferences mainPref = getPref("preferences.skiresort");
        SharedPreferences profilePref = getPref(ProfileProxy.class.getName());
        SharedPreferences debugPref = getPref(DebugProxy.class.getName());
        SharedPreferences trackPref = getPref("preferences.skiresort.track");

        MigrationManager.checkPreferences(mainPref);
        MigrationManager.checkPreferences(profilePref);
        MigrationManager.checkPreferences(debugPref);
        MigrationManager.checkPreferences(trackPref);
    }

    /**
     * Registers the main, map, trace-record and simulation database descriptions with the shared
     * register, passing the stored context each time; only the map description is built without a
     * context.
     */
    private void initDatabases() {
        LAPIDBRegister.getInstance().register(mContext, new MainDatabaseInfo(mContext));
        LAPIDBRegister.getInstance().register(mContext, new MapDatabaseInfo());
        LAPIDBRegister.getInstance().register(mContext, new TraceRecordDatabaseInfo(mContext));
        LAPIDBRegister.getInstance().register(mContext, new SimulationDatabaseInfo(mContext));
    }

    private void initProxies() {
        mProfileProxy = new ProfileProxy();
        mMapDataProxy = new MapDataProxy();
        mCamerasProxy = new CamerasProxy();
        mPhotosProxy = new PhotosProxy();
        mVideosProxy = new VideosProxy();
        mPanoramasProxy = new PanoramasProxy();
        mDealsProxy = new DealsProxy();
        mReportsProxy = new ReportsProxy();
        mXForecastProxy = new XForecastProxy();
        mEventsProxy = new EventsProxy();
        mResortMapProxy = new ResortMapProxy();
        mInstagramProxy = new InstagramProxy();
        mParkProxy = new ParkProxy();
        mTrackProxy = new TrackProxy();
        mSpeedometerProxy = new SpeedometerProxy();
        mDebugProxy = new DebugProxy();
        mTraceProxy = new TraceProxy();
        mWeatherMammothProxy = new WeatherMammothProxy();
        mMapFilterProxy = new MapFilterProxy();
        mFacebookProxy = new FacebookProxy();
        mWallProxy = new WallProxy();
        mBeaconProxy = new BeaconProxy();
        mTrackSettingsProxy = new TrackSettingsProxy();
        mPowderProxy = new PowderProxy();
		mPhotoboothProxy = new PhotoboothProxy();

        // Check-in is initialized after every proxy field is assigned; reinitCheckInConfig repeats
        // only this step.
        CheckInFacade.INSTANCE.init();
    }

    /**
     * Builds the beacon manager from the stored context; getBeaconManager returns null until this
     * has run.
     */
    private void initBeaconManager() {
        beaconManager = new BeaconManager(mContext);
    }

    public BeaconManager getBeaconManager() {
        return beaconManager;
    }

    /**
     * Reruns only the check-in initialization and leaves the proxies, databases and beacon manager
     * as they are.
     */
    public void reinitCheckInConfig() {
        CheckInFacade.INSTANCE.init();
    }

    /**
     * Opens the named preference file with MODE_PRIVATE, so only this app can read it. It depends
     * on mContext, so it works only after init has set it.
     */
    private SharedPreferences getPref(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

	/**
	 * Each getter returns the instance created by the latest init, or null before init has run.
	 */
	public MapDataProxy getMapDataProxy() {
		return mMapDataProxy;
	}

	public CamerasProxy getCamerasProxy() {
		return mCamerasProxy;
	}

	public PhotosProxy getPhotosProxy() {
		return mPhotosProxy;
	}

	public VideosProxy getVideosProxy() {
		return mVideosProxy;
	}

	public PanoramasProxy getPanoramasProxy() {
		return mPanoramasProxy;
	}

	public DealsProxy getDealsProxy() {
		return mDealsProxy;
	}

	public ReportsProxy getReportsProxy() {
		return mReportsProxy;
	}

    public XForecastProxy getXForecastProxy() {
        return mXForecastProxy;
    }

    public EventsProxy getEventsProxy() {
		return mEventsProxy;
	}

	public ResortMapProxy getResortMapProxy() {
		return mResortMapProxy;
	}

	public InstagramProxy getInstagramProxy() {
		return mInstagramProxy;
	}

	public ParkProxy getParkProxy() {
		return mParkProxy;
	}

	public TrackProxy getTrackProxy() {
		return mTrackProxy;
	}

	public ProfileProxy getProfileProxy() {
		return mProfileProxy;
	}

	public SpeedometerProxy getSpeedometerProxy() {
		return mSpeedometerProxy;
	}

	public DebugProxy getDebugProxy() {
		return mDebugProxy;
	}

	public TraceProxy getTraceProxy() {
		return mTraceProxy;
	}

	public WeatherMammothProxy getWeatherMammothProxy() {
		return mWeatherMammothProxy;
	}

	public MapFilterProxy getMapFilterProxy() {
		return mMapFilterProxy;
	}

	public FacebookProxy getFacebookProxy() {
		return mFacebookProxy;
	}

	public WallProxy getWallProxy() {
		return mWallProxy;
	}

    public BeaconProxy getBeaconProxy() {
        return mBeaconProxy;
    }

    public TrackSettingsProxy getTrackSettingsProxy() {
        return mTrackSettingsProxy;
    }

    public PowderProxy getPowderProxy() {
        return mPowderProxy;
    }

	public PhotoboothProxy getPhotoboothProxy() {
		return mPhotoboothProxy;
	}
}
