package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds where the JSON value starting at an index of config text sits, and where each entry of an
 * inline table sits, without building the value. Malformed text throws
 * IllegalArgumentException.
 */
final class TracksSyntax {

    private final String text;
    private int index;

    TracksSyntax(String text, int start) {
        this.text = text;
        this.index = start;
    }

    /** The span of the value at the start index. */
    UniformGridDefinition parse() {
        skipWhitespace();
        int start = index;
        if (index >= text.length()) {
            throw new IllegalArgumentException("expected a value at " + start);
        }
        char first = text.charAt(index);
        List<TrackGridDefinition> entries = new ArrayList<>();
        if (first == '{') {
            index++;
            skipWhitespace();
            if (!consume('}')) {
                do {
                    skipWhitespace();
                    int entryStart = index;
                    String key = readString();
                    skipWhitespace();
                    expect(':');
                    entries.add(new TrackGridDefinition(key, entryStart, parse()));
                    skipWhitespace();
                } while (consume(','));
                expect('}');
            }
        } else if (first == '[') {
            index++;
            skipWhitespace();
            if (!consume(']')) {
                do {
                    parse();
                    skipWhitespace();
                } while (consume(','));
                expect(']');
            }
        } else if (first == '"') {
            readString();
        } else {
            // A number or literal runs to the next delimiter.
            while (index < text.length() && ",}]\r\n\t ".indexOf(text.charAt(index)) < 0) {
                index++;
            }
            if (index == start) {
                throw new IllegalArgumentException("expected a value at " + start);
            }
        }
        return new UniformGridDefinition(start, index, entries);
    }

    /** Reads a quoted string and returns it decoded. */
    private String readString() {
        int open = index;
        expect('"');
        StringBuilder decoded = new StringBuilder();
        while (index < text.length()) {
            char c = text.charAt(index++);
            if (c == '"') {
                return decoded.toString();
            }
            if (c != '\\') {
                decoded.append(c);
                continue;
            }
            if (index >= text.length()) {
                break;
            }
            char escaped = text.charAt(index++);
            switch (escaped) {
                case 'b' -> decoded.append('\b');
                case 'f' -> decoded.append('\f');
                case 'n' -> decoded.append('\n');
                case 'r' -> decoded.append('\r');
                case 't' -> decoded.append('\t');
                case 'u' -> {
                    if (index + 4 > text.length()) {
                        throw new IllegalArgumentException("incomplete Unicode escape at " + index);
                    }
                    decoded.append((char) Integer.parseInt(text.substring(index, index + 4), 16));
                    index += 4;
                }
                default -> decoded.append(escaped);
            }
        }
        throw new IllegalArgumentException("unterminated string at " + open);
    }

    private void skipWhitespace() {
        while (index < text.length() && " \t\r\n".indexOf(text.charAt(index)) >= 0) {
            index++;
        }
    }

    private boolean consume(char expected) {
        if (index < text.length() && text.charAt(index) == expected) {
            index++;
            return true;
        }
        return false;
    }

    private void expect(char expected) {
        if (!consume(expected)) {
            throw new IllegalArgumentException("expected '" + expected + "' at " + index);
        }
    }
}
