/*
 * Names the database tables and their columns as string constants, with one nested class per
 * table. Each nested class has NAME for the table and COLUMN_ constants whose values are the
 * stored column names, so code that builds queries can share one spelling. Several tables refer to
 * others only through a matching column name, such as run_id, facebook_id, map_id, snow_report_id,
 * department_id and condition_id; nothing here enforces those links. Run is the one nested class
 * that hides its constructor.
 */
package com.ls.model;

/**
 * Table and column names of the database.
 */
public class Tables {

	/**
	 * A run row has three identifiers, the local _id, guid and server_id, and three status
	 * columns, migrated, completed and synced, whose stored values are not defined here.
	 */
	public static final class Run {

		public static final String NAME = "table_runs";

		/**
		 * The value _id is the column name Android's CursorAdapter requires, so it must stay
		 * unchanged wherever rows of this table feed such an adapter; the same holds for the other
		 * tables that declare _id.
		 */
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_GUID = "guid";
		public static final String COLUMN_SERVER_ID = "server_id";
		public static final String COLUMN_MIGRATED = "migrated";
		public static final String COLUMN_COMPLETED = "completed";
		public static final String COLUMN_SYNCED = "synced";

		/**
		 * These columns hold the run's summary figures; their units are not fixed here.
		 */
		public static final String COLUMN_TIMESTAMP_START = "timestamp_start";
		public static final String COLUMN_STATE = "state";
		public static final String COLUMN_DURATION = "duration";
		public static final String COLUMN_MAX_ALTITUDE = "max_altitude";
		public static final String COLUMN_CALORIES = "calories";
		public static final String COLUMN_DISTANCE = "distance";
		public static final String COLUMN_MAX_SPEED = "max_speed";
		public static final String COLUMN_VERTICAL_DISTANCE = "vertical_distance";

		/**
		 * Keeps the class from being instantiated; the semicolon after the body is an empty member
		 * declaration and has no effect.
		 */
		private Run() {
		};

	}

	/**
	 * Holds tracked positions tied to a run through run_id, the same column name UserRun uses. It
	 * declares no _id constant, and its table name has no table_ prefix, unlike most tables here.
	 */
	public static final class Location {

		public static final String NAME = "locations";

		public static final String COLUMN_RUN_ID = "run_id";
		/**
		 * The stored name is tracking_time, not time, so queries must go through this constant.
		 */
		public static final String COLUMN_TIME = "tracking_time";
		public static final String COLUMN_LATITUDE = "latitude";
		public static final String COLUMN_LONGITUDE = "longitude";
		public static final String COLUMN_SPEED = "speed";
		public static final String COLUMN_ALTITUDE = "altitude";
		public static final String COLUMN_ACCURACY = "accuracy";
		public static final String COLUMN_BEARING = "bearing";
		public static final String COLUMN_PROVIDER = "provider";

	}

	/**
	 * Columns fall into groups: identity and target page, notification text, a date and time
	 * schedule, display rules, state, the major and minor values that Photobooth also uses, and a
	 * deleted flag.
	 */
	public static final class Beacon {

		public static final String NAME = "table_beacons";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_UUID = "uuid";
		public static final String COLUMN_LANDING_PAGE_URL = "landing_page_url";

		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_MESSAGE = "message";

		public static final String COLUMN_DAYS = "days";
		public static final String COLUMN_STARTDATE = "start_date";
		public static final String COLUMN_ENDDATE = "end_date";
		public static final String COLUMN_STARTTIME = "start_time";
		public static final String COLUMN_ENDTIME = "end_time";

		public static final String COLUMN_SHOW_ONCE = "show_once";
		/**
		 * The stored column is notification_timeout even though the constant is COLUMN_TIMEOUT.
		 */
		public static final String COLUMN_TIMEOUT = "notification_timeout";
		public static final String COLUMN_RADIUS = "radius";

		public static final String COLUMN_ACTIVE = "active";
		public static final String COLUMN_ELAPSED_TIME = "elapsed_time";

