/*
 * Holds one row of a linear system as a constant plus a list of variable-value pairs, with the
 * defined variable kept apart in variable. updateFromRow and updateFromVariable rewrite the row by
 * substitution. They keep Variables free of near-zero entries and tell each newly used variable
 * through addReference. pickPivot then chooses the variable to pivot on next.
 */
package solver;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.LinearSystem;

import java.util.ArrayList;

/**
 * A row of the solver: variable = constant + the sum of value * variable over its variables. The
 * variables a row takes in by substitution are told about it (SolverVariable.addReference).
 */
public class ArrayRow {
    public SolverVariable variable;
    public float constant;
    public final Variables variables = new Variables();

    /**
     * The row's variables and their values, in the order they were added.
     */
    public static final class Variables {
        /**
         * list and values are parallel: entry i of one always belongs to entry i of the other, so
         * add and remove change both at the same index.
         */
        public final ArrayList<SolverVariable> list = new ArrayList<>();
        public final ArrayList<Float> values = new ArrayList<>();

        public int size() {
            return this.list.size();
        }

        public SolverVariable getVariable(int index) {
            return this.list.get(index);
        }

        public float getVariableValue(int index) {
            return this.values.get(index);
        }

        /**
         * Adds value to the variable's value; a sum within 1e-4 of zero drops the variable.
         */
        public void add(SolverVariable variable, float value) {
            // indexOf finds at most one entry, because add inserts a variable only when it is not
            // already present.
            int index = this.list.indexOf(variable);
            if (index < 0) {
                this.list.add(variable);
                this.values.add(value);
                return;
            }
            float sum = this.values.get(index) + value;
            // For example, 0.5 plus -0.49995 sums to 0.00005, which is below 1e-4, so the variable
            // leaves the row instead of keeping a tiny value.
            if (Math.abs(sum) < 1.0E-4f) {
                this.list.remove(index);
                this.values.remove(index);
            } else {
                this.values.set(index, sum);
            }
        }

        /**
         * Takes the variable out and returns its value, 0 when it is not in the row.
         */
        public float remove(SolverVariable variable) {
            int index = this.list.indexOf(variable);
            if (index < 0) {
                return 0.0f;
            }
            this.list.remove(index);
            return this.values.remove(index);
        }
    }

    public ArrayRow(Cache cache) {
    }

    public boolean isEmpty() {
        return this.variable == null && this.constant == 0.0f && this.variables.size() == 0;
    }

    /**
     * Replaces row.variable in this row by its definition, row.
     */
    public void updateFromRow(LinearSystem system, ArrayRow row, boolean removeFromDefinition) {
        // If this row does not use row.variable, remove gives 0 and the method returns before
        // touching any reference.
        float value = this.variables.remove(row.variable);
        if (value == 0.0f) {
            return;
        }
        // For example, with 2·x in this row and row saying x = 3 + 1·y, the constant grows by 6
        // and y gains 2.
        this.constant += row.constant * value;
        for (int i = 0; i < row.variables.size(); i++) {
            SolverVariable rowVariable = row.variables.getVariable(i);
            this.variables.add(rowVariable, row.variables.getVariableValue(i) * value);
            rowVariable.addReference(this);
        }
        if (removeFromDefinition) {
            row.variable.removeReference(this);
        }
    }

    /**
     * Replaces a variable that became constant by its constantValue.
     */
    public void updateFromVariable(LinearSystem system, SolverVariable variable, boolean removeFromDefinition) {
        // A variable absent from the row adds 0 to the constant, yet its reference is still
        // removed when removeFromDefinition is set.
        this.constant += this.variables.remove(variable) * variable.constantValue;
        if (removeFromDefinition) {
            variable.removeReference(this);
        }
    }

    /**
     * The variable with the most negative value whose index is not marked in exclude, or null.
     */
    public SolverVariable pickPivot(boolean[] exclude) {
        SolverVariable pivot = null;
        // exclude must have an entry for every candidate's index. Starting the minimum at 0 lets
        // only negative values qualify, and on a tie the earlier variable in list order is kept.
        float lowest = 0.0f;
        for (int i = 0; i < this.variables.size(); i++) {
            SolverVariable candidate = this.variables.getVariable(i);
            float value = this.variables.getVariableValue(i);
            if (value < lowest && !exclude[candidate.index]) {
                lowest = value;
                pivot = candidate;
            }
        }
        return pivot;
    }
}
