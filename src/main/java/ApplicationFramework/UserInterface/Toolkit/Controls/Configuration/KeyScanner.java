package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the dotted key of a config line: segments joined by '.', each a bare name (a letter or
 * '_', then letters, digits, '_' or '-') or a quoted JSON string.
 */
final class KeyScanner {

    /** The most segments a key holds; the same limit JsonParser puts on value nesting. */
    static final int MAX_DEPTH = 128;

    /** The index of the first '=' of {@code line} from {@code from} outside quotes, else its length. */
    static int keyEnd(String line, int from) {
        boolean quoted = false;
        for (int index = from; index < line.length(); index++) {
            char c = line.charAt(index);
            if (quoted && c == '\\') {
                index++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '=') {
                return index;
            }
        }
        return line.length();
    }

    /** True when {@code segment} can be written without quotes. */
    static boolean isBare(String segment) {
        if (segment.isEmpty()) {
            return false;
        }
        for (int index = 0; index < segment.length(); index++) {
            if (!isNameChar(segment.charAt(index), index == 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The segments of {@code keyText}, which starts at {@code line} and {@code column} of
     * {@code source}, or the problem that stops them.
     */
    ParseResult<List<String>> find(String source, String keyText, int line, int column) {
        DiagnosticList diagnostics = new DiagnosticList();
        List<String> steps = new ArrayList<>();
        int index = 0;
        while (true) {
            index = skipBlanks(keyText, index);
            SourcePosition at = new SourcePosition(source, line, column + index);
            String shown = steps.isEmpty() ? "<root>" : String.join(".", steps);
            if (index >= keyText.length() || keyText.charAt(index) == '.') {
                diagnostics.add("THEME_KEY", shown, at, steps.isEmpty() && index >= keyText.length()
                        ? ConfigurationErrors.KEY_EMPTY : ConfigurationErrors.KEY_TRAILING_DOT);
                return ParseResult.ofDiagnostics(diagnostics.snapshot());
            }
            int end;
            boolean quoted = keyText.charAt(index) == '"';
            if (quoted) {
                end = closingQuote(keyText, index);
                if (end < 0) {
                    diagnostics.add("THEME_KEY", shown, at, ConfigurationErrors.KEY_UNTERMINATED_QUOTE);
                    return ParseResult.ofDiagnostics(diagnostics.snapshot());
                }
                ParseResult<JsonValue> segment = new JsonParser(source, keyText.substring(index, end), line,
                        column + index).parse(shown);
                if (segment.value().isEmpty()) {
                    diagnostics.add("THEME_KEY", shown, at, ConfigurationErrors.KEY_QUOTED_STRING);
                    return ParseResult.ofDiagnostics(diagnostics.snapshot());
                }
                steps.add(((JsonString) segment.value().get().value()).value());
            } else {
                end = index;
                while (end < keyText.length() && isNameChar(keyText.charAt(end), end == index)) {
                    end++;
                }
                if (end == index) {
                    diagnostics.add("THEME_KEY", shown, at, ConfigurationErrors.KEY_UNQUOTED_CHARACTERS);
                    return ParseResult.ofDiagnostics(diagnostics.snapshot());
                }
                steps.add(keyText.substring(index, end));
            }
            if (steps.size() > MAX_DEPTH) {
                diagnostics.add("THEME_KEY", String.join(".", steps), at, ConfigurationErrors.KEY_TOO_DEEP,
                        MAX_DEPTH);
                return ParseResult.ofDiagnostics(diagnostics.snapshot());
            }
            index = skipBlanks(keyText, end);
            if (index >= keyText.length()) {
                return ParseResult.of(List.copyOf(steps), diagnostics.snapshot());
            }
            if (keyText.charAt(index) == '.') {
                index++;
                continue;
            }
            // Right after a bare name a stray character breaks the name; elsewhere a '.' was due.
            SourcePosition after = new SourcePosition(source, line, column + index);
            diagnostics.add("THEME_KEY", String.join(".", steps), after, !quoted && index == end
                    ? ConfigurationErrors.KEY_UNQUOTED_CHARACTERS : ConfigurationErrors.KEY_SEPARATOR);
            return ParseResult.ofDiagnostics(diagnostics.snapshot());
        }
    }

    /** The index just past the quote closing the quoted segment at {@code open}, or -1. */
    private static int closingQuote(String text, int open) {
        for (int index = open + 1; index < text.length(); index++) {
            char c = text.charAt(index);
            if (c == '\\') {
                index++;
            } else if (c == '"') {
                return index + 1;
            }
        }
        return -1;
    }

    private static int skipBlanks(String text, int index) {
        while (index < text.length() && (text.charAt(index) == ' ' || text.charAt(index) == '\t')) {
            index++;
        }
        return index;
    }

    private static boolean isNameChar(char c, boolean first) {
        boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
        return first ? letter : letter || (c >= '0' && c <= '9') || c == '-';
    }
}