		public static final String COLUMN_MAJOR = "major";
		public static final String COLUMN_MINOR = "minor";
		public static final String COLUMN_LOCATION = "location";

		public static final String COLUMN_DELETED = "deleted";

	}

	/**
	 * A notification row keeps a local _id and a server id. The server id column is stored as
	 * _serverId, not server_id as in Run.
	 */
	public static final class Notification {

		public static final String NAME = "table_notifications";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_SERVER_ID = "_serverId";

		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_DATE = "date";
		public static final String COLUMN_LANDING_PAGE_URL = "landing_page_url";

		/**
		 * Marks rows that come from a beacon, tying this table to the beacon notifications
		 * conceptually but not through a key column.
		 */
		public static final String COLUMN_IS_BEACON = "is_beacon";

	}

	/**
	 * Column names match iCalendar property names: UID, URL, SUMMARY, DTSTART and DTEND. Start and
	 * end each get their own time zone column, so an event may begin and end in different zones.
	 */
	public static final class Events {

		public static final String NAME = "table_events";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_UID = "uid";
		public static final String COLUMN_URL = "url";
		
		// Event details
		public static final String COLUMN_SUMMARY = "summary";

		// Timing
		public static final String COLUMN_DTSTART = "dtstart";
		public static final String COLUMN_TZID_START = "tzid_start";
		public static final String COLUMN_DTEND = "dtend";
		public static final String COLUMN_TZID_END = "tzid_end";

	}

	/**
	 * The table name has no table_ prefix. COLUMN_IS_PENDING, COLUMN_IS_ACTIVE and
	 * COLUMN_IS_COMPLETED are stored as pending, active and completed without the is_ part.
	 */
	public static final class Challenges {

		public static final String NAME = "challenges";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_FORMULA = "formula";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_ICON_URL = "icon_url";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_THRESHOLD = "threshold";
		public static final String COLUMN_METRIC = "metric";
		
		/**
		 * Status and date columns are kept apart from the definition columns above them.
		 */
		public static final String COLUMN_IS_PENDING = "pending";
		public static final String COLUMN_DATE_COMPLETED = "date_completed";
		public static final String COLUMN_IS_ACTIVE = "active";
		public static final String COLUMN_IS_COMPLETED = "completed";
		public static final String COLUMN_DATE_END = "date_end";
		public static final String COLUMN_DATE = "date";
		
		// Location
		public static final String COLUMN_LAT = "lat";
		/**
		 * Paired with COLUMN_LAT above to hold the challenge's coordinates.
		 */
		public static final String COLUMN_LON = "lon";

	}

	/**
	 * Declares no _id column, and facebook_id appears again in UserRun with the same name.
	 */
	public static final class User {

		public static final String NAME = "table_user";

		public static final String COLUMN_FACEBOOK_ID = "facebook_id";
		public static final String COLUMN_SPORT_TYPE_ID = "sport_type_id";

	}

	/**
	 * Links users to their runs.
	 */
	public static final class UserRun {

		/**
		 * Pairs facebook_id with run_id. The two column names match User and Location.
		 */
		public static final String NAME = "table_user_runs";

		public static final String COLUMN_FACEBOOK_ID = "facebook_id";
		public static final String COLUMN_RUN_ID = "run_id";

	}

	/**
	 * For handling the tracker settings.
	 */
	public static final class TrackSettings {

		/**
		 * The table name is tracker_settings, with no table_ prefix. The columns hold tracking
		 * options, the measurement system and three stop conditions.
		 */
		public static final String NAME = "tracker_settings";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_RUN_TRACKING = "run_tracking";
		public static final String COLUMN_MEASUREMENT_SYSTEM = "measurement_system";
		public static final String COLUMN_STOP_OUTSIDE_RESORT = "stop_outside_resort";
		public static final String COLUMN_STOP_STATIONARY = "stop_stationary";
		public static final String COLUMN_STOP_BATTERY_VALUE = "stop_battery_value";

	}

