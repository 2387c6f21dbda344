/*
 * Keeps an on/off flag for each map and layer pair of the map filter. On first use it seeds one
 * row for each existing map and each of eleven layers. Reads and writes then go through an
 * in-memory list that is loaded lazily from the DAO. Changes made by updateFilterState stay in
 * memory until updateFilters writes the whole list back. clerFilters empties the list, so the next
 * read reloads it from storage.
 */
package com.ls.skiresort.domain.mapfilter;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;

import java.util.ArrayList;
import java.util.List;

public class MapFilterProxy {

	private MapFilterDao mapFilterDao = new MapFilterDao();
	/**
	 * Cached filter rows; an empty list is taken to mean "not loaded yet".
	 */
	private List<MapFilterVO> states = new ArrayList<MapFilterVO>();

	public void setDefaultFilterValues() {
		// Seeding runs only while the table is empty, so flags already stored are not reset on
		// later calls.
		if (!isInited()) {
			ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
			final Profile profile = profileProxy.getProfile();
			final List<String> mapIds = profile.getAllExistedMapIds(App.getContext());
			final List<MapFilterVO> defaultValues = new ArrayList<MapFilterVO>();
			for (String mapId : mapIds) {
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.NOVICE));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.ADVANCED_NOVICE));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.INTERMEDIATE));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.ADVANCED_INTERMEDIATE));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.ADVANCED));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.EXPERT));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.GROOMED));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.PHOTOS));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.VIDEOS));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.CAMS));
				defaultValues.add(getDefaultMapFilterVO(mapId, LAYERS.PANORAMAS));
			}
			mapFilterDao.saveDataSafe(defaultValues);
		}
	}

	private MapFilterVO getDefaultMapFilterVO(String mapId, LAYERS layer) {
		MapFilterVO vo = new MapFilterVO();
		vo.setMapId(mapId);
		vo.setLayers(layer);
		// Default: groomed trails start hidden and every other layer starts shown.
		if (LAYERS.GROOMED == layer) {
			vo.setChecked(false);
		} else {
			vo.setChecked(true);
		}
		return vo;
	}

	public boolean getFilterState(String mapId, LAYERS layer) {
		boolean result = false;
		// Because emptiness means "not loaded", an empty table is queried again on every call.
		if(states.size() == 0) {
			states = mapFilterDao.getAllSafe();
		}
		for (MapFilterVO vo : states) {
			// With no matching map and layer entry, result stays false.
			if(vo.getLayers() == layer && vo.getMapId().equals(mapId)) {
				result = vo.isChecked();
				break;
			}
		}
		return result;
	}

	public void updateFilterState(String mapId, LAYERS layer, boolean checked) {
		if(states.size() == 0) {
			states = mapFilterDao.getAllSafe();
		}
		for (MapFilterVO vo : states) {
			if(vo.getLayers() == layer && vo.getMapId().equals(mapId)) {
				// Only the cached entry changes; nothing is stored until updateFilters runs.
				vo.setChecked(checked);
				break;
			}
		}
	}

	public boolean isInited() {
		return mapFilterDao.isInited();
	}
	
	public void updateFilters() {
		// Saves every cached entry, so this must follow at least one get or update call that
		// loaded the list.
		mapFilterDao.saveOrUpdateDataSafe(states);
	}
	
	public void clerFilters() {
		states.clear();
	}

}
