/*
 * Holds one equation of a linear system, read as constantVariable = constantValue + sum of
 * coefficient times variable, with the coefficients kept in variableRow. Builder methods add
 * target and error terms. pickPivotCandidate and updatePivot choose a left-hand variable and solve
 * the row for it. The update methods then substitute fixed values or other rows into the right
 * side, and they flag both the row and the LinearSystem once only a constant remains.
 */
package app.core;

import java.util.ArrayList;

public class ArrayRow
{
    /**
     * The variable this row defines. It stays null until updatePivot sets one, and toString prints
     * it as 0 while it is null.
     */
    public SolverVariable constantVariable;
    public float constantValue;
    public final ArrayList variables;
    public boolean isSimpleDefinition;
    public final VariableValues variableRow;

    public ArrayRow(final SolverCache cache) {
        this.constantVariable = null;
        this.constantValue = 0.0f;
        this.variables = new ArrayList();
        this.isSimpleDefinition = false;
        this.variableRow = new VariableValues(this, cache);
    }

    /**
     * Adds two new error variables, both created with the same n, one at +1 and one at -1.
     */
    public final void addSingleError(final LinearSystem system, final int n) {
        final SolverVariable positiveError = system.createErrorVariable(n);
        this.variableRow.put(positiveError, 1.0f);
        final SolverVariable negativeError = system.createErrorVariable(n);
        this.variableRow.put(negativeError, -1.0f);
    }

    /**
     * The coefficient signs follow the sign of n, and the absolute value of n becomes the
     * constant; an n of 0 keeps the current constant. Example: n = -5 gives constant 5 with
     * variable +1, target -1, error +1, while n = 5 gives constant 5 with -1, +1, -1.
     */
    public final void addGreaterOrEqualError(final SolverVariable variable, SolverVariable target, SolverVariable error, int n) {
        int negated = 0;
        if (n != 0) {
            if (n < 0) {
                negated = 1;
                n *= -1;
            }
            this.constantValue = n;
        }
        final VariableValues variableRow = this.variableRow;
        if (negated == 0) {
            variableRow.put(variable, -1.0f);
            this.variableRow.put(target, 1.0f);
            this.variableRow.put(error, -1.0f);
        }
        else {
            variableRow.put(variable, 1.0f);
            this.variableRow.put(target, -1.0f);
            this.variableRow.put(error, 1.0f);
        }
    }

    /**
     * Same as addGreaterOrEqualError except that the error sign is flipped: -1, +1, +1 for n >= 0
     * and +1, -1, -1 for n < 0.
     */
    public final void addLessOrEqualError(final SolverVariable variable, SolverVariable target, SolverVariable error, int n) {
        int negated = 0;
        if (n != 0) {
            if (n < 0) {
                negated = 1;
                n *= -1;
            }
            this.constantValue = n;
        }
        final VariableValues variableRow = this.variableRow;
        if (negated == 0) {
            variableRow.put(variable, -1.0f);
            this.variableRow.put(target, 1.0f);
            this.variableRow.put(error, 1.0f);
        }
        else {
            variableRow.put(variable, 1.0f);
            this.variableRow.put(target, -1.0f);
            this.variableRow.put(error, -1.0f);
        }
    }

    public SolverVariable pickPivot(final boolean[] array) {
        return this.pickPivotCandidate(array, null);
    }

    public boolean isEmpty() {
        return this.constantVariable == null && this.constantValue == 0.0f && this.variableRow.size() == 0;
    }

    /**
     * Keeps the most negative coefficient among variables of type 3 or 4 that are neither flagged
     * in array (indexed by variable id) nor equal to exclude. It returns null when no variable
     * qualifies. Example: eligible coefficients -2 and -5 pick the variable with -5.
     */
    public final SolverVariable pickPivotCandidate(final boolean[] array, final SolverVariable exclude) {
        final int count = this.variableRow.size();
        float minValue = 0.0f;
        SolverVariable pivot = null;
        for (int i = 0; i < count; ++i) {
            final float value = this.variableRow.getValueAt(i);
            if (value < 0.0f) {
                final SolverVariable candidate = this.variableRow.getVariableAt(i);
                if ((array == null || !array[candidate.id]) && candidate != exclude) {
                    final int type = candidate.type;
                    if ((type == 3 || type == 4) && value < minValue) {
                        pivot = candidate;
                        minValue = value;
                    }
                }
            }
        }
        return pivot;
    }

