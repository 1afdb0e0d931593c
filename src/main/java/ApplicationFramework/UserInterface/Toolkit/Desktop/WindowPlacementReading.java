/*
 * Wraps a window placement reported by a backend peer. A reading is either the single shared
 * unknown reading or an observed one built by of, with a positive generation, non-empty normal
 * outer bounds and a state. A reading counts as observed when its bounds are non-null. The
 * generation, normalOuterBounds and state accessors all throw IllegalStateException on the unknown
 * reading, so callers check isObserved first.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/** Logical window placement reported by a backend peer. */
public final class WindowPlacementReading {
    /**
     * Generation 0 and null fields can only come from here, since of rejects both, so no observed
     * reading ever equals UNKNOWN.
     */
    private static final WindowPlacementReading UNKNOWN =
            new WindowPlacementReading(0L, null, null);

    private final long generation;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect normalOuterBounds;
    private final WindowPlacementState state;

    private WindowPlacementReading(
            long generation,
            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect normalOuterBounds,
            WindowPlacementState state) {
        this.generation = generation;
        this.normalOuterBounds = normalOuterBounds;
        this.state = state;
    }

    /** Returns the shared reading for a placement that has not been observed. */
    public static WindowPlacementReading unknown() {
        return UNKNOWN;
    }

    /** Creates an observed logical reading. */
    public static WindowPlacementReading of(
            long generation,
            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect normalOuterBounds,
            WindowPlacementState state) {
        // Zero is left to the unknown reading, so the lowest observed generation is 1.
        if (generation <= 0L) {
            throw new IllegalArgumentException("known generation must be positive");
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect outerBounds =
                Objects.requireNonNull(normalOuterBounds, "normalOuterBounds");
        if (outerBounds.isEmpty()) {
            throw new IllegalArgumentException("normalOuterBounds must not be empty");
        }
        WindowPlacementState checkedState = Objects.requireNonNull(state, "state");
        return new WindowPlacementReading(generation, outerBounds, checkedState);
    }

    public boolean isObserved() {
        return normalOuterBounds != null;
    }

    public long generation() {
        requireObserved();
        return generation;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect normalOuterBounds() {
        requireObserved();
        return normalOuterBounds;
    }

    public WindowPlacementState state() {
        requireObserved();
        return state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowPlacementReading other)) {
            return false;
        }
        // Compares by value, so two separately created readings with the same generation, bounds
        // and state are equal and share a hash code.
        return generation == other.generation
                && Objects.equals(normalOuterBounds, other.normalOuterBounds)
                && Objects.equals(state, other.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(generation, normalOuterBounds, state);
    }

    @Override
    public String toString() {
        // The unknown reading prints a fixed text instead of its zero generation and null fields.
        if (!isObserved()) {
            return "WindowPlacementReading[unknown]";
        }
        return "WindowPlacementReading[generation=" + generation
                + ", normalOuterBounds=" + normalOuterBounds
                + ", state=" + state + "]";
    }

    private void requireObserved() {
        if (!isObserved()) {
            throw new IllegalStateException("window placement has not been observed");
        }
    }
}
