package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Drawable that applies a color filter to the wrapped drawable depending on its state. Used for the colorization
 *
 */
public class ColorStateListDrawable extends Drawable {

    private final StateListState mStateListState;
    private Drawable origin;
    private boolean mMutated;

    /**
     * Creates drawable object
     * @param theOrigin - original (initial) drawable to implement by-state filtration
     */
    public ColorStateListDrawable(Drawable theOrigin) {
        this(null, null, theOrigin);
    }

    /**
     * Creates drawable object
     * @param theDrawableId - original (initial) drawable resource ID to implement by-state filtration
     */
    public ColorStateListDrawable(Context theContext, int theDrawableId) {
        this(null, null, theContext.getResources().getDrawable(theDrawableId));
    }

    /**
     * The lists start empty here, so the onStateChange call at the end finds index -1 and applies
     * no filter until the first addState.
     */
    private ColorStateListDrawable(StateListState state, Resources res, Drawable theOrigin) {
        final StateListState as = mStateListState = new StateListState(state, this, res);
        // The copy is mutated so that filters set on it stay off other drawables built from the
        // same constant state.
        origin = theOrigin.getConstantState().newDrawable().mutate();
        onStateChange(getState());
    }

    @Override
    public void draw(Canvas canvas) {
        origin.draw(canvas);
    }

    @Override
    public boolean getPadding(Rect padding) {
        return origin.getPadding(padding);
    }

    @Override
    public Region getTransparentRegion() {
        return origin.getTransparentRegion();
    }

    @Override
    public int getOpacity() {
        return origin.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        origin.setAlpha(alpha);
    }

    /**
     * The origin's filter is rewritten on every state change, so a filter set from outside would
     * not stay in place.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        // This drawable should not use this function
        throw new UnsupportedOperationException("This operation isn't supported");
    }

    @Override
    public int getIntrinsicWidth() {
        return origin.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return origin.getIntrinsicHeight();
    }

    /**
     * draw() paints the origin, so the origin needs the bounds. The super call keeps getBounds()
     * of this wrapper in step with it.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        origin.setBounds(left, top, right, bottom);
        super.setBounds(left, top, right, bottom);
    }

    /**
     * Add new colorizing state
     * @param stateSet - original state from Drawable
     * @param theColor - color to colorize in this state
     * @param theInvertAlpha - if TRUE then inverts alpha channel
     */
    public void addState(int[] stateSet, int theColor, boolean theInvertAlpha) {
        addState(stateSet, new ColorFilterState(theColor, theInvertAlpha));
    }

    /**
     * Add new colorizing state
     * @param stateFilter - predefied colorfilter state
     */
    public void addState(int[] stateSet, ColorFilterState stateFilter) {
        // A null filter is ignored. Duplicate state sets are appended anyway, but only the first
        // one can ever match.
        if (stateFilter != null) {
            mStateListState.addStateSet(stateSet, stateFilter);
            // in case the new state matches our current state...
            onStateChange(getState());
        }
    }

    /**
     * Always true, so views deliver state changes even before any state is added.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Matching is first-in-insertion-order. An entry with an empty set matches every state, so
     * entries added after it are never reached; add it last.
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {
        int idx = mStateListState.indexOfStateSet(stateSet);
        if (idx < 0) {
            idx = mStateListState.indexOfStateSet(StateSet.WILD_CARD);
        }
        // With no match, the previously applied filter is cleared from the origin.
        if (idx < 0) {
            origin.setColorFilter(null);
            invalidateSelf();
            return true;
        }
        return selectDrawable(idx);
    }

    /**
     * Applies ColorFilterState for index
     * @return true if a state exists for the index
     */
    public boolean selectDrawable(int thePosition) {
        ColorFilterState state = mStateListState.getStateFilterByIndex(thePosition);
        boolean result = false;
        if (state != null) {
            state.inflateOnDrawable(origin);
            invalidateSelf();
            result = true;
        }
        return result;
    }

    /**
     * Returns count of available states
     */
    public int getStateCount() {
        return mStateListState.getChildCount();
    }

