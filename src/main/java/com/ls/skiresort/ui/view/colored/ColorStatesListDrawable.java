/*
 * Extends the platform state-list drawable so each state entry can also carry a color filter.
 * addState records every entry twice, in the superclass and in mStates. On each state change, the
 * first matching entry's filter is applied to the whole drawable before the superclass selects the
 * child drawable. getConstantState rebuilds copies from mStates.
 */
package com.ls.skiresort.ui.view.colored;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.util.ArrayList;
import java.util.List;

public class ColorStatesListDrawable extends StateListDrawable {

    private List<State> mStates;

    public ColorStatesListDrawable() {
        super();
        mStates = new ArrayList<State>();
    }

    @Override
    public ConstantState getConstantState() {
        return new ColorConstantState(super.getConstantState());
    }

    /**
     * Matching is first-match in insertion order, as in the superclass. A matched entry whose
     * filter is null also clears the filter, because setColorFilter then receives null.
     */
    @Override
    protected boolean onStateChange(int[] states) {
        State state = findState(states);

        if (state != null) {
            applyFilter(state);
        } else {
            clearColorFilter();
        }

        return super.onStateChange(states);
    }

    public void addState(int[] stateSet, Drawable drawable, ColorFilter colorFilter) {
        super.addState(stateSet, drawable);
        mStates.add(new State(stateSet, drawable, colorFilter));
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        addState(stateSet, drawable, null);
    }

    void applyFilter(State state) {
        setColorFilter(state.colorFilter);
    }

    private State findState(int[] stateSet) {
        // The superclass constructor runs before mStates is assigned, so a call that arrives in
        // that window finds no list and counts as no match.
        if (mStates != null) {
            for (int i = 0; i < mStates.size(); i++) {
                State state = mStates.get(i);
                if (StateSet.stateSetMatches(state.set, stateSet)) {
                    return state;
                }
            }
        }

        return null;
    }

    public class ColorConstantState extends ConstantState {

        private ConstantState mConstantState;

        public ColorConstantState(ConstantState constantState) {
            this.mConstantState = constantState;
        }

        /**
         * Builds a fresh instance from the outer drawable's entries. Each state set is cloned and
         * each child drawable is recreated from its own constant state, while the ColorFilter
         * objects are reused by reference.
         */
        @Override
        public Drawable newDrawable() {
            ColorStatesListDrawable statesListDrawable = new ColorStatesListDrawable();
            for (State state : mStates) {
                statesListDrawable.addState((int[]) state.set.clone(),
                        state.drawable.getConstantState().newDrawable(),
                        state.colorFilter);
            }
            return statesListDrawable;
        }

        @Override
        public int getChangingConfigurations() {
            return mConstantState.getChangingConfigurations();
        }
    }

    static final class State {
        State(int[] stateSet, Drawable drawable, ColorFilter colorFilter) {
            this.set = stateSet;
            this.drawable = drawable;
            this.colorFilter = colorFilter;
        }

        int[] set;
        Drawable drawable;
        ColorFilter colorFilter;
    }
}