	/**
	 * For storing Wall data.
	 */
	public static final class Wall {

		/**
		 * Every column value here, _id included, begins with an underscore, so _name and _date
		 * differ from the plain name and date columns of other tables.
		 */
		public static final String NAME = "table_wall";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_SOCIAL = "_social";
		public static final String COLUMN_USER_ID = "_user_id";
		public static final String COLUMN_NAME = "_name";
		public static final String COLUMN_IMAGE_URL = "_image_url";
		public static final String COLUMN_DATE = "_date";
		public static final String COLUMN_MESSAGE = "_message";

	}

	public static final class Instagram {

		/**
		 * The table name is instagram, with no prefix. Width and height are stored beside each
		 * image url.
		 */
		public static final String NAME = "instagram";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_URL = "url";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_WIDTH = "width";
		public static final String COLUMN_HEIGHT = "height";

	}

	/**
	 * For Map Filter items in the filter section of the map.
	 */
	public static final class MapFilter {

		/**
		 * Records whether a filter is checked for a given map, keyed by filter_id and map_id.
		 */
		public static final String NAME = "table_map_filter";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_FILTER_ID = "filter_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_CHECKED = "checked";

	}

	/**
	 * For handling the snow report for skiing.
	 */
	public static final class SnowReport {

		/**
		 * Snowfall is stored for several windows, daily, 24, 48 and 72 hours, next to storm,
		 * season and base depth totals. The date column is _date, as in Wall, Conditions and
		 * Track.
		 */
		public static final String NAME = "table_snow_report";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_REPORT_TEXT = "report_text";
		public static final String COLUMN_SNOWFALL_DAILY_MESSAGE = "snowfall_daily_message";
		public static final String COLUMN_SNOWFALL_DAILY = "snowfall_daily";
		public static final String COLUMN_SNOWFALL_24_HOUR = "snowfall_24_hour";
		public static final String COLUMN_SNOWFALL_48_HOUR = "snowfall_48_hour";
		public static final String COLUMN_SNOWFALL_72_HOUR = "snowfall_72_hour";
		public static final String COLUMN_STORM_TOTAL = "storm_total";
		public static final String COLUMN_SEASON_TOTAL = "season_total";
		public static final String COLUMN_BASE_DEPTH_TOTAL = "base_depth_total";
		public static final String COLUMN_SURFACE = "surface";
		public static final String COLUMN_SURFACE_SECONDARY = "surface_secondary";
		public static final String COLUMN_DATE = "_date";

	}

	/**
	 * For handling the Base Locations of a snow report.
	 */
	public static final class BaseLocation {

		/**
		 * Rows point at a snow report through snow_report_id. That column is matched by name only,
		 * since SnowReport's own key is _id.
		 */
		public static final String NAME = "table_base_location";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_SNOW_REPORT_ID = "snow_report_id";
		public static final String COLUMN_DEPTH = "depth";
		public static final String COLUMN_DIRECTION = "direction";
		public static final String COLUMN_SPEED = "speed";

	}

	/**
	 * For handling the weather conditions
	 * 
	 */
	public static final class Conditions {

		/**
		 * Column values are spelled tempurature_f and tempurature_pmf, and code must use exactly
		 * these strings because they are the stored names.
		 */
		public static final String NAME = "table_conditions";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_CURRENT_CONDITION_NAME = "current_condition_name";
		public static final String COLUMN_CURRENT_CONDITION_ICON = "current_condition_icon";
		public static final String COLUMN_TEMPURATURE_F = "tempurature_f";
		public static final String COLUMN_TEMPURATURE_PMF = "tempurature_pmf";
		public static final String COLUMN_WIND_DESCRIPTION = "wind_description";
		public static final String COLUMN_ROADS_UPDATED = "roads_updated";
		public static final String COLUMN_ROADS_MESSAGE = "roads_message";
		public static final String COLUMN_DATE = "_date";

	}

