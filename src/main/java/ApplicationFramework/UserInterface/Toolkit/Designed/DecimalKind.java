/*
 * Reads decimal property values by checking the syntax by hand before converting to BigDecimal.
 * Only an optional leading minus, digits and at most one point are accepted, with no plus sign,
 * exponent or locale separators. Formatting uses plain notation and never an exponent.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.math.BigDecimal;
import java.util.List;

/** A finite signed decimal with exact numeric identity and UI-culture independent syntax. */
final class DecimalKind extends ValueType<BigDecimal> {

    DecimalKind() {
        super("decimal", 22, BigDecimal.class);
    }

    @Override
    public BigDecimal parse(PropertyValue value) {
        List<String> tokens = value.tokens();
        if (tokens.size() != 1) {
            throw new IllegalArgumentException("expected a decimal number");
        }
        String token = tokens.getFirst();
        if (!isDecimal(token)) {
            throw new IllegalArgumentException("expected a decimal number such as 12.50");
        }
        // BigDecimal keeps the scale as written, so 12.50 stays at scale 2 and formats back as
        // 12.50.
        return new BigDecimal(token);
    }

    @Override
    public String format(BigDecimal value) {
        return value.toPlainString();
    }

    /**
     * Scans after an optional minus, counting digits and recording where the first point is; a
     * second point or any other character fails at once. The final test also rejects a point
     * directly after the sign or at the end: "12.50" passes with four digits and the point at 2,
     * while ".5", "-.5", "5." and "-" all fail.
     */
    private static boolean isDecimal(String token) {
        int index = token.startsWith("-") ? 1 : 0;
        int length = token.length();
        int digits = 0;
        int point = -1;
        while (index < length) {
            char character = token.charAt(index);
            if (character >= '0' && character <= '9') {
                ++digits;
            } else if (character == '.' && point < 0) {
                point = index;
            } else {
                return false;
            }
            ++index;
        }
        return digits > 0 && point != (token.startsWith("-") ? 1 : 0)
                && point != length - 1;
    }
}
