/*
 * Holds one filter entry, made of a map id, a layer and whether that layer is shown. It converts
 * between the entity and a database row, storing the layer as an integer code in filter_id and the
 * flag as 1 or 0 in checked. LayersIds holds the two-way mapping between LAYERS values and codes 1
 * to 11. Unmapped values become 0 when written and null when read.
 */
package com.ls.skiresort.domain.mapfilter;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;

public class MapFilterVO extends AbstractEntity<Long> {
	private String mapId;
	private LAYERS layers;
	private boolean checked;

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public LAYERS getLayers() {
		return layers;
	}

	public void setLayers(LAYERS layers) {
		this.layers = layers;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public ContentValues getContentValues() {
		final ContentValues result = new ContentValues();
		result.put("_id", getId());
		result.put("map_id", mapId);

		// A null or unlisted layer is written as 0 (UNKNOWN), which reads back as a null layer.
		result.put("filter_id", LayersIds.getLayerId(layers));
		// The flag is stored as the integer 1 or 0 rather than as a boolean.
		if (checked) {
			result.put("checked", 1);
		} else {
			result.put("checked", 0);
		}

		return result;
	}

	@Override
	public void initialize(Cursor theCursor) {
		// Columns are found by name, so the order of columns in the cursor does not matter.
		final int indexId = theCursor.getColumnIndex("_id");
		final int indexMapId = theCursor.getColumnIndex("map_id");
		final int indexFilterId = theCursor.getColumnIndex("filter_id");
		final int indexChecked = theCursor.getColumnIndex("checked");
		id = theCursor.getLong(indexId);
		mapId = theCursor.getString(indexMapId);
		layers = LayersIds.getLayersById(theCursor.getInt(indexFilterId));
		final int checkedInt = theCursor.getInt(indexChecked);
		// Only exactly 1 reads as checked; 0 or any other stored value reads as unchecked.
		if (checkedInt == 1) {
			checked = true;
		} else {
			checked = false;
		}
	}

	public static class LayersIds {

		/**
		 * These codes are what filter_id holds on disk, so changing a number would remap rows that
		 * are already stored.
		 */
		static final int UNKNOWN = 0;
		static final int NOVICE = 1;
		static final int ADV_NOVICE = 2;
		static final int INTERMEDIATE = 3;
		static final int ADV_INTERMEDIATE = 4;
		static final int ADVANCED = 5;
		static final int EXPERT = 6;
		static final int GROOMED = 7;
		static final int PHOTOS = 8;
		static final int VIDEOS = 9;
		static final int CAMS = 10;
		static final int PANORAMAS = 11;

		/**
		 * Compares in turn against each listed LAYERS value, for example GROOMED gives 7; null or
		 * any value not listed falls through to UNKNOWN (0).
		 */
		static int getLayerId(LAYERS layers) {

			return LAYERS.NOVICE == layers
					? NOVICE
					: LAYERS.ADVANCED_NOVICE == layers
							? ADV_NOVICE
							: LAYERS.INTERMEDIATE == layers
									? INTERMEDIATE
									: LAYERS.ADVANCED_INTERMEDIATE == layers
											? ADV_INTERMEDIATE
											: LAYERS.ADVANCED == layers
													? ADVANCED
													: LAYERS.EXPERT == layers
															? EXPERT
															: LAYERS.GROOMED == layers
																	? GROOMED
																	: LAYERS.PHOTOS == layers
																			? PHOTOS
																			: LAYERS.VIDEOS == layers
																					? VIDEOS
																					: LAYERS.CAMS == layers
																							? CAMS
																							: LAYERS.PANORAMAS == layers
																									? PANORAMAS
																									: UNKNOWN;

		}

		/**
		 * Inverse of getLayerId, but written with literal numbers, so these must stay equal to the
		 * constants above; for example 7 gives GROOMED, while 0 or anything outside 1 to 11 gives
		 * null.
		 */
		static LAYERS getLayersById(int layerId) {
			return 1 == layerId
					? LAYERS.NOVICE
					: 2 == layerId
							? LAYERS.ADVANCED_NOVICE
							: 3 == layerId
									? LAYERS.INTERMEDIATE
									: 4 == layerId
											? LAYERS.ADVANCED_INTERMEDIATE
											: 5 == layerId
													? LAYERS.ADVANCED
													: 6 == layerId
															? LAYERS.EXPERT
															: 7 == layerId
																	? LAYERS.GROOMED
																	: 8 == layerId
																			? LAYERS.PHOTOS
																			: 9 == layerId
																					? LAYERS.VIDEOS
																					: 10 == layerId
																							? LAYERS.CAMS
																							: 11 == layerId
																									? LAYERS.PANORAMAS
																									: null;
		}
	}
}
