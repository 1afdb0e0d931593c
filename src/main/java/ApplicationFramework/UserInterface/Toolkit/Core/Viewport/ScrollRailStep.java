package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * The two step buttons at the ends of a scroll rail.
 */
public abstract class ScrollRailStep extends NamedOrdinal {

    /**
     * The step button at the rail's leading end.
     */
    public static final ScrollRailStep LEADING = new LeadingStep("LEADING", 0);

    /**
     * The step button at the rail's trailing end.
     */
    public static final ScrollRailStep TRAILING = new TrailingStep("TRAILING", 1);

    /** The values, in declaration order, for {@link #values()}. */
    private static final ScrollRailStep[] VALUES = {LEADING, TRAILING};

    /**
     * Name the button.
     *
     * @param name    a short, human-readable name
     * @param ordinal its place among the buttons
     */
    ScrollRailStep(String name, int ordinal) {
        // Package-private, so only the buttons declared in this package exist.
        super(name, ordinal);
    }

    /**
     * Where the button starts along the rail, with the
     * {@linkplain ViewportMath#DEFAULT_GAP default gap} at the rail's ends.
     */
    public final int length(int innerLength, int reserve) {
        return length(innerLength, reserve, ViewportMath.DEFAULT_GAP);
    }

    /**
     * Where the button starts along a rail of {@code innerLength}, for a
     * button of {@code reserve} kept {@code extent} off the rail's end.
     */
    public abstract int length(int innerLength, int reserve, int extent);

    /** {@link #length(int, int)} under another name. */
    public final int position(int innerLength, int reserve) {
        return length(innerLength, reserve);
    }

    /** {@link #length(int, int, int)} under another name. */
    public final int position(int innerLength, int reserve, int extent) {
        return length(innerLength, reserve, extent);
    }

    /**
     * The direction the button steps in: {@code -1} for the leading button,
     * {@code +1} for the trailing one.
     */
    public abstract int direction();

    /**
     * Copy the buttons held in this enumeration.
     *
     * @return a copy of the buttons held in this enumeration.
     */
    public static ScrollRailStep[] values() {
        // A copy, so callers cannot change the shared array.
        return VALUES.clone();
    }

    /**
     * Find the button with the given name.
     *
     * @param name the name of the button.
     * @return the button with the given name.
     */
    public static ScrollRailStep fromName(String name) {
        // Exact, case-sensitive match on the name. An unknown name throws rather than yielding
        // null.
        for (ScrollRailStep button : VALUES) {
            if (button.getName().equals(name)) {
                return button;
            }
        }
        throw new IllegalArgumentException("Unknown scroll rail step button: " + name);
    }
}
