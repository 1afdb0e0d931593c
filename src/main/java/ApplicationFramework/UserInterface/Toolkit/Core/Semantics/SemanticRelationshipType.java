/*
 * Enumeration-style constants for the kinds of link a SemanticRelationship carries, with lookup by
 * name through parse.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * A fixed set of five relationship kinds; each ordinal matches its position in VALUES.
 * SemanticRelationship compares these by reference.
 */
public final class SemanticRelationshipType extends NamedOrdinal {
    /**
     * Each constant passes its own name and its position in VALUES. A new constant needs both a
     * matching ordinal and an entry in VALUES, or parse cannot find it.
     */
    public static final SemanticRelationshipType LABELED_BY = new SemanticRelationshipType("LABELED_BY", 0);
    public static final SemanticRelationshipType DESCRIBED_BY = new SemanticRelationshipType("DESCRIBED_BY", 1);
    public static final SemanticRelationshipType ERROR_MESSAGE = new SemanticRelationshipType("ERROR_MESSAGE", 2);
    public static final SemanticRelationshipType CONTROLS = new SemanticRelationshipType("CONTROLS", 3);
    public static final SemanticRelationshipType OWNS = new SemanticRelationshipType("OWNS", 4);

    private static final SemanticRelationshipType[] VALUES = {
            LABELED_BY,
            DESCRIBED_BY,
            ERROR_MESSAGE,
            CONTROLS,
            OWNS
    };

    private SemanticRelationshipType(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns a fresh copy on each call, so callers may modify it without affecting parse.
     */
    public static SemanticRelationshipType[] values() {
        return VALUES.clone();
    }

    /**
     * Exact, case-sensitive name match; an unknown name throws IllegalArgumentException.
     */
    public static SemanticRelationshipType parse(String value) {
        for (SemanticRelationshipType candidate : VALUES) {
            if (candidate.name().equals(value)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException("Unknown semantic relationship type: " + value);
    }
}