	/**
	 * For handling the weather forecast.
	 */
	public static final class ForecastMammoth {

		/**
		 * Shares the condition_id column name with Road and Wind.
		 */
		public static final String NAME = "table_forecast_mammoth";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_TEMP_F = "temp_f";
		public static final String COLUMN_CONDITION_ID = "condition_id";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_ICON = "icon";

	}

	/**
	 * For handling the road conditions for skiing.
	 */
	public static final class Road {

		/**
		 * Holds one named road per row with a condition id and its description.
		 */
		public static final String NAME = "table_road";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_CONDITION_ID = "condition_id";
		public static final String COLUMN_DESCRIPTION = "description";

	}

	/**
	 * Uses the same direction and speed column names as BaseLocation, but the rows live in a
	 * separate table.
	 */
	public static final class Wind {

		public static final String NAME = "table_wind";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_CONDITION_ID = "condition_id";
		public static final String COLUMN_DIRECTION = "direction";
		public static final String COLUMN_SPEED = "speed";

	}

	// MAP
	public static final class Trail {

		/**
		 * Stores both _id and my_id. The status colour column is stored as statusColour here but
		 * as status_colour in Lift, so the two tables cannot share one column constant.
		 */
		public static final String NAME = "table_trail";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MY_ID = "my_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_STATUSCOLOUR = "statusColour";
		public static final String COLUMN_DIFFICULTY = "difficulty";
		public static final String COLUMN_GROOMED = "groomed";
		public static final String COLUMN_FILE = "file";
		public static final String COLUMN_FA = "fa";
		public static final String COLUMN_SCALE = "scale";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_HEADING = "heading";
		public static final String COLUMN_SPECIALTYPE = "specialType";

	}

	public static final class Lift {

		/**
		 * Has the same placement columns as Trail (file, fa, scale, x, y, heading) but no
		 * difficulty, groomed or specialType.
		 */
		public static final String NAME = "table_lift";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MY_ID = "my_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_STATUS_COLOUR = "status_colour";
		public static final String COLUMN_FILE = "file";
		public static final String COLUMN_FA = "fa";
		public static final String COLUMN_SCALE = "scale";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_HEADING = "heading";

	}

	public static final class Panorama {

		/**
		 * Places a panorama on a map through map_id and x, y; the image extension is stored
		 * separately from panorama_id.
		 */
		public static final String NAME = "table_panoramas";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_PANORAMA_ID = "panorama_id";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_EXTENSION = "extension";

	}

	public static final class Reports {

		/**
		 * The icon url column is stored in camel case as iconUrl, unlike the snake case used by
		 * the other columns here.
		 */
		public static final String NAME = "table_reports";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_ICON = "icon";
		public static final String COLUMN_ICON_URL = "iconUrl";
		public static final String COLUMN_SURFACE_CONDITIONS = "surface_conditions";
		public static final String COLUMN_SECONDARY_SURFACE_CONDITIONS = "secondary_surface_conditions";
		public static final String COLUMN_BASE = "base";
		public static final String COLUMN_WEATHER_CONDITIONS = "weather_conditions";
		public static final String COLUMN_TEMP = "temp";
		public static final String COLUMN_TEMP_HIGH = "temp_high";
		public static final String COLUMN_TEMP_LOW = "temp_low";
		public static final String COLUMN_WIND_SPEED = "wind_speed";
		public static final String COLUMN_WIND_DIRECTION = "wind_direction";
		public static final String COLUMN_SNOW_FALL_OVER_NIGHT = "snow_fall_over_night";
		public static final String COLUMN_SNOW_FALL_48 = "snow_fall_48";
		public static final String COLUMN_SNOW_FALL_72 = "snow_fall_72";
		public static final String COLUMN_SNOW_FALL_7_DAYS = "snow_fall_7_days";
		public static final String COLUMN_REPORT_NAME = "report_name";

	}

	public static final class XForecast {

