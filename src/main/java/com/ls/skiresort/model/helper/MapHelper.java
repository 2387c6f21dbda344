package com.ls.skiresort.model.helper;

import android.util.Log;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.domain.profile.LocalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class that provides validated information about the trails, lifts, etc
 * grouped by trail difficulty
 */
public class MapHelper implements MapConstants {

    /**
     * Size of the reference map that translateX and translateY scale from.
     */
    public static final float VICO_MAP_WIDTH = 760.0f;
    public static final float VICO_MAP_HEIGHT = 460.0f;
    /**
     * Static and mutable: the constructor can overwrite these offsets for every MapHelper and for
     * every later translate call.
     */
    public static float MAP_OBJECT_OFFSET_X = 217.5f;
    public static float MAP_OBJECT_OFFSET_Y = 65.5f;

	boolean debug = false;

	private LocalConfig.ResortType resortType;
	private final ResortMap mapVO;

	public MapHelper(ResortMap vo) {
		resortType = LocalConfig.getResortType();
		// Only HOMEWOOD changes the offsets. Any other resort type keeps whatever values are
		// currently set, including ones left by an earlier HOMEWOOD helper.
		if (LocalConfig.ResortType.HOMEWOOD == resortType){
			MAP_OBJECT_OFFSET_X = 217.5f;
			MAP_OBJECT_OFFSET_Y = 35.0f;
		}
		mTrails = new HashMap<String, ArrayList<TrailInfoVO>>();
		mapVO = vo;
		initialize();
	}

	private final Map<String, ArrayList<TrailInfoVO>> mTrails;

	/**
	 * Indexes trails by their raw difficulty string. Keys are not trimmed or lowercased, so "blue"
	 * and " blue" become separate lists. A null map leaves the index empty.
	 */
	private void initialize() {
		if (mapVO == null) {
			return;
		}
		final List<Trail> trailList = mapVO.getTrails();
		for (final Trail trail : trailList) {
			if (trail == null) {
				continue;
			}
			final String complexity = trail.getDifficulty();
			// Trails with no difficulty are left out entirely, even when groomed.
			if (complexity == null || complexity.trim().length() == 0) {
				continue;
			}
			final TrailInfoVO trailInfo = new TrailInfoVO(trail.getId(),
					trail.getFile(), trail.getX(), trail.getY(),
					trail.getScale());

			ArrayList<TrailInfoVO> trailInDifficulty = mTrails.get(complexity);
			if (trailInDifficulty == null) {
				trailInDifficulty = new ArrayList<TrailInfoVO>();
				mTrails.put(complexity, trailInDifficulty);
			}
			trailInDifficulty.add(trailInfo);

			final Integer groomed = trail.getGroomed();
			// A groomed trail is listed twice, under its difficulty and under GROOMED_TRAILS, with
			// the same TrailInfoVO instance in both lists.
			if (null != groomed && groomed == 1) {
				addGroomedTrail(trailInfo);
			}

			// When debug is set, only the first trail that has a difficulty is indexed.
			if (debug) {
				return;
			}
		}
	}

	public boolean hasTrails(String trailComplexity) {
		ArrayList<TrailInfoVO> list = mTrails.get(trailComplexity);
		return list != null && !list.isEmpty();
	}

	private void addGroomedTrail(TrailInfoVO trail) {
		ArrayList<TrailInfoVO> groomedTrails = mTrails.get(GROOMED_TRAILS);
		if (groomedTrails == null) {
			groomedTrails = new ArrayList<TrailInfoVO>();
			mTrails.put(GROOMED_TRAILS, groomedTrails);
		}
		groomedTrails.add(trail);
	}

	/**
	 * Returns null and logs when anything fails, including an id that is not a Long, which throws
	 * ClassCastException.
	 */
	public Trail getTrail(Object theId) {
		Trail trailVO = null;
		try {
			final ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
			final Long id = (Long) theId;
			trailVO = proxy.getTrail(id);
		} catch (Exception e) {
			Log.e("MapHelper", "Exception e: " + e);
		}
		return trailVO;
	}

	public Lift getLift(Object theId) {
		Lift liftVO = null;
		try {
			final ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
			final Long id = (Long) theId;
			liftVO = proxy.getLift(id);
		} catch (Exception e) {
			Log.e("MapHelper", "Exception e: " + e);
		}
		return liftVO;
	}

    /**
     * Provides the vico(x) position for the vico map object depending on the screen size
     * 
     * @param theImageMapScreenWidth
     *            the screen width(of the image map)
     * @param theVicoX
     *            the map object x position
     * @return value for the TranslateAnimation instance
     */
    public float translateX(final int theImageMapScreenWidth,
            final float theVicoX) {

		// Hack number for the model map, 760 width
		final float width = 760.0f;

		// The map object offset x per whole width screen
		float objectOffsetPerScreen;

		// 1. Getting a object offset per entire screen
		objectOffsetPerScreen = theImageMapScreenWidth / width;

		// 2. Getting a real object position per requested screen
		final float result = objectOffsetPerScreen
				* (theVicoX - MAP_OBJECT_OFFSET_X);

		return result;

	}

    /**
     * Provides the vico(y) position for the vico map object depending on the screen size
     * 
     * @param theImageMapScreenHeight
     *            the screen height(of the image map)
     * @param theVicoY
     *            the vico map object y position
     * @return value for the TranslateAnimation instance
     */
    public float translateY(final int theImageMapScreenHeight,
            final float theVicoY) {

		// Hack number for the model map
		final float height = 460.0f;

		// The map object offset y per whole height screen
		float objectOffsetPerScreen;

		// 1. Getting a object offset per entire screen
		objectOffsetPerScreen = theImageMapScreenHeight / height;

		// 2. Getting a real object position per requested screen
		final float result = objectOffsetPerScreen
				* (theVicoY - MAP_OBJECT_OFFSET_Y);

		return result;

	}

	/**
	 * Provides a list of trails info that matching the input parameter
	 * 
	 * @param complexity
	 *            a complexity, not null and not empty string
	 * @return a list of trails, or null if trails with that parameter are not
	 *         found
	 * @throws IllegalArgumentException
	 *             if the complexity is null or blank
	 */
	public ArrayList<TrailInfoVO> getTrails(String complexity) {
		// The blank check trims, but the lookup uses the string untrimmed.
		if (complexity == null || complexity.trim().length() == 0) {
			throw new IllegalArgumentException("Parameter is not valid");
		}
		return mTrails.get(complexity);
	}

	/**
	 * Null when the helper was built without a map.
	 */
	public List<Lift> getLifts() {
		return mapVO == null ? null : mapVO.getLifts();
	}
}
