/*
 * Tests the solver's PriorityGoalRow and SolverVariable directly, with no system behind them. The
 * first test substitutes a row definition into a goal and picks the pivot. The second folds a
 * variable's constant value into the rows that use it.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PriorityGoalRowTest {

    private static SolverVariable variable(int index) {
        // The variable is built with no cache, and its index is set by hand so it can be told
        // apart and excluded by position.
        SolverVariable variable = new SolverVariable(0);
        variable.index = index;
        return variable;
    }

    @Test
    public void substitutedGoalSpreadsItsWeightAndTheMostNegativeGoalIsThePivot() {
        SolverVariable x = variable(0);
        SolverVariable y = variable(1);
        SolverVariable z = variable(2);
        PriorityGoalRow goal = new PriorityGoalRow(null);
        // values[3] holds the goal weight that the goal reads and writes, as the later asserts on
        // y and z show.
        x.values[3] = 1f;
        goal.addGoal(x);

        // x = 5 + 2y - z
        ArrayRow definition = new ArrayRow(null);
        definition.variable = x;
        definition.constant = 5f;
        definition.variables.add(y, 2f);
        definition.variables.add(z, -1f);
        // Substituting x = 5 + 2y - z removes x from the goal and adds y with weight 1×2 = 2 and z
        // with 1×(-1) = -1, so the size is 2.
        goal.updateFromRow(null, definition, false);

        assertEquals(2, goal.size);
        assertFalse(x.inGoal);
        assertEquals(2f, y.values[3], 0f);
        assertEquals(-1f, z.values[3], 0f);
        // z has the most negative weight, -1, so it is the pivot. When index 2 is excluded, only y
        // is left, and a positive weight gives no pivot, so the result is null.
        assertSame(z, goal.pickPivot(new boolean[3]));
        assertNull(goal.pickPivot(new boolean[]{false, false, true}));
    }

    @Test
    public void constantVariableIsFoldedIntoTheRowsThatUseIt() {
        SolverVariable y = variable(1);
        ArrayRow row = new ArrayRow(null);
        row.variables.add(y, 2f);
        y.addReference(row);

        // Fixing y at 3 adds 2×3 = 6 to the row's constant, removes y from the row, and drops the
        // row from y's references.
        y.setConstantValue(null, 3f);

        assertEquals(6f, row.constant, 0f);
        assertEquals(0, row.variables.size());
        assertEquals(0, y.rowCount);
    }
}
