/*
 * Accepts a decimal number from 0 to 1 inclusive and stores it with trailing zeros removed;
 * options of this kind use the visitor's number row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.math.BigDecimal;

/** number in [0,1] */
final class OpacityKind extends ValueKind {
    @Override
    String normalize(String text) {
        var value = text.strip();
        final BigDecimal opacity;
        try {
            opacity = new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("expected a number from 0 to 1");
        }
        // signum and compareTo ignore scale, so "1.000" counts as 1 and is accepted, while "-0.1"
        // and "1.01" are rejected.
        if (opacity.signum() < 0 || opacity.compareTo(BigDecimal.ONE) > 0)
            throw new IllegalArgumentException("expected a number from 0 to 1");

        // For example, "0.50" is stored as "0.5", "1.000" as "1", and "0.00" as "0".
        return opacity.stripTrailingZeros().toPlainString();
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitNumber(option);
    }
}
