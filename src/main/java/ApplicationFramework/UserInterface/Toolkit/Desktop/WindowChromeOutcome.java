package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/** How far a request to restyle a window's native chrome was fulfilled. */
public abstract class WindowChromeOutcome extends NamedOrdinal {
    /** The restyle was applied. */
    public static final WindowChromeOutcome APPLIED =
        new AppliedOutcome("APPLIED", 0);

    /** The restyle applies at the next launch. */
    public static final WindowChromeOutcome PENDING_NEXT_LAUNCH =
        new PendingNextLaunchOutcome("PENDING_NEXT_LAUNCH", 1);

    /** The restyle is not supported. */
    public static final WindowChromeOutcome UNSUPPORTED =
        new UnsupportedOutcome("UNSUPPORTED", 2);

    /**
     * Each ordinal matches its position here. valueOf searches this array, and values hands out a
     * copy so callers cannot reorder it.
     */
    private static final WindowChromeOutcome[] VALUES = {
        WindowChromeOutcome.APPLIED, WindowChromeOutcome.PENDING_NEXT_LAUNCH,
        WindowChromeOutcome.UNSUPPORTED
    };

    WindowChromeOutcome(String name, int ordinal) {
        super(name, ordinal);
    }

    /** @return whether the restyle was applied */
    public abstract boolean isApplied();

    /** @return whether the restyle was deferred to the next launch */
    public abstract boolean isPendingNextLaunch();

    /** @return whether the restyle is unsupported */
    public abstract boolean isUnsupported();

    /** @return the outcomes, declaration order */
    public static WindowChromeOutcome[] values() {
        return VALUES.clone();
    }

    /** @return the outcome named {@code s}
     *  @throws IllegalArgumentException when none is called {@code s} */
    public static WindowChromeOutcome valueOf(String s) {
        for (WindowChromeOutcome o : VALUES) {
            // This is an exact, case-sensitive match on name. A null name matches nothing and ends
            // in IllegalArgumentException.
            if (o.name().equals(s)) {
                return o;
            }
        }
        throw new IllegalArgumentException("Unknown native window chrome outcome: " + s);
    }
}
