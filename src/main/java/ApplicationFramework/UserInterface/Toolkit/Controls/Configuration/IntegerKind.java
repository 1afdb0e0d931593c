package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/** integer within a range, optionally accepting token(...) */
final class IntegerKind extends ValueKind {
    private final int min;
    private final int max;
    private final boolean allowToken;

    /**
     * @param min
     *            the smallest accepted value
     * @param max
     *            the largest accepted value
     * @param allowToken
     *            whether to accept a token reference
     */
    IntegerKind(int min, int max, boolean allowToken) {
        this.min = min;
        this.max = max;
        this.allowToken = allowToken;
    }

    @Override
    String normalize(String text) {
        // A token reference is checked first and is not held to the range.
        var reference = allowToken ? tokenName(text) : null;
        if (reference != null)
            return tokenFor(reference);
        var value = text.strip();
        final int size;
        try {
            // Text outside the int range fails to parse and gets the parse message, not the range
            // message.
            size = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(allowToken ? "expected an integer or token(\"<name>\")" : "expected an integer");
        }
        if (size < min || size > max) {
            // A max of Integer.MAX_VALUE leaves the upper bound out of the message. Min 1 gives
            // "of at least 1", and min 1 with max 10 gives "from 1 to 10".
            var range = max == Integer.MAX_VALUE ? "of at least " + min : "from " + min + " to " + max;
            throw new IllegalArgumentException("expected an integer " + range);
        }
        /* canonical form: no leading + and no leading zeros */
        return Integer.toString(size);
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitNumber(option);
    }
}
