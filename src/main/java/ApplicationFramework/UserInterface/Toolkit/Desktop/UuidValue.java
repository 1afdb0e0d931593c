/*
 * Holds a UUID as its two 64-bit halves, so instances compare, hash and serialize by those two
 * longs alone. random draws from UUID.randomUUID, and toString rebuilds a java.util.UUID to print
 * the standard 8-4-4-4-12 hexadecimal form.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.io.Serializable;
import java.util.UUID;

/** An immutable, serializable 128-bit UUID value. */
public final class UuidValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long mostSignificantBits;
    private final long leastSignificantBits;

    private UuidValue(long mostSignificantBits, long leastSignificantBits) {
        this.mostSignificantBits = mostSignificantBits;
        this.leastSignificantBits = leastSignificantBits;
    }

    /** Generates a new random UUID value. */
    public static UuidValue random() {
        var uuid = UUID.randomUUID();
        return of(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
    }

    /** Creates a UUID value from its two 64-bit halves. */
    public static UuidValue of(long mostSignificantBits, long leastSignificantBits) {
        return new UuidValue(mostSignificantBits, leastSignificantBits);
    }

    public long getMostSignificantBits() {
        return mostSignificantBits;
    }

    public long getLeastSignificantBits() {
        return leastSignificantBits;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UuidValue value)) {
            return false;
        }
        // Equality needs both halves to match exactly, and the instanceof pattern also rejects
        // null.
        return mostSignificantBits == value.mostSignificantBits
                && leastSignificantBits == value.leastSignificantBits;
    }

    @Override
    public int hashCode() {
        // Mixes both halves, so values that differ in one half usually hash differently; halves 0
        // and 1 give 31 * 0 + 1 = 1.
        return 31 * Long.hashCode(mostSignificantBits) + Long.hashCode(leastSignificantBits);
    }

    @Override
    public String toString() {
        return new UUID(mostSignificantBits, leastSignificantBits).toString();
    }
}