    /**
     * Any previous left variable first moves into the terms at -1, which gives 0 = constant +
     * terms - old. The pivot's term is then removed, and the constant and every coefficient are
     * divided by n, the pivot's coefficient negated. Example: 0 = 6 - 2p + x gives n = 2 and p = 3
     * + 0.5x. A coefficient of exactly -1 skips the division.
     */
    public final void updatePivot(final SolverVariable constantVariable) {
        if (this.constantVariable != null) {
            this.variableRow.put(this.constantVariable, -1.0f);
            this.constantVariable.definitionId = -1;
            this.constantVariable = null;
        }
        final float n = this.variableRow.remove(constantVariable, true) * -1.0f;
        this.constantVariable = constantVariable;
        if (n == 1.0f) {
            return;
        }
        this.constantValue /= n;
        final VariableValues variableRow = this.variableRow;
        int i = variableRow.head;
        int n2 = 0;
        // Walks the map's linked entries from head through next, visiting at most count of them.
        while (i != -1 && n2 < variableRow.count) {
            final float[] values = variableRow.values;
            values[i] /= n;
            i = variableRow.next[i];
            ++n2;
        }
    }

    /**
     * Acts only on a variable with a final value, folding its term into the constant: a
     * coefficient of 2 and a value of 3 add 6. The flag b goes to the map's remove, and when it is
     * true this row is also unlinked from the variable.
     */
    public final void updateFromFinalVariable(final LinearSystem system, final SolverVariable variable, final boolean b) {
        if (variable.isFinalValue) {
            final float factor = this.variableRow.get(variable);
            this.constantValue += variable.computedValue * factor;
            this.variableRow.remove(variable, b);
            if (b) {
                variable.removeFromRow(this);
            }
            if (this.variableRow.size() == 0) {
                this.isSimpleDefinition = true;
                system.hasSimpleDefinition = true;
            }
        }
    }

    /**
     * Replaces arrayRow's left variable with that row's definition. The variable's coefficient
     * here is the factor, and arrayRow's terms and constant are added scaled by it. Example: 2y,
     * with y = 1 + x, becomes 2x and adds 2 to the constant.
     */
    public void updateFromRow(final LinearSystem system, final ArrayRow arrayRow, final boolean b) {
        final VariableValues variableRow = this.variableRow;
        variableRow.getClass();
        final float factor = variableRow.get(arrayRow.constantVariable);
        variableRow.remove(arrayRow.constantVariable, b);
        final VariableValues variableRow2 = arrayRow.variableRow;
        for (int count = variableRow2.size(), i = 0; i < count; ++i) {
            final SolverVariable variable = variableRow2.getVariableAt(i);
            variableRow.add(variable, variableRow2.get(variable) * factor, b);
        }
        this.constantValue += arrayRow.constantValue * factor;
        if (b) {
            arrayRow.constantVariable.removeFromRow(this);
        }
        // Unlike updateFromFinalVariable, this also requires a left variable before it marks a
        // simple definition.
        if (this.constantVariable != null && this.variableRow.size() == 0) {
            this.isSimpleDefinition = true;
            system.hasSimpleDefinition = true;
        }
    }

    /**
     * Prints the row as left = constant followed by signed terms, e.g. "v = - a + 2.0 b" for
     * constant 0 and coefficients -1 and 2. Zero coefficients are skipped, a coefficient of 1
     * prints no number, and a row with nothing on the right ends in 0.0.
     */
    @Override
    public String toString() {
        String str = "";
        if (this.constantVariable == null) {
            str = str + "0";
        }
        else {
            str = str + this.constantVariable;
        }
        String concat = str.concat(" = ");
        boolean hasTerms = false;
        if (this.constantValue != 0.0f) {
            concat = ListUtils.builderOf(concat).append(this.constantValue).toString();
            hasTerms = true;
        }
        final int count = this.variableRow.size();
        for (int n = 0; n < count; ++n) {
            final SolverVariable variable = this.variableRow.getVariableAt(n);
            if (variable != null) {
                float f = this.variableRow.getValueAt(n);
                if (f != 0.0f) {
                    final String string = variable.toString();
                    if (!hasTerms) {
                        if (f < 0.0f) {
                            concat = StringHelper.concat(concat, "- ");
                            f *= -1.0f;
                        }
                    }
                    else if (f > 0.0f) {
                        concat = StringHelper.concat(concat, " + ");
                    }
                    else {
                        concat = StringHelper.concat(concat, " - ");
                        f *= -1.0f;
                    }
                    if (f == 1.0f) {
                        concat = StringHelper.concat(concat, string);
                    }
                    else {
                        concat = concat + f + " " + string;
                    }
                    hasTerms = true;
                }
            }
        }
        if (!hasTerms) {
            concat = StringHelper.concat(concat, "0.0");
        }
        return concat;
    }
}
