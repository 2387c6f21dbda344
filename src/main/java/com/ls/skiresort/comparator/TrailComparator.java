/*
 * Orders trails by status, then by difficulty, then by name ignoring case. A groomed trail whose
 * state is not CLOSED has its state replaced by the app's groomed string resource before ranking.
 * Unequal states follow a fixed priority, and difficulty and name only break ties between states
 * that are equal ignoring case.
 */
package com.ls.skiresort.comparator;

import com.ls.requests.vo.DetailVO;
import com.ls.requests.vo.TrailDetailVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.model.xml.getmap.StatusType;

import java.util.Comparator;

public class TrailComparator implements Comparator<DetailVO> {

    @Override
    public int compare(DetailVO lhsDetail, DetailVO rhsDetail) {
        // Every item must be a TrailDetailVO; any other DetailVO makes the cast throw
        // ClassCastException.
        TrailDetailVO lhs = (TrailDetailVO) lhsDetail;
        TrailDetailVO rhs = (TrailDetailVO) rhsDetail;


        String lhsState = (lhs.getState() == null) ? "N/A" : lhs.getState();
        String rhsState = (rhs.getState() == null) ? "N/A" : rhs.getState();

        // Because of this swap, a groomed OPEN trail no longer ranks with ungroomed OPEN trails,
        // while a groomed CLOSED trail keeps CLOSED.
        if (lhs.isGroomed() && !lhsState.equalsIgnoreCase(StatusType.CLOSED.toString()))
            lhsState = App.getContext().getString(R.string.groomed);

        if (rhs.isGroomed() && !rhsState.equalsIgnoreCase(StatusType.CLOSED.toString()))
            rhsState = App.getContext().getString(R.string.groomed);

        int ordering = lhsState.compareToIgnoreCase(rhsState);
        // The priority for differing states is GROOMED, OPEN, any custom status, CLOSED, then N_A.
        // Two custom statuses keep text order, and states matching none of these keep the
        // case-insensitive text result.
        if (ordering != 0) {
            if (StatusType.isCustomStatus(lhsState) && StatusType.isCustomStatus(rhsState))
                return ordering;                                                    //Sort by status text
            if (lhsState.equalsIgnoreCase(StatusType.GROOMED.toString()))
                return -1;                                                                  //GROOMED at top
            if (rhsState.equalsIgnoreCase(StatusType.GROOMED.toString()))
                return 1;
            if (lhsState.equalsIgnoreCase(StatusType.OPEN.toString()))
                return -1;                                                                  //OPEN next
            if (rhsState.equalsIgnoreCase(StatusType.OPEN.toString()))
                return 1;
            if (StatusType.isCustomStatus(lhsState))
                return -1;                                                                   //Custom STATUS next
            if (StatusType.isCustomStatus(rhsState))
                return 1;
            if (lhsState.equalsIgnoreCase(StatusType.CLOSED.toString()))
                return -1;
            if (rhsState.equalsIgnoreCase(StatusType.CLOSED.toString()))
                return 1;
            if (lhsState.equalsIgnoreCase(StatusType.N_A.toString()))
                return -1;
            if (rhsState.equalsIgnoreCase(StatusType.N_A.toString()))
                return 1;
        }

        // Difficulty is compared with its own compareTo and only when the states are equal
        // ignoring case.
        if (ordering == 0) {
            ordering = lhs.getDifficulty().compareTo(rhs.getDifficulty());
        }

        // Null names count as empty, so they sort before named trails with the same state and
        // difficulty.
        if (ordering == 0) {
            String lhsName = (lhs.getName() == null) ? "" : lhs.getName();
            String rhsName = (rhs.getName() == null) ? "" : rhs.getName();
            ordering = lhsName.compareToIgnoreCase(rhsName);
        }

        return ordering;
    }

}
