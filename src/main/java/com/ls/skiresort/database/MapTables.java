/*
 * Constants that name the map database, its two tables and their columns; BaseInfo holds the id
 * and map_id columns shared by both tables. Table names here feed the DROP statements in
 * DatabaseHelper and MapDatabaseInfo.
 */
package com.ls.skiresort.database;

/**
 * <p>Contains tables names and columns names</p>
 */
public final class MapTables {

  /**
   * Same string that DatabaseHelper passes as its database name.
   */
  public static final String MAP_DATABASE_NAME = "skiresort_db";

  /**
   * <p>Base columns for all tables</p>
   */
  public static final class BaseInfo {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MAP_ID = "map_id";
  }

  /**
   * <p>Table with map plist info</p>
   */
  public static final class TransformInfo {

    /**
     * The physical table name is exactly this string; changing it points the code at a table that
     * existing installs do not have, while the old table is left behind undropped.
     */
    public static final String NAME = "transform_info_table";

    public static final String COLUMN_TIME_STAMP = "timestamp";
    public static final String COLUMN_TABLE_HEIGHT = "table_height";
    public static final String COLUMN_TABLE_WIDTH = "table_width";
    public static final String COLUMN_GA_X = "ga_x";
    public static final String COLUMN_GA_Y = "ga_y";
    public static final String COLUMN_GB_X = "gb_x";
    public static final String COLUMN_GB_Y = "gb_y";
  }

  /**
   * <p>Values table contains binary data.</p>
   */
  public static final class TransformValues {

    /**
     * Used exactly as spelled; the DROP and create statements must agree on it, or upgrades will
     * leave the old table in place.
     */
    public static final String NAME = "transrorm_values_table";

    public static final String COLUMN_DATA = "data";
  }
}
