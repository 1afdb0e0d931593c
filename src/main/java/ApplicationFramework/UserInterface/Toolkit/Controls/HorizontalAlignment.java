package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Horizontal content-alignment strategy: maps an extent to an offset and
 * tells whether the item is stretched.
 */
public abstract class HorizontalAlignment extends NamedOrdinal {

    public static final HorizontalAlignment LEFT = new LeftAlignment("LEFT", 0);
    public static final HorizontalAlignment CENTER = new CenterAlignment("CENTER", 1);
    public static final HorizontalAlignment RIGHT = new RightAlignment("RIGHT", 2);

    /**
     * Order matches the ordinals 0, 1, 2.
     */
    private static final HorizontalAlignment[] VALUES = { LEFT, CENTER, RIGHT };

    protected HorizontalAlignment(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Resolves the offset for the given extent under this strategy.
     *
     * @param extent extent to align within
     * @return offset aligned by this strategy
     */
    public abstract int align(int extent);

    /**
     * Whether this strategy stretches the item.
     *
     * @return {@code true} when the item is stretched
     */
    public boolean isStretch() {
        return false;
    }

    /**
     * Returns a copy, so callers cannot reorder or replace the shared constants.
     */
    public static HorizontalAlignment[] values() {
        return VALUES.clone();
    }

    /**
     * Exact, case-sensitive match on the name; any other name throws IllegalArgumentException.
     */
    public static HorizontalAlignment fromName(String name) {
        for (HorizontalAlignment value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown horizontal content alignment: " + name);
    }
}
