package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

/**
 * Semantic underline appearance declared by compositions.
 */
public abstract class UnderlineStyle extends NamedOrdinal {
    /** No underline. */
    public static final UnderlineStyle NONE = new QuaternaryResultCommand("NONE", 0);
    /** Gray underline. */
    public static final UnderlineStyle GRAY = new TertiaryResultCommand("GRAY", 1);
    /** Dotted underline. */
    public static final UnderlineStyle DOTTED = new PrimaryResultCommand("DOTTED", 2);
    /** Dashed underline. */
    public static final UnderlineStyle DASHED = new DashedUnderline("DASHED", 3);
    /** Single underline. */
    public static final UnderlineStyle SINGLE = new CommandDispatcher("SINGLE", 4);
    /** Double underline. */
    public static final UnderlineStyle DOUBLE = new SecondaryResultCommand("DOUBLE", 5);

    /**
     * Ordinal order. values() and valueOf() read only this array, so a new style must be added
     * here.
     */
    private static final UnderlineStyle[] VALUES = {
            NONE,
            GRAY,
            DOTTED,
            DASHED,
            SINGLE,
            DOUBLE
    };

    protected UnderlineStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Dispatches this state to a render visitor.
     *
     * @param palette render visitor
     * @param <T> value supported by the visitor
     * @return selected value
     */
    public final <T> T resolve(RenderVisitor<T> palette) {
        // A null visitor throws NullPointerException before dispatch.
        return apply(Objects.requireNonNull(palette, "palette"));
    }

    /**
     * Protected so callers go through resolve(), which carries the null check.
     */
    protected abstract <T> T apply(RenderVisitor<T> palette);

    /**
     * Returns a fresh array of all composition underline styles.
     *
     * @return all style instances
     */
    public static UnderlineStyle[] values() {
        // Returns a copy so callers cannot reorder the shared array.
        return VALUES.clone();
    }

    /**
     * Resolves an underline style by its stored Java name.
     *
     * @param name stored style name
     * @return matching style
     */
    public static UnderlineStyle valueOf(String name) {
        // Exact, case-sensitive name match. A null or unknown name throws
        // IllegalArgumentException.
        for (UnderlineStyle value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown composition underline: " + name);
    }
}
