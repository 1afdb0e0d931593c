package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * What a control did with a pointer press: the outcome, and whether the control keeps the
 * release for later.
 */
public final class PointerResult {

    private static final PointerResult NONE = new PointerResult(Outcome.NONE, false);

    private final Outcome outcome;
    private final boolean defersRelease;

    private PointerResult(Outcome outcome, boolean defersRelease) {
        this.outcome = outcome;
        this.defersRelease = defersRelease;
    }

    /** The press was not taken. */
    public static PointerResult none() {
        return NONE;
    }

    /** The same as {@link #none()}. */
    public static PointerResult ignore() {
        return NONE;
    }

    /** The press was taken with {@code outcome}. */
    public static PointerResult of(Outcome outcome) {
        return new PointerResult(Objects.requireNonNull(outcome, "outcome"), false);
    }

    /** The same as {@link #of(Outcome)}. */
    public static PointerResult handle(Outcome outcome) {
        return of(outcome);
    }

    public Outcome outcome() {
        return outcome;
    }

    /** Whether the control finishes the press later, when the gesture runs its deferred work. */
    public boolean defersRelease() {
        return defersRelease;
    }
}
