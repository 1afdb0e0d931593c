/*
 * Accepts only the exact words true or false once surrounding whitespace is stripped, stores them
 * unquoted, and sends its options to the visitor's boolean row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class BooleanKind extends ValueKind {
    @Override
    String normalize(String text) {
        var value = text.strip();
        // Case matters here: "True" or "FALSE" is rejected.
        if (!value.equals("true") && !value.equals("false"))
            throw new IllegalArgumentException("expected true or false");
        return value;
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitBoolean(option);
    }
}
