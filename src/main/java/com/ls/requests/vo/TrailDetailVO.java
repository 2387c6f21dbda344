/*
 * Trail detail that adds a difficulty level. Difficulty text is mapped to a level, trails sort by
 * that level instead of by name, and getImage picks an icon for each level. Because equals uses
 * compare, two trails with the same difficulty count as equal.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public class TrailDetailVO extends DetailVO {
	
	/**
	 * Declaration order defines sort order, so ADVANCED_INTERMEDIATE sorts before ADVANCED.
	 */
	public enum TrailsDifficulty {
		NOVICE,
		ADVANCED_NOVICE,
		INTERMEDIATE,
		ADVANCED_INTERMEDIATE,
		ADVANCED,
		EXPERT
	}

	private TrailsDifficulty difficulty;
	
	/**
	 * Each instance loads all six icons from resources when it is constructed.
	 */
	private final Drawable difficultyNovice = App.getContext().getResources().getDrawable(R.drawable.trail_difficulty_green_circle_2x);
	private final Drawable difficultyAdvancedNovice = App.getContext().getResources().getDrawable(R.drawable.trails_popup_adv_novice_icon_2x);
	private final Drawable difficultyIntermediate = App.getContext().getResources().getDrawable(R.drawable.trail_difficulty_blue_rect_2x);
	private final Drawable difficultyAdvanced = App.getContext().getResources().getDrawable(R.drawable.trail_difficulty_black_dimond_2x);
	private final Drawable difficultyAdvancedIntermediate = App.getContext().getResources().getDrawable(R.drawable.trails_popup_adv_intermediate_icon_2x);
	private final Drawable difficultyExpert = App.getContext().getResources().getDrawable(R.drawable.trails_popup_more_extreme_icon_2x);

	private boolean compareByName;

	/**
	 * Difficulty spellings accepted by the string setter; several words map to the same level.
	 */
	public static final String DIF_EASIEST = "Easiest";
	public static final String DIF_MORE_DIFFICULT = "More Difficult";
	public static final String DIF_MOST_DIFFICULT = "Most Difficult";
	public static final String DIF_EXPERT_ONLY = "Expert Only";
	
	public static final String DIF_NOVICE = "novice";
	public static final String DIF_GREEN  = "green ";
	
	public static final String DIF_ADVANCED_NOVICE      = "advancedNovice";
	
	public static final String DIF_INTERMEDIATE = "intermediate";
	public static final String DIF_BLUE         = "blue";

	public static final String DIF_ADVANCED_INTERMEDIATE = "advancedIntermediate";
	
	public static final String DIF_ADVANCED     = "advanced";
	public static final String DIF_BLACK        = "black";

	public static final String DIF_EXPERT       = "expert";
	public static final String DIF_DOUBLE       = "double";
	


	public TrailsDifficulty getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(TrailsDifficulty theDifficulty) {
		this.difficulty = theDifficulty;
	}

	/**
	 * Matching is exact and case-sensitive; any text not listed, such as "Easiest", "novice" or
	 * "Black", falls through to NOVICE.
	 */
	public void setDifficulty(String theDifficulty) {
		// Checked first: "advanced", "black" or "Most Difficult" give ADVANCED. Because
		// contentEquals needs the whole text to match, "advancedNovice" does not hit this branch.
		if (DIF_ADVANCED.contentEquals(theDifficulty) || DIF_BLACK.contentEquals(theDifficulty) || DIF_MOST_DIFFICULT.contentEquals(theDifficulty)) {
			difficulty = TrailsDifficulty.ADVANCED;
		} else if (DIF_ADVANCED_NOVICE.contentEquals(theDifficulty)) {
			difficulty = TrailsDifficulty.ADVANCED_NOVICE;
		} else if (DIF_INTERMEDIATE.contentEquals(theDifficulty) || DIF_BLUE.contentEquals(theDifficulty) || DIF_MORE_DIFFICULT.contentEquals(theDifficulty)) {
			difficulty = TrailsDifficulty.INTERMEDIATE;
		} else if (DIF_ADVANCED_INTERMEDIATE.contentEquals(theDifficulty)) {
			difficulty = TrailsDifficulty.ADVANCED_INTERMEDIATE;
		} else if (DIF_EXPERT.contentEquals(theDifficulty) || DIF_DOUBLE.contentEquals(theDifficulty) || DIF_EXPERT_ONLY.contentEquals(theDifficulty)) {
			difficulty = TrailsDifficulty.EXPERT;
		} else {
			difficulty = TrailsDifficulty.NOVICE;
		}
	}

	@Override
	protected int compare(DetailVO another) {
		// The other detail must be a trail, since it is cast without a check.
		TrailDetailVO trailDetail = (TrailDetailVO) another;

		return compareByDifficulty(trailDetail);
	}

	private int compareByDifficulty(TrailDetailVO another) {
		int result;

		// Ascending by level ordinal: INTERMEDIATE (2) against EXPERT (5) gives -1, so easier
		// trails come first. Difficulty must be set on both trails before comparing.
		if (difficulty.ordinal() > another.difficulty.ordinal()) {
			result = 1;
		} else if (difficulty.ordinal() < another.difficulty.ordinal()) {
			result = -1;
		} else {
			result = 0;
		}

		return result;
	}

	@Override
	public Drawable getImage() {
	    Drawable image = null;
        // Every level has its own icon; the null initial value is returned only if no case
        // matches.
        switch (getDifficulty())
        {
            case NOVICE:
                image = difficultyNovice;
                break;
            case ADVANCED_NOVICE:
                image = difficultyAdvancedNovice;
                break;
            case INTERMEDIATE:
                image = difficultyIntermediate;
                break;
            case ADVANCED:
                image = difficultyAdvanced;
                break;
            case ADVANCED_INTERMEDIATE:
                image = difficultyAdvancedIntermediate;
                break;
            case EXPERT:
                image = difficultyExpert;
                break;

            default:
                break;
        }
        return image;
	}

	public boolean isCompareByName() {
		return compareByName;
	}

	public void setCompareByName(boolean compareByName) {
		this.compareByName = compareByName;
	}
}
