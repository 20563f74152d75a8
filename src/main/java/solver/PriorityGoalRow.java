/*
 * Holds a solver goal as a constant plus a list of variables, each carrying nine strength values.
 * The strengths live in each variable's own values array, not in this row. updateFromRow
 * substitutes a row into the goal: it merges the row variable's strengths, scaled by each
 * coefficient, into the goal's variables and drops those that cancel out. pickPivot then picks the
 * goal variable that is led by a negative strength and compares lowest, checking slot 8 first. One
 * cursor object serves as shared scratch for toString, updateFromRow and pickPivot.
 */
package solver;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.LinearSystem;

import java.util.Arrays;

public final class PriorityGoalRow extends ArrayRow {
    /**
     * Live goal variables sit in slots 0 to size-1; slots after that may still hold stale
     * references.
     */
    public SolverVariable[] goals;
    /**
     * Scratch buffer used for re-sorting goals; it is kept at least as long as goals.
     */
    public SolverVariable[] sortedGoals;
    public int size;
    public final RowCursor cursor;

    public final class RowCursor {
        public SolverVariable variable;

        @Override
        public final String toString() {
            // Lists the variable's nine strengths, or none when no variable is set.
            String str = "[ ";
            if (this.variable != null) {
                for (int i = 0; i < 9; i++) {
                    str = new StringBuilder(str).append(this.variable.values[i]).append(" ").toString();
                }
            }
            return new StringBuilder(str).append("] ").append(this.variable).toString();
        }
    }

    @Override // solver.ArrayRow
    public final String toString() {
        String str = " goal -> (" + this.constant + ") : ";
        for (int i = 0; i < this.size; i++) {
            RowCursor rowCursor = this.cursor;
            rowCursor.variable = this.goals[i];
            str = str + rowCursor + " ";
        }
        return str;
    }

    public PriorityGoalRow(Cache cache) {
        super(cache);
        this.goals = new SolverVariable[128];
        this.sortedGoals = new SolverVariable[128];
        this.size = 0;
        this.cursor = new RowCursor();
    }

    @Override // solver.ArrayRow
    public final boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * Substitutes row into this goal. For each variable v with coefficient c in row, v's strengths
     * gain c times the row variable's strengths, and the constant gains c times row.constant. A
     * row with no variable is ignored, and the row variable is removed from the goal at the end.
     */
    @Override // solver.ArrayRow
    public final void updateFromRow(LinearSystem system, ArrayRow row, boolean removeFromDefinition) {
        boolean isPresent;
        SolverVariable rowVariable = row.variable;
        if (rowVariable == null) {
            return;
        }
        ArrayRow.Variables variables = row.variables;
        int currentSize = variables.size();
        for (int i = 0; i < currentSize; i++) {
            SolverVariable variable = variables.getVariable(i);
            float variableValue = variables.getVariableValue(i);
            RowCursor rowCursor = this.cursor;
            rowCursor.variable = variable;
            boolean inGoal = variable.inGoal;
            float[] rowValues = rowVariable.values;
            // Example: a goal variable with strength 2 in slot 0, a row strength of 1 and c = -2
            // gives 2 + 1 × -2 = 0. If every slot ends below 1e-4 in magnitude, the variable
            // leaves the goal.
            if (inGoal) {
                isPresent = true;
                for (int i2 = 0; i2 < 9; i2++) {
                    float[] goalValues = rowCursor.variable.values;
                    float f = goalValues[i2] + (rowValues[i2] * variableValue);
                    goalValues[i2] = f;
                    if (Math.abs(f) < 1.0E-4f) {
                        rowCursor.variable.values[i2] = 0.0f;
                    } else {
                        isPresent = false;
                    }
                }
                if (isPresent) {
                    removeGoal(rowCursor.variable);
                }
                // Reset so that the addGoal step below is skipped for a variable already in the
                // goal.
                isPresent = false;
            } else {
                // A variable new to the goal has its strengths overwritten rather than added to,
                // and it is then added even if all nine are zero.
                for (int i3 = 0; i3 < 9; i3++) {
                    float f2 = rowValues[i3];
                    if (f2 != 0.0f) {
                        float f3 = f2 * variableValue;
                        if (Math.abs(f3) < 1.0E-4f) {
                            f3 = 0.0f;
                        }
                        rowCursor.variable.values[i3] = f3;
                    } else {
                        rowCursor.variable.values[i3] = 0.0f;
                    }
                }
                isPresent = true;
            }
            if (isPresent) {
                addGoal(variable);
            }
            this.constant = (row.constant * variableValue) + this.constant;
        }
        removeGoal(rowVariable);
    }

