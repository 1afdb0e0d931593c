package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * The outcome of a pointer request at a point, or none when nothing at the point handled it.
 */
public final class HighlightRange {

    private static final HighlightRange NONE = new HighlightRange(null);

    private final Outcome value;

    private HighlightRange(Outcome value) {
        this.value = value;
    }

    /** A request that nothing handled. */
    public static HighlightRange none() {
        return NONE;
    }

    /** The same as {@link #none()}. */
    public static HighlightRange empty() {
        return NONE;
    }

    /** The same as {@link #none()}. */
    public static HighlightRange unhandled() {
        return NONE;
    }

    /** A request handled with {@code outcome}. */
    public static HighlightRange of(Outcome outcome) {
        return new HighlightRange(Objects.requireNonNull(outcome, "outcome"));
    }

    public boolean isPresent() {
        return value != null;
    }

    /** The same as {@link #isPresent()}. */
    public boolean isHandled() {
        return value != null;
    }

    /**
     * The outcome of a handled request.
     *
     * @throws IllegalStateException when the request was not handled
     */
    public Outcome value() {
        if (value == null) {
            throw new IllegalStateException("no pointer outcome");
        }
        return value;
    }

    /** The outcome of a handled request, or {@link Outcome#NONE}. */
    public Outcome outcome() {
        return value == null ? Outcome.NONE : value;
    }
}
