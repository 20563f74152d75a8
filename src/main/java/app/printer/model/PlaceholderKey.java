package app.printer.model;

import java.io.Serializable;

/**
 * With no fields, every instance equals every other and hashes to 0, so a map holds one.
 */
public final class PlaceholderKey implements Serializable {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || PlaceholderKey.class != obj.getClass()) {
            return false;
        }
        PlaceholderKey that = (PlaceholderKey) obj;
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
