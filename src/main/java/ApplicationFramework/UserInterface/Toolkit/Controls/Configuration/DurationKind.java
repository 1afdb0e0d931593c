/*
 * Parses a whole number of milliseconds, rejects anything below 1, and stores the canonical
 * decimal form; options of this kind use the visitor's number row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/** milliseconds, must parse positive Integer */
final class DurationKind extends ValueKind {
    @Override
    String normalize(String text) {
        var value = text.strip();
        final int duration;
        try {
            // parseInt accepts a leading sign but no decimals, and a value outside int range fails
            // here with the same integer message.
            duration = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("expected an integer");
        }
        // Zero and negative values are rejected.
        if (duration < 1)
            throw new IllegalArgumentException("expected a duration of at least 1 millisecond");

        // Re-rendering the parsed value canonicalizes it, so "+0250" is stored as "250".
        return Integer.toString(duration);
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitNumber(option);
    }
}
