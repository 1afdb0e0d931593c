package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * A token reference as written, {@code token("name")}: the token's name, or the raw text when
 * the reference is malformed and so not valid.
 */
record ConfigScalar(String text, boolean valid) implements StyleVariant {

    String getText() {
        return text;
    }

    boolean isValid() {
        return valid;
    }

    /** Same as {@link #getText}. */
    String reference() {
        return text;
    }

    /** Same as {@link #isValid}. */
    boolean isRequired() {
        return valid;
    }
}
