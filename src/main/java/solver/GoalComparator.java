/*
 * The order comes from subtracting indices: 3 against 5 gives -2, so 3 sorts first.
 */
package solver;

import java.util.Comparator;

/**
 * Orders goal variables by index, lowest first.
 */
public final class GoalComparator implements Comparator<SolverVariable> {
    @Override
    public final int compare(SolverVariable first, SolverVariable second) {
        return first.index - second.index;
    }
}