		/**
		 * Declares no _id column. Rows are identified only by map_id and day, as far as these
		 * constants show.
		 */
		public static final String NAME = "table_xforecast";

		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_DAY = "day";
		public static final String COLUMN_ICON = "icon";
		public static final String COLUMN_ICON_URL = "iconUrl";
		public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_HIGH = "high";
		public static final String COLUMN_LOW = "low";
		public static final String COLUMN_SNOWFALL = "snowfall";
		public static final String COLUMN_DATE = "date";

	}

	public static final class Department {

		/**
		 * Holds only a title; its items live in DepartmentItem.
		 */
		public static final String NAME = "table_department";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_TITLE = "title";

	}

	public static final class DepartmentItem {

		/**
		 * department_id matches this table's rows to a Department row by name only.
		 */
		public static final String NAME = "table_department_item";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_NUMBER = "number";
		public static final String COLUMN_YELP_LINK = "yelp_link";
		public static final String COLUMN_DEPARTMENT_ID = "department_id";

	}

	public static final class Photo {

		/**
		 * Same map placement columns as Panorama and Camera, plus a time column.
		 */
		public static final String NAME = "table_photos";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_PHOTO_ID = "photo_id";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_TITLE = "title";

	}

	public static final class Video {

		/**
		 * The thumbnail and video url columns begin with an underscore, unlike the other columns
		 * of this table.
		 */
		public static final String NAME = "table_videos";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_VIDEO_ID = "video_id";
		public static final String COLUMN_SERVICE = "service";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_THUMBNAIL_URL = "_thumbnail_url";
		public static final String COLUMN_VIDEO_URL = "_video_url";

	}

	public static final class Camera {

		/**
		 * Places a camera on a map at x, y and keeps its own camera_id apart from _id.
		 */
		public static final String NAME = "table_cameras";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_CAMERA_ID = "camera_id";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";

	}

	public static final class Deals {

		/**
		 * The is-new flag is stored in camel case as isNew.
		 */
		public static final String NAME = "table_deals";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_PHOTO = "photo";
		public static final String COLUMN_URL = "url";
		public static final String COLUMN_IS_NEW = "isNew";

	}

	// PHOTO BOOTH

	public static final class Photobooth {

		/**
		 * Gives two table names, NAME and NAME_SETTINGS, but lists only one set of columns.
		 */
		public static final String NAME = "table_photobooth";
		public static final String NAME_SETTINGS = "table_photobooth_settings";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_LOCATION = "location";
		public static final String COLUMN_MAJOR = "major";
		public static final String COLUMN_MINOR = "minor";
		public static final String COLUMN_BACKGROUND_COLOR = "background_color";
		public static final String COLUMN_FIND_ME_IMAGE = "find_me_image";
		public static final String COLUMN_IS_ACTIVE = "active";
		public static final String COLUMN_IS_DELETED = "deleted";

	}

	public static final class Track {

		/**
		 * Holds per-day totals keyed by _date. There is no _id constant.
		 */
		public static final String NAME = "table_track";

		public static final String COLUMN_WEATHER_ICON = "weather_icon";
		public static final String COLUMN_TOTAL_RUNS = "total_runs";
		public static final String COLUMN_TOP_SPEED = "top_speed";
		public static final String COLUMN_TOTAL_DISTANCE = "total_distance";
		public static final String COLUMN_TOTAL_VERTICAL = "total_vertical";
		public static final String COLUMN_SESSIONS_TIME = "sessions_time";
		public static final String COLUMN_DATE = "_date";

	}

	public static final class Powder {

		/**
		 * The table name is powder_settings, with no table_ prefix.
		 */
		public static final String NAME = "powder_settings";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_ALERT_ME = "alert_me";
		public static final String COLUMN_DEPTH = "depth";
		public static final String COLUMN_TIME = "time";

	}

	public static final class DefinedArea {

		/**
		 * Names an area on a map through map_id and a name.
		 */
		public static final String NAME = "table_defined_area";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_NAME = "name";

	}

}
