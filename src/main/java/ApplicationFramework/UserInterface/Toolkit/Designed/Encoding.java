package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The limits a form is read within: characters of text, nesting depth of controls and number of
 * nodes.
 */
public record Encoding(int maxCharacters, int maxNesting, int maxNodes) {

    /** The limits forms are read with unless the caller gives others. */
    public static final Encoding DEFAULT = new Encoding(4 * 1024 * 1024, 64, 65_536);

    /** The limits a built form is held to; the same as {@link #DEFAULT}. */
    public static final Encoding LIMITS = DEFAULT;

    public Encoding {
        if (maxCharacters < 1 || maxNesting < 1 || maxNodes < 1) {
            throw new IllegalArgumentException("read limits must be positive");
        }
    }

    public int maxChars() {
        return maxCharacters;
    }

    public int maxDepth() {
        return maxNesting;
    }

    public int maxControls() {
        return maxNodes;
    }
}
