package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.List;

/** Splitting of the small text forms a form writes inside property values. */
final class FormSyntax {

    private FormSyntax() {
    }

    /**
     * Splits a key sequence at '+' and white space, for example {@code "CONTROL+S"} into CONTROL
     * and S and {@code "double shift"} into double and shift. A '+' where a key is expected is the
     * key itself, so {@code "CONTROL++"} gives CONTROL and +.
     */
    static List<String> splitKeySequence(String sequence) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean expectKey = true;
        for (int i = 0; i < sequence.length(); i++) {
            char c = sequence.charAt(i);
            if (Character.isWhitespace(c)) {
                flush(tokens, current);
                continue;
            }
            if (c == '+' && !(expectKey && current.isEmpty())) {
                flush(tokens, current);
                expectKey = true;
                continue;
            }
            current.append(c);
            expectKey = false;
        }
        flush(tokens, current);
        return tokens;
    }

    private static void flush(List<String> tokens, StringBuilder current) {
        if (!current.isEmpty()) {
            tokens.add(current.toString());
            current.setLength(0);
        }
    }
}
