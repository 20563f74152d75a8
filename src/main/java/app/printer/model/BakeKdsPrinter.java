/*
 * A Serializable value whose equality ignores identity: equals compares exact runtime classes, so
 * null and objects of any other class compare unequal.
 */
package app.printer.model;

import java.io.Serializable;

/**
 * A bake KDS printer as a shop's printer record keeps it (bakeKds). With no fields, every
 * instance equals every other and hashes to 0, so a map holds one.
 */
public final class BakeKdsPrinter implements Serializable {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || BakeKdsPrinter.class != obj.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, since all instances are equal.
        return 0;
    }
}
