/*
 * Validates a single grid-track size written as auto, a positive fixed length, or a share n*, with
 * a ceiling on n set per instance; the value is kept as text. Parsing joins the tokens, validates
 * them and returns the text, and formatting validates again before stripping.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

/** One grid-track size: auto, a positive fixed length, or a share. */
final class TrackSizeKind extends ValueType<String> {
    /** The largest share accepted. */
    private final int maxShare;

    /**
     * CommonParts passes 1_000_000 as the ceiling for its general child size and 1 for the
     * share-limited one.
     */
    TrackSizeKind(String name, int id, int maxShare) {
        super(name, id, String.class);
        this.maxShare = maxShare;
    }

    @Override
    public String parse(PropertyValue value) {
        // The whole joined text is what validate checks and what parse returns.
        String name = String.join(" ", value.tokens());
        validate(name);
        return name;
    }

    @Override
    public <R> R accept(ValueVisitor<R> visitor) {
        return visitor.visitText();
    }

    @Override
    public void validate(String value) {
        super.validate(value);
        // The checks use the stripped text, while validate leaves the caller's value unchanged.
        String name = value.strip();
        if (!isSize(name)) {
            throw new IllegalArgumentException(
                    "expected one size: auto, a positive fixed length such as 120, or a share such as 1*");
        }
        // The size must also parse as a grid track.
        TrackGridDefinition.parse(name);
        // Applies the share ceiling: with a ceiling of 1, 1* passes and 2* is refused with this
        // message; with 1_000_000, 3* passes.
        if (name.endsWith("*")
                && Integer.parseInt(name.substring(0, name.length() - 1)) > maxShare) {
            throw new IllegalArgumentException(
                    "expected auto, a positive fixed length, or 1*; a larger share has no meaning here");
        }
    }

    @Override
    public String format(String value) {
        // Validating again means stored text that is invalid throws instead of being written out.
        validate(value);
        return value.strip();
    }

    /**
     * auto is accepted directly. Otherwise a trailing star is removed and PropertyNameRules must
     * accept the rest as a positive length, so both 120 and 120* pass this step.
     */
    private static boolean isSize(String name) {
        if (name.equals("auto")) {
            return true;
        }
        String length = name.endsWith("*") ? name.substring(0, name.length() - 1) : name;
        return PropertyNameRules.isPositiveLength(length);
    }
}
