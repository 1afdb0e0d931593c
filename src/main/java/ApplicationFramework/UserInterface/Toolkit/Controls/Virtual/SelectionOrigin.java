/*
 * A closed set of three selection origins, made as NamedOrdinal constants rather than an enum.
 * Each constant's subclass implements applyTo, so apply(palette) picks that origin's palette entry
 * without a switch. values and valueOf mirror the enum lookups over the private VALUES array.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

public abstract class SelectionOrigin extends ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal {

    public static final SelectionOrigin POINTER = new PointerSelectionOrigin("POINTER", 0);

    public static final SelectionOrigin KEYBOARD = new KeyboardSelectionOrigin("KEYBOARD", 1);

    public static final SelectionOrigin SEMANTIC = new SemanticSelectionOrigin("SEMANTIC", 2);

    /**
     * Order matches ordinals 0, 1 and 2 and is the search order for valueOf.
     */
    private static final SelectionOrigin[] VALUES = {POINTER, KEYBOARD, SEMANTIC};

    protected SelectionOrigin(String name, int ordinal) {
        super(name, ordinal);
    }

    public final <T> T apply(SelectionPalette<T> palette) {
        // The null check sits here so no subclass's applyTo ever receives a null palette.
        return applyTo(Objects.requireNonNull(palette, "palette"));
    }

    protected abstract <T> T applyTo(SelectionPalette<T> palette);

    public static SelectionOrigin[] values() {
        // Returns a copy, so callers who change the array leave VALUES intact.
        return VALUES.clone();
    }

    public static SelectionOrigin valueOf(String name) {
        for (SelectionOrigin origin : VALUES) {
            // Comparison uses String.equals, so it is exact and case-sensitive; any name with no
            // match throws IllegalArgumentException.
            if (origin.name().equals(name)) {
                return origin;
            }
        }
        throw new IllegalArgumentException("Unknown virtual table selection origin: " + name);
    }
}
