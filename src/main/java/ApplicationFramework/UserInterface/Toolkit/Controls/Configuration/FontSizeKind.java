/*
 * Parses a decimal font size, checks it with ConfigReader.isValidFontSize, and stores its shortest
 * plain decimal form; options of this kind use the visitor's number row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.math.BigDecimal;

final class FontSizeKind extends ValueKind {
    @Override
    String normalize(String text) {
        var value = text.strip();
        final BigDecimal size;
        try {
            // BigDecimal also accepts exponent forms, so "1E1" and "12.50" both parse here.
            size = new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("expected a positive font size");
        }
        if (!ConfigReader.isValidFontSize(size))
            throw new IllegalArgumentException("font size must be positive and within the integer layout range");

        /* round-trip through double and drop trailing zeros */
        return ValueRenderer.doubleText(size.doubleValue());
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitNumber(option);
    }
}
