package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

/**
 * Finite family of semantic font faces.
 */
public abstract class FontStyle extends NamedOrdinal {
    /** Regular upright face. */
    public static final FontStyle PLAIN = new PlainFontStyle("PLAIN", 0);
    /** Bold upright face. */
    public static final FontStyle BOLD = new BoldFontStyle("BOLD", 1);
    /** Regular italic face. */
    public static final FontStyle ITALIC = new ItalicFontStyle("ITALIC", 2);
    /** Bold italic face. */
    public static final FontStyle BOLD_ITALIC = new BoldItalicFontStyle("BOLD_ITALIC", 3);
    /**
     * Ordinal order. values() and valueOf() read only this array, so a new style must be added
     * here.
     */
    private static final FontStyle[] VALUES = {
            PLAIN,
            BOLD,
            ITALIC,
            BOLD_ITALIC
    };

    protected FontStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Dispatches this face to the supplied palette.
     *
     * @param palette composed style palette
     * @param <T> style value carried by the palette
     * @return selected style value
     */
    public final <T> T resolve(FontStylePalette<T> palette) {
        // A null palette throws NullPointerException before dispatch.
        return apply(Objects.requireNonNull(palette, "palette"));
    }

    /**
     * Accepts the concrete style at the selected finite state.
     *
     * @param palette composed style palette
     * @param <T> style value carried by the palette
     * @return selected style value
     */
    protected abstract <T> T apply(FontStylePalette<T> palette);

    /**
     * Returns a fresh array of all font styles.
     *
     * @return all style instances
     */
    public static FontStyle[] values() {
        // Returns a copy so callers cannot reorder the shared array.
        return VALUES.clone();
    }

    /**
     * Resolves a style by its stored Java name.
     *
     * @param name stored style name
     * @return matching style
     */
    public static FontStyle valueOf(String name) {
        // Exact, case-sensitive name match. A null or unknown name ends in
        // IllegalArgumentException.
        for (FontStyle value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown font style: " + name);
    }
}
