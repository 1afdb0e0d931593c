package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Origin of a text edit.
 */
public final class TextEditOrigin extends NamedOrdinal {

    /** Typed input. */
    public static final TextEditOrigin TYPED = new TextEditOrigin("TYPED", 0);

    /** Input method edit. */
    public static final TextEditOrigin INPUT_METHOD = new TextEditOrigin("INPUT_METHOD", 1);

    /** Clipboard edit. */
    public static final TextEditOrigin CLIPBOARD = new TextEditOrigin("CLIPBOARD", 2);

    /** Semantic edit. */
    public static final TextEditOrigin SEMANTIC = new TextEditOrigin("SEMANTIC", 3);

    /** Undo. */
    public static final TextEditOrigin UNDO = new TextEditOrigin("UNDO", 4);

    /** Redo. */
    public static final TextEditOrigin REDO = new TextEditOrigin("REDO", 5);

    // The same origins under the names the text controls use.

    public static final TextEditOrigin KEYBOARD = TYPED;

    public static final TextEditOrigin USER = TYPED;

    public static final TextEditOrigin PASTE = CLIPBOARD;

    public static final TextEditOrigin ASSISTIVE = SEMANTIC;

    public static final TextEditOrigin ACCESSIBILITY = SEMANTIC;

    private TextEditOrigin(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns all origins.
     *
     * @return cloned array, fresh on every call
     */
    /** The origin's name, as used in task names. */
    public String label() {
        return getName();
    }

    /** {@link #label()} under another name. */
    public String key() {
        return label();
    }

    public static TextEditOrigin[] values() {
        // Returns a copy so callers cannot reorder or null out ALL.
        return ALL.clone();
    }

    /**
     * Looks up an origin by name.
     *
     * @param name origin name
     * @return the matching origin
     * @throws IllegalArgumentException if no origin has the given name
     */
    public static TextEditOrigin fromName(String name) {
        // Linear scan; a name that matches nothing throws rather than returning null.
        for (var value : ALL) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown text edit origin: " + name);
    }

    /**
     * Order must match the ordinals 0-5. It must also stay below the constants, because static
     * fields initialize in textual order and an earlier ALL would hold nulls.
     */
    private static final TextEditOrigin[] ALL = { TextEditOrigin.TYPED, TextEditOrigin.INPUT_METHOD,
            TextEditOrigin.CLIPBOARD, TextEditOrigin.SEMANTIC, TextEditOrigin.UNDO, TextEditOrigin.REDO };

}
