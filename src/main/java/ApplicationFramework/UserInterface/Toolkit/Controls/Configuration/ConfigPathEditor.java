/*
 * Sets or removes the value at a dotted key path in configuration text, and a null new value means
 * removal. rewrite scans the text line by line, skipping blank lines and # comments, until it
 * finds a key whose segments are a prefix of the path. An exact match is edited in place. A
 * shorter match has its value parsed as an inline table, which renderPath descends by the
 * remaining segments. With no match the key is appended as a new line, unless the edit is a
 * removal.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class ConfigPathEditor {

    /**
     * The path is copied, so later changes to the caller's list do not reach the edit; an empty
     * path is rejected.
     */
    ConfigPathEditor(String original, List<String> path, String newSource) {
        this.text = original;
        this.path = List.copyOf(path);
        this.value = newSource;
        if (path.isEmpty()) {
            throw new IllegalArgumentException("A property path is required");
        }
        for (String segment : this.path) {
            Objects.requireNonNull(segment, "path segment");
        }
    }

    String rewrite() {
        KeyScanner scanner = new KeyScanner();
        int lineStart = 0;

        // Scan line by line for the first key that is a prefix of the path.
        while (lineStart < text.length()) {
            int lineEnd = lineStart;
            while (lineEnd < text.length()
                && text.charAt(lineEnd) != '\r' && text.charAt(lineEnd) != '\n') {
                lineEnd++;
            }
            // next steps past a \r, a \n or a \r\n pair, so line excludes the terminator and next
            // is where the following line begins.
            int next = lineEnd;
            if (next < text.length() && text.charAt(next) == '\r') {
                next++;
            }
            if (next < text.length() && text.charAt(next) == '\n') {
                next++;
            }

            String line = text.substring(lineStart, lineEnd);
            String trimmed = line.stripLeading();
            if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                int equalsIndex = KeyScanner.keyEnd(line, 0);
                String keyText = line.substring(0, equalsIndex).strip();
                List<String> segments = scanner.find("theme", keyText, 1, 1).values().orElseThrow();

                if (matchesPrefix(path, segments)) {
                    int valueStart = lineStart + equalsIndex + 1;
                    while (valueStart < lineEnd && whitespaceAt(text, valueStart)) {
                        valueStart++;
                    }

                    int valueEnd = lineEnd;
                    while (valueEnd > valueStart && whitespaceAt(text, valueEnd - 1)) {
                        valueEnd--;
                    }

                    // Removal cuts the whole line together with its terminator; setting swaps only
                    // the trimmed value text, keeping the key and the spacing around it.
                    if (path.size() == segments.size()) {
                        if (value == null) {
                            return splice(lineStart, next, "");
                        }
                        return splice(valueStart, valueEnd, value);
                    }

                    UniformGridDefinition value = new TracksSyntax(text, valueStart).parse();
                    return renderPath(value, segments.size());
                }
            }

            lineStart = next;
        }

        if (value == null) {
            return text;
        }

        return formatNewLine();
    }

    private String formatNewLine() {
        String lineTerminator = terminator();
        // A break is added first when the text does not end with one, so "a = 1" with path [b] and
        // value 2 becomes "a = 1\nb = 2\n", given that b is bare.
        boolean needsLeadingBreak = !text.isEmpty()
            && !text.endsWith("\r") && !text.endsWith("\n");
        String prefix = needsLeadingBreak ? lineTerminator : "";
        List<String> renderedSegments = new ArrayList<>();
        for (String segment : path) {
            renderedSegments.add(KeyScanner.isBare(segment) ? segment : quote(segment));
        }
        String keyPathText = String.join(".", renderedSegments);
        return text + prefix + keyPathText + " = " + value + lineTerminator;
    }

    /**
     * Takes the first of \r\n, \r or \n found in the text; text with no breaks gets \n.
     */
    private String terminator() {
        if (text.contains("\r\n")) {
            return "\r\n";
        }
        if (text.contains("\r")) {
            return "\r";
        }
        return "\n";
    }

    private String renderPath(UniformGridDefinition value, int segmentIndex) {
        // Only a value opening with '{' is searched by key; any other value means removal leaves
        // the text alone and setting appends a new top-level line.
        if (text.charAt(value.start) != '{') {
            return this.value == null ? text : formatNewLine();
        }

        String key = path.get(segmentIndex);

        for (int i = 0; i < value.entries.size(); i++) {
            TrackGridDefinition entry = value.entries.get(i);
            if (!entry.key.equals(key)) {
                continue;
            }

            if (segmentIndex + 1 < path.size()) {
                return renderPath(entry.value, segmentIndex + 1);
            }

            if (this.value != null) {
                return splice(entry.value.start, entry.value.end, this.value);
            }

            // One separator goes with the entry: in {a: 1, b: 2}, removing a cuts from a to the
            // start of b, giving {b: 2}; removing b cuts from the end of 1 to the end of 2, giving
            // {a: 1}.
            int start = entry.start;
            int end = entry.value.end;

            if (i + 1 < value.entries.size()) {
                end = value.entries.get(i + 1).start;
            } else if (i > 0) {
                start = value.entries.get(i - 1).value.end;
            }

            return splice(start, end, "");
        }

        if (this.value == null) {
            return text;
        }

        // Deeper segments are wrapped innermost first: for path [p, q, r] with q missing and value
        // 3, the text , "q": {"r": 3} goes before the closing brace, without the comma when the
        // table is empty.
        String insertedValue = this.value;
        for (int i = path.size() - 1; i > segmentIndex; i--) {
            insertedValue = "{" + quote(path.get(i)) + ": " + insertedValue + "}";
        }

        String keyText = quote(key);
        String separator = value.entries.isEmpty() ? "" : ", ";
        String insertion = separator + keyText + ": " + insertedValue;
        return splice(value.end - 1, value.end - 1, insertion);
    }

    private String splice(int start, int end, String replacement) {
        return text.substring(0, start) + replacement + text.substring(end);
    }

    private static boolean matchesPrefix(List<String> fullPath, List<String> prefix) {
        if (fullPath.size() < prefix.size()) {
            return false;
        }

        for (int i = 0; i < prefix.size(); i++) {
            if (!fullPath.get(i).equals(prefix.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Backslash-escapes quotes and backslashes and writes each character below 0x20 as a
     * backslash, a u and four lowercase hex digits, so a tab is written as backslash u0009.
     */
    static String quote(String value) {
        StringBuilder result = new StringBuilder();
        result.append('"');
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '"' || ch == '\\') {
                result.append('\\').append(ch);
            } else if (ch < 0x20) {
                result.append(String.format("\\u%04x", (int) ch));
            } else {
                result.append(ch);
            }
        }
        return result.append('"').toString();
    }

    private static boolean whitespaceAt(String value, int index) {
        return Character.isWhitespace(value.charAt(index));
    }

    private final String text;
    private final List<String> path;
    private final String value;
}
