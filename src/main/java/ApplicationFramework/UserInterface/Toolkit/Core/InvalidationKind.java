package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The kinds of change an invalidation can describe: {@link #SEMANTICS}, {@link #PAINT}
 * and {@link #LAYOUT}.
 *
 * <p>Kinds are singletons; looking up an unknown name is an error.
 */
public abstract class InvalidationKind extends NamedOrdinal{

    /** A change to what an element means. */
    public static final InvalidationKind SEMANTICS = new SemanticsInvalidationKind(  "SEMANTICS", 0);

    /** A change to what an element draws. */
    public static final InvalidationKind PAINT = new PaintInvalidationKind(      "PAINT", 1);

    /** A change to geometry and position. */
    public static final InvalidationKind LAYOUT = new LayoutInvalidationKind(    "LAYOUT", 2);

    /**
     * All kinds, in ordinal order ({@link #SEMANTICS} then
     * {@link #PAINT} then {@link #LAYOUT}).
     */
    private static final InvalidationKind[] VALUES = new InvalidationKind[] {
        SEMANTICS, PAINT, LAYOUT,
    };

    /**
     * Protected, but values() and forName cover only the three shared kinds.
     */
    protected InvalidationKind(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * {@return whether this kind propagates upward}
     */
    public abstract boolean propagatesUpward();

    /**
     * {@return whether this kind needs a repaint}
     */
    public abstract boolean needsRepaint();

    /**
     * {@return whether this kind needs a relayout}
     */
    public abstract boolean needsRelayout();

    /**
     * Returns a copy of all values.
     */
    public static InvalidationKind[] values() {
        // The copy keeps callers from reordering the shared table.
        return VALUES.clone();
    }

    /**
     * Returns the value with the given {@code name}.
     *
     * @throws IllegalArgumentException if no value has that name
     */
    public static InvalidationKind forName(String name) {
        // The match is exact and case-sensitive. A null or unknown name ends in
        // IllegalArgumentException.
        for (InvalidationKind value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown invalidation kind: " + name);
    }

    /** The outcome of this kind alone, created on first use. */
    private Outcome root;
    
    /** Outcomes of this kind paired with another kind, keyed by that kind's identity. */
    private final Map<InvalidationKind, Outcome> journals = new IdentityHashMap<>();

    /**
     * Synchronized on this kind, so concurrent first calls still create a single Outcome and every
     * caller receives that same instance.
     */
    final synchronized Outcome rootJournal() {
        if (root == null) {
            root = new Outcome(this);
        }
        return root;
    }

    /**
     * Returns the outcome of this kind paired with {@code second}, created on first use
     * and cached afterwards.
     */
    synchronized Outcome journalFor(InvalidationKind second) {
        final InvalidationKind other = Objects.requireNonNull(second, "second");
        final Outcome existing = journals.get(other);
        if (existing != null) {
            return existing;
        }
        final Outcome fresh = new Outcome(this, other);
        journals.put(other, fresh);
        return fresh;
    }

}