    /**
     * Scans only the goals whose index is not flagged in arrayOfBoolean. The first candidate is
     * taken only if its highest nonzero slot, counting down from 8, is negative. After that, a
     * candidate replaces the current pick when its value is smaller at the highest slot where the
     * two differ. Returns null when no goal qualifies.
     */
    @Override // solver.ArrayRow
    public final SolverVariable pickPivot(boolean[] arrayOfBoolean) {
        boolean isNegative;
        int i = -1;
        for (int i2 = 0; i2 < this.size; i2++) {
            SolverVariable[] goalArray = this.goals;
            SolverVariable candidate = goalArray[i2];
            if (!arrayOfBoolean[candidate.index]) {
                RowCursor rowCursor = this.cursor;
                rowCursor.variable = candidate;
                if (i != -1) {
                    SolverVariable current = goalArray[i];
                    int i3 = 8;
                    while (true) {
                        if (i3 >= 0) {
                            float f = current.values[i3];
                            float f2 = rowCursor.variable.values[i3];
                            // Example: slots 8 to 3 are equal, and in slot 2 the current pick has
                            // -1 and the candidate -3, so the candidate wins.
                            if (f2 == f) {
                                i3--;
                            } else {
                                isNegative = f2 < f;
                                break;
                            }
                        } else {
                            isNegative = false;
                            break;
                        }
                    }
                    if (isNegative) {
                        i = i2;
                    }
                } else {
                    int i4 = 8;
                    while (true) {
                        if (i4 >= 0) {
                            float f3 = rowCursor.variable.values[i4];
                            if (f3 > 0.0f) {
                                isNegative = false;
                                break;
                            }
                            if (f3 < 0.0f) {
                                isNegative = true;
                                break;
                            }
                            i4--;
                        } else {
                            isNegative = false;
                            break;
                        }
                    }
                    if (isNegative) {
                        i = i2;
                    }
                }
            }
        }
        if (i == -1) {
            return null;
        }
        return this.goals[i];
    }

    /**
     * Appends variable without checking for a duplicate. When the list is full, goals doubles and
     * sortedGoals becomes a copy of it at twice that length.
     */
    public final void addGoal(SolverVariable variable) {
        int i = this.size + 1;
        SolverVariable[] goalArray = this.goals;
        if (i > goalArray.length) {
            SolverVariable[] grownGoals = Arrays.copyOf(goalArray, goalArray.length * 2);
            this.goals = grownGoals;
            this.sortedGoals = Arrays.copyOf(grownGoals, grownGoals.length * 2);
        }
        SolverVariable[] currentGoals = this.goals;
        int i2 = this.size;
        currentGoals[i2] = variable;
        int i3 = i2 + 1;
        this.size = i3;
        if (i3 > 1) {
            int i4 = variable.index;
            // The full re-sort with GoalComparator, done through sortedGoals, runs only when the
            // new index is below that of the previous last entry.
            if (currentGoals[i3 - 2].index > i4) {
                int i5 = 0;
                int i6;
                while (true) {
                    i6 = this.size;
                    if (i5 >= i6) {
                        break;
                    }
                    this.sortedGoals[i5] = this.goals[i5];
                    i5++;
                }
                Arrays.sort(this.sortedGoals, 0, i6, new GoalComparator());
                for (int i7 = 0; i7 < this.size; i7++) {
                    this.goals[i7] = this.sortedGoals[i7];
                }
            }
        }
        // Sets the inGoal flag and registers this row with the variable.
        variable.inGoal = true;
        variable.addReference(this);
    }

    /**
     * Removes the first match by shifting later entries left and clears its inGoal flag; a
     * variable that is not present leaves everything unchanged.
     */
    public final void removeGoal(SolverVariable variable) {
        for (int i = 0; i < this.size; i++) {
            if (this.goals[i] == variable) {
                while (true) {
                    int i2 = this.size;
                    if (i < i2 - 1) {
                        SolverVariable[] goalArray = this.goals;
                        int i3 = i + 1;
                        goalArray[i] = goalArray[i3];
                        i = i3;
                    } else {
                        this.size = i2 - 1;
                        variable.inGoal = false;
                        return;
                    }
                }
            }
        }
    }
}
