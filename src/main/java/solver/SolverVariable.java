/*
 * Represents one solver variable: its index, kind, nine strength values used by goal rows, an
 * optional fixed constant, and the rows that reference it. Rows register through addReference.
 * setConstantValue and updateAllRows push a change to every registered row and then empty the
 * list. compareTo orders variables by index.
 */
package solver;

import androidx.constraintlayout.core.LinearSystem;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public boolean inGoal;
    public boolean isConstant;
    public float constantValue;
    public int index = -1;
    public int kind;
    public int pivotIndex = -1;
    public int rowCount;
    public int state;
    public int usageCount;
    /**
     * Nine strengths, read from slot 8 down by PriorityGoalRow.pickPivot.
     */
    public final float[] values = new float[9];
    public final float[] values2 = new float[9];
    /**
     * Rows that reference this variable, live in slots 0 to rowCount-1; the array grows by
     * doubling.
     */
    public ArrayRow[] rows = new ArrayRow[16];

    public SolverVariable(int kind) {
        this.kind = kind;
    }

    /**
     * Ignores a row that is already present; otherwise appends it, doubling capacity when full, so
     * the 17th row grows the array from 16 to 32.
     */
    public final void addReference(ArrayRow row) {
        int i = 0;
        while (true) {
            int i2 = this.rowCount;
            if (i >= i2) {
                ArrayRow[] oldRows = this.rows;
                if (i2 >= oldRows.length) {
                    this.rows = Arrays.copyOf(oldRows, oldRows.length * 2);
                }
                ArrayRow[] currentRows = this.rows;
                int i3 = this.rowCount;
                currentRows[i3] = row;
                this.rowCount = i3 + 1;
                return;
            }
            if (this.rows[i] != row) {
                i++;
            } else {
                return;
            }
        }
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Negative when this index is lower, zero when the indexes are equal.
        return this.index - ((SolverVariable) obj).index;
    }

    /**
     * Removes the first match by shifting later entries left; a row that is not present leaves the
     * list unchanged.
     */
    public final void removeReference(ArrayRow row) {
        int i = this.rowCount;
        int i2 = 0;
        while (true) {
            if (i2 >= i) {
                return;
            }
            if (this.rows[i2] == row) {
                while (true) {
                    int i3 = this.rowCount;
                    if (i2 < i3 - 1) {
                        ArrayRow[] currentRows = this.rows;
                        int i4 = i2 + 1;
                        currentRows[i2] = currentRows[i4];
                        i2 = i4;
                    } else {
                        this.rowCount = i3 - 1;
                        return;
                    }
                }
            } else {
                i2++;
            }
        }
    }

    /**
     * Returns the variable to an unused state: kind 5, index and pivotIndex -1, no references,
     * inGoal cleared and all strengths zero.
     */
    public final void reset() {
        this.kind = 5;
        this.index = -1;
        this.pivotIndex = -1;
        this.state = 0;
        this.constantValue = 0.0f;
        this.isConstant = false;
        int i = this.rowCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.rows[i2] = null;
        }
        this.rowCount = 0;
        this.usageCount = 0;
        this.inGoal = false;
        Arrays.fill(this.values, 0.0f);
    }

    /**
     * Each row is told through updateFromVariable, looping over the count read before the loop.
     * All references are then dropped without nulling their slots.
     */
    public final void setConstantValue(LinearSystem system, float constantValue) {
        this.constantValue = constantValue;
        this.isConstant = true;
        int i = this.rowCount;
        this.pivotIndex = -1;
        for (int i2 = 0; i2 < i; i2++) {
            this.rows[i2].updateFromVariable(system, this, false);
        }
        this.rowCount = 0;
    }

    /**
     * Passes row to updateFromRow on every referencing row, then drops all references.
     */
    public final void updateAllRows(LinearSystem system, ArrayRow row) {
        int i = this.rowCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.rows[i2].updateFromRow(system, row, false);
        }
        this.rowCount = 0;
    }

    @Override
    public final String toString() {
        return "" + this.index;
    }
}