    /**
     * Return state set for the current position
     * @param index - position
     */
    public int[] getStateSet(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return mStateListState.stateSets.get(index);
    }

    /**
     * Returns Drawable object with inflated colorfilter
     */
    public Drawable getStateDrawable(int index) {
        // The index must be in range. The filter is applied to the single shared origin, so it
        // stays until the next state change.
        ColorFilterState state = mStateListState.getStateFilterByIndex(index);
        state.inflateOnDrawable(origin);
        return origin;
    }

    /**
     * Returns state position
     */
    public int getStateDrawableIndex(int[] stateSet) {
        return mStateListState.indexOfStateSet(stateSet);
    }

    @Override
    public Drawable mutate() {
        // Runs at most once per instance. The state-set arrays are cloned into a new list, so
        // arrays passed to addState are no longer held. The filter list is kept as is.
        if (!mMutated && super.mutate() == this) {
            // Clone each state set
            int[][] sets = mStateListState.stateSets.toArray(new int[0][]);
            for (int i = 0; i < sets.length; i++) {
                sets[i] = sets[i].clone();
            }
            mStateListState.stateSets = new ArrayList<int[]>(sets.length);
            mStateListState.stateSets.addAll(Arrays.asList(sets));
            mMutated = true;
        }
        return this;
    }

    /**
     * This class compounds ColorFilter, allows handling by state
     *
     */
    public static class ColorFilterState {
        private ColorFilter filter;

        public ColorFilterState() {
        }

        /**
         * Creates new object with predefined colorfilter
         */
        public ColorFilterState(ColorFilter theFilter) {
            this.filter = theFilter;
        }

        /**
         * Creates new object with predefined colorfilter
         * @param invertAlpha - if TRUE then inverts alpha channel
         */
        public ColorFilterState(int theColor, boolean invertAlpha) {
            // Both colour constructors delegate here. The no-argument constructor leaves the
            // filter null, and applying that clears the origin's filter.
            setColorFilter(theColor, invertAlpha);
        }

        /**
         * Sets filter for object
         * @param invertAlpha - if TRUE inverts alpha channel
         */
        public void setColorFilter(int theColor, boolean invertAlpha) {
            if (invertAlpha) {
                this.filter = DrawableUtil.getInvertedColorFilter(theColor);
            } else {
                this.filter = DrawableUtil.getDirectColorFilter(theColor);
            }
        }

        /**
         * Inflates filter to the drawable
         */
        public void inflateOnDrawable(Drawable theOrigin) {
            theOrigin.setColorFilter(filter);
        }

        public void setFilter(ColorFilter filter) {
            this.filter = filter;
        }
    }

    /**
     * Holds the state sets and their color filters
     *
     */
    final static class StateListState  {
        private ArrayList<int[]> stateSets;
        private ArrayList<ColorFilterState> stateFilters;

        /**
         * With orig given, both lists are shared with it, not copied.
         */
        StateListState(StateListState orig, ColorStateListDrawable owner, Resources res) {
            if (orig != null) {
                this.stateSets = orig.stateSets;
                this.stateFilters = orig.stateFilters;
            } else {
                stateSets = new ArrayList<int[]>();
                stateFilters = new ArrayList<ColorFilterState>();
            }
        }

        int addStateSet(int[] stateSet, ColorFilterState filter) {
            // The returned position is the index the new entry gets. It matches the index of its
            // filter, because both lists grow together.
            final int pos = stateSets.size();
            stateSets.add(stateSet);
            stateFilters.add(filter);
            return pos;
        }

        private int indexOfStateSet(int[] stateSet) {
            final ArrayList<int[]> stateSets = this.stateSets;
            final int N = stateSets.size();
            for (int i = 0; i < N; i++) {
                if (StateSet.stateSetMatches(stateSets.get(i), stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        protected int getChildCount() {
            return stateSets.size();
        }

        protected ColorFilterState getStateFilterByIndex(int thePosition) {
            final ArrayList<ColorFilterState> states = this.stateFilters;
            // Returns null for -1, the value a failed lookup yields.
            if (thePosition >= 0 && thePosition < states.size()) {
                return states.get(thePosition);
            }
            return null;
        }
    }
}
