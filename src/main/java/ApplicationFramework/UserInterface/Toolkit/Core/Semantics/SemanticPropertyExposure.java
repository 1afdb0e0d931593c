/*
 * Fixed set of three exposure constants, STRUCTURE, STATE and CONTENT, with ordinals 0 to 2
 * matching their order in VALUES; values and parse both read that array.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public final class SemanticPropertyExposure extends NamedOrdinal {
    public static final SemanticPropertyExposure STRUCTURE = new SemanticPropertyExposure("STRUCTURE", 0);
    public static final SemanticPropertyExposure STATE = new SemanticPropertyExposure("STATE", 1);
    public static final SemanticPropertyExposure CONTENT = new SemanticPropertyExposure("CONTENT", 2);

    private static final SemanticPropertyExposure[] VALUES = {
            STRUCTURE,
            STATE,
            CONTENT
    };

    private SemanticPropertyExposure(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns a copy, so callers cannot reorder or replace entries of the shared array.
     */
    public static SemanticPropertyExposure[] values() {
        return VALUES.clone();
    }

    /**
     * Matches names exactly and case-sensitively; any string with no match throws
     * IllegalArgumentException.
     */
    public static SemanticPropertyExposure parse(String value) {
        for (SemanticPropertyExposure candidate : VALUES) {
            if (candidate.name().equals(value)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException("Unknown semantic property exposure: " + value);
    }
}
