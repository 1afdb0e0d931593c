/*
 * Parses strict JSON text into ConfigNode, JsonArray and scalar variants, wraps the result under a
 * single "value" slot, and records each value's source position by dotted path. parse drives a
 * recursive descent through parseNestedValue and parseValue into the object, array, string, number
 * and literal helpers. These share one cursor (index, line and column), and only readChar advances
 * it. fail records a diagnostic and throws JsonParseException, which unwinds straight back to
 * parse. Duplicate keys are only recorded and parsing continues, but parse still returns no value
 * if any diagnostic exists. parse resets neither the cursor nor the position map, so a second call
 * on the same instance starts at the end of the text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/// Recursive-descent parser for strict JSON that records value positions
/// and duplicate-key diagnostics.
final class JsonParser {

    /**
     * Used only as the source name inside each SourcePosition.
     */
    private final String source;
    private final String text;
    private final DiagnosticList diagnostics = new DiagnosticList();
    private final Map<String, SourcePosition> positions =
            new LinkedHashMap<>();
    /**
     * UTF-16 char offset into text; line and column start at the constructor's values and are
     * counted from there.
     */
    private int index;
    private int line;
    private int column;
    /**
     * Number of values currently open in the recursion, bounded at 128 by parseNestedValue.
     */
    private int depth;
    /**
     * Makes a "\r\n" pair count as one line break: '\r' advances the line and sets this flag, and
     * the following '\n' only resets the column.
     */
    private boolean afterCarriageReturn;

    JsonParser(String source, String text, int line, int column) {
        this.source = source;
        this.text = text;
        this.line = line;
        this.column = column;
    }

    /// Parses one JSON value and all descendant positions.
    ///
    /// Invalid or duplicate-key input returns diagnostics and no partial
    /// value.
    ParseResult<JsonValue> parse(String rootPath) {
        // Input over 1,048,576 chars is refused before any character is read, with a diagnostic
        // but no exception.
        if (checkInputSize(rootPath)) {
            return ParseResult.ofDiagnostics(diagnostics.snapshot());
        }
        try {
            skipWhitespace();
            // The root position is taken after leading whitespace, so it points at the first
            // character of the value.
            SourcePosition position = currentPosition();
            StyleVariant value = parseNestedValue(rootPath);
            skipWhitespace();
            // Only whitespace may follow the root value; "1 2" fails with trailing content at the
            // "2".
            requireEndOfInput(rootPath);
            Map<String, StyleVariant> slots =
                    new LinkedHashMap<>();
            slots.put("value", value);
            ConfigNode root = new ConfigNode(slots);
            // Duplicate keys add diagnostics without throwing, so this check is what turns them
            // into a result with no value.
            if (diagnostics.hasEntries()) {
                return ParseResult.ofDiagnostics(diagnostics.snapshot());
            }
            return ParseResult.of(new JsonValue(root, positions, position),
                    diagnostics.snapshot());
        } catch (JsonParseException exception) {
            return ParseResult.ofDiagnostics(diagnostics.snapshot());
        }
    }

    private StyleVariant parseNestedValue(String path) {
        // The check runs before the increment and the root enters at depth 0, so 128 nested values
        // are accepted and the 129th fails.
        if (depth >= 128) {
            fail("JSON_NESTING_DEPTH", displayPath(path),
                    ConfigurationErrors.VALUE_TOO_DEEP,
                    128);
        }
        depth++;
        try {
            return parseValue(path);
        } finally {
            depth--;
        }
    }

    private StyleVariant parseValue(String path) {
        skipWhitespace();
        SourcePosition position = currentPosition();
        // The position is stored before dispatch, so a value that later fails still has an entry.
        // A repeated key stores the same path again, and its later position replaces the earlier
        // one.
        positions.put(path, position);
        if (isAtEnd()) {
            fail("JSON_VALUE_EXPECTED", path,
                    ConfigurationErrors.VALUE_EXPECTED);
        }
        char cp = peekChar();
        if (cp == '{') {
            return parseObject(path);
        } else if (cp == '[') {
            return parseArray(path);
        } else if (cp == '"') {
            String value = parseString(path);
            return new JsonString(value);
        } else if (cp == 't') {
            expectLiteral("true", path);
            return new JsonBoolean(true);
        } else if (cp == 'f') {
            expectLiteral("false", path);
            return new JsonBoolean(false);
        } else if (cp == 'n') {
            expectLiteral("null", path);
            return NoVariant.INSTANCE;
        } else if (cp != '-' && !isDigit(cp)) {
            fail("JSON_VALUE_EXPECTED", path,
                    ConfigurationErrors.VALUE_KIND_EXPECTED);
            // fail always throws, so this line never runs; it lets the branch end without a return
            // value.
            throw new AssertionError("unreachable");
        }
        return parseNumber(path);
    }

    private ConfigNode parseObject(String path) {
        readChar();
        skipWhitespace();
        Map<String, StyleVariant> slots =
                new LinkedHashMap<>();
        // An empty object is handled before the loop so the loop can require a key first; a
        // trailing comma, as in {"a":1,}, fails at the key check.
        if (consumeChar('}')) {
            return new ConfigNode(slots);
        }
        while (true) {
            skipWhitespace();
            if (isAtEnd() || peekChar() != '"') {
                fail("JSON_OBJECT_KEY", displayPath(path),
                        ConfigurationErrors.OBJECT_KEY);
            }
            // The position is taken before the opening quote is read, so a duplicate-key
            // diagnostic points at the start of the key.
            SourcePosition keyPosition = currentPosition();
            String key = parseString(path);
            skipWhitespace();
            expectChar(':', path, ConfigurationErrors.OBJECT_COLON);
            String childPath = joinPath(path, key);
            StyleVariant value = parseNestedValue(childPath);
            // The duplicate check runs after the value is parsed, so the value is still
            // syntax-checked. The later value replaces the earlier one, keeping the first
            // insertion order; {"a":1,"a":2} records JSON_DUPLICATE_KEY and ends with no value.
            if (slots.containsKey(key)) {
                diagnostics.add("JSON_DUPLICATE_KEY", displayPath(childPath),
                        keyPosition, ConfigurationErrors.OBJECT_DUPLICATE);
            }
            slots.put(key, value);
            skipWhitespace();
            if (consumeChar('}')) {
                return new ConfigNode(slots);
            }
            expectChar(',', path, ConfigurationErrors.OBJECT_SEPARATOR);
        }
    }

    private JsonArray parseArray(String path) {
        readChar();
        skipWhitespace();
        List<StyleVariant> elements = new ArrayList<>();
        if (consumeChar(']')) {
            return new JsonArray(elements);
        }
        while (true) {
            // Element paths append an index without a dot, so the third element of "list" is
            // "list[2]" and the elements of a root array are "[0]", "[1]" and so on.
            elements.add(parseNestedValue(path + "[" + elements.size() + "]"));
            skipWhitespace();
            if (consumeChar(']')) {
                return new JsonArray(elements);
            }
            // "[1 2]" fails here at the separator, while "[1,]" fails in parseValue because ']'
            // cannot start a value.
            expectChar(',', path, ConfigurationErrors.ARRAY_SEPARATOR);
        }
    }

    private JsonNumber parseNumber(String path) {
        // The scan checks the grammar character by character, then BigDecimal parses the scanned
        // slice; for example "-0.5e+3" is accepted.
        int start = index;
        consumeChar('-');
        // A lone "-" at end of input is reported as incomplete; "-x" instead fails in skipDigits
        // with the integer-digit problem.
        if (isAtEnd()) {
            fail("JSON_NUMBER", displayPath(path),
                    ConfigurationErrors.NUMBER_INCOMPLETE);
        }
        if (consumeChar('0')) {
            // Leading zeros are rejected, so "01" fails, while "0", "0.5" and "0e1" pass.
            if (!isAtEnd() && isDigit(peekChar())) {
                fail("JSON_NUMBER", displayPath(path),
                        ConfigurationErrors.NUMBER_LEADING_ZERO);
            }
        } else {
            skipDigits(path, ConfigurationErrors.NUMBER_INTEGER_DIGIT);
        }
        if (consumeChar('.')) {
            skipDigits(path, ConfigurationErrors.NUMBER_FRACTION_DIGIT);
        }
        if (!isAtEnd() && (peekChar() == 'e' || peekChar() == 'E')) {
            readChar();
            if (!isAtEnd() && (peekChar() == '+' || peekChar() == '-')) {
                readChar();
            }
            skipDigits(path, ConfigurationErrors.NUMBER_EXPONENT_DIGIT);
        }
        String text = this.text.substring(start, index);
        // The length limit is checked only after the whole token is scanned.
        if (text.length() > 4096) {
            fail("JSON_NUMBER_RANGE", displayPath(path),
                    ConfigurationErrors.NUMBER_TOO_LONG,
                    4096);
        }
        try {
            return new JsonNumber(new BigDecimal(text));
        } catch (NumberFormatException exception) {
            fail("JSON_NUMBER", displayPath(path),
                    ConfigurationErrors.NUMBER_INVALID);
            throw new AssertionError(exception);
        } catch (IllegalArgumentException exception) {
            fail("JSON_NUMBER_RANGE", displayPath(path),
                    ConfigurationErrors.NUMBER_CANONICAL_LIMIT);
            throw new AssertionError(exception);
        }
    }

    private void skipDigits(String path, ThemeProblemKind problem) {
        int start = index;
        while (!isAtEnd() && isDigit(peekChar())) {
            readChar();
        }
        // No digits where some are required fails with the caller's problem kind, for example "1."
        // (fraction) or "1e" (exponent).
        if (index == start) {
            fail("JSON_NUMBER", displayPath(path), problem);
        }
    }

    private String parseString(String path) {
        expectChar('"', path, ConfigurationErrors.STRING_EXPECTED);
        StringBuilder value = new StringBuilder();
        while (true) {
            if (isAtEnd()) {
                fail("JSON_STRING_END", displayPath(path),
                        ConfigurationErrors.STRING_UNTERMINATED);
            }
            char cp = readChar();
            if (cp == '"') {
                break;
            }
            // Raw characters below 0x20, such as a literal tab or newline, must be escaped. The
            // backslash (0x5C) is above this range, so checking here does not block escapes.
            if (cp < 0x20) {
                fail("JSON_STRING_CONTROL", displayPath(path),
                        ConfigurationErrors.STRING_CONTROL);
            }
            if (cp != '\\') {
                value.append(cp);
                continue;
            }
            if (isAtEnd()) {
                fail("JSON_STRING_ESCAPE", displayPath(path),
                        ConfigurationErrors.STRING_ESCAPE_INCOMPLETE);
            }
            char escaped = readChar();
            if (escaped == '"' || escaped == '\\' || escaped == '/') {
                value.append(escaped);
            } else if (escaped == 'b') {
                value.append('\b');
            } else if (escaped == 'f') {
                value.append('\f');
            } else if (escaped == 'n') {
                value.append('\n');
            } else if (escaped == 'r') {
                value.append('\r');
            } else if (escaped == 't') {
                value.append('\t');
            } else if (escaped == 'u') {
                value.append(parseUnicodeEscape(path));
            } else {
                fail("JSON_STRING_ESCAPE", displayPath(path),
                        ConfigurationErrors.STRING_ESCAPE_UNSUPPORTED);
            }
        }
        String decoded = value.toString();
        if (!UnicodeValidator.isValid(decoded)) {
            fail("JSON_STRING_UNICODE", displayPath(path),
                    ConfigurationErrors.STRING_UNICODE);
        }
        return decoded;
    }

    private char parseUnicodeEscape(String path) {
        int scalar = 0;
        // Exactly four hex digits are read; for "00e9", 0, 0, then 14 and 14*16+9 = 233 give 'é'.
        for (int current = 0; current < 4; current++) {
            if (isAtEnd()) {
                fail("JSON_UNICODE_ESCAPE", displayPath(path),
                        ConfigurationErrors.UNICODE_ESCAPE_INCOMPLETE);
            }
            int digit = hexValue(readChar());
            if (digit < 0) {
                fail("JSON_UNICODE_ESCAPE", displayPath(path),
                        ConfigurationErrors.UNICODE_ESCAPE_HEXADECIMAL);
            }
            scalar = scalar * 16 + digit;
        }
        // Four hex digits reach at most 0xFFFF, so the cast to char loses nothing.
        return (char) scalar;
    }

    private void expectLiteral(String literal, String path) {
        for (int current = 0; current < literal.length(); current++) {
            // Only the literal's own characters are checked, so "tru" at end and "trux" fail here,
            // while "nullx" passes and fails later on the character after it.
            if (isAtEnd() || readChar() != literal.charAt(current)) {
                fail("JSON_LITERAL", displayPath(path),
                        ConfigurationErrors.LITERAL_INVALID);
            }
        }
    }

    private void requireEndOfInput(String path) {
        if (!isAtEnd()) {
            fail("JSON_TRAILING_CONTENT", displayPath(path),
                    ConfigurationErrors.VALUE_TRAILING_CONTENT);
        }
    }

    private void expectChar(char expected, String path,
            ThemeProblemKind problem) {
        // The character is consumed even when it is wrong, so the reported position lies just
        // after the offending character.
        if (isAtEnd() || readChar() != expected) {
            fail("JSON_SYNTAX", displayPath(path), problem);
        }
    }

    private boolean consumeChar(char expected) {
        if (!isAtEnd() && peekChar() == expected) {
            readChar();
            return true;
        }
        return false;
    }

    private void skipWhitespace() {
        while (!isAtEnd()) {
            char cp = peekChar();
            // Only the four JSON whitespace characters are skipped; any other character, including
            // a form feed, stops the skip.
            if (cp != ' ' && cp != '\t' && cp != '\r' && cp != '\n') {
                return;
            }
            readChar();
        }
    }

    private char peekChar() {
        // Callers test isAtEnd first; peeking at the end would throw
        // StringIndexOutOfBoundsException.
        return text.charAt(index);
    }

    private char readChar() {
        char cp = text.charAt(index++);
        if (cp == '\r') {
            line++;
            // Columns are 1-based, so the first character after a line break is column 1.
            column = 1;
            afterCarriageReturn = true;
        } else if (cp == '\n') {
            if (!afterCarriageReturn) {
                line++;
            }
            column = 1;
            afterCarriageReturn = false;
        } else {
            column++;
            afterCarriageReturn = false;
        }
        return cp;
    }

    private boolean checkInputSize(String path) {
        // The limit counts chars, not bytes.
        if (text.length() <= 1048576) {
            return false;
        }
        SourcePosition position = currentPosition();
        diagnostics.add("JSON_INPUT_SIZE", path, position,
                ConfigurationErrors.INPUT_TOO_LONG,
                1048576);
        return true;
    }

    private boolean isAtEnd() {
        return index >= text.length();
    }

    private SourcePosition currentPosition() {
        return new SourcePosition(source, line, column);
    }

    private void fail(String key, String path, ThemeProblemKind problem,
            Object... arguments) {
        // The position is wherever the cursor stands at failure, which may be partway through a
        // token rather than at the start of the value.
        SourcePosition position = currentPosition();
        diagnostics.add(key, path, position, problem, arguments);
        // Throwing guarantees that no caller continues after fail, which is why the AssertionError
        // lines are unreachable.
        throw new JsonParseException();
    }

    private static boolean isDigit(char value) {
        return value >= '0' && value <= '9';
    }

    private static int hexValue(char value) {
        if (value >= '0' && value <= '9') {
            return value - '0';
        } else if (value >= 'A' && value <= 'F') {
            return value - 'A' + 10;
        } else if (value >= 'a' && value <= 'f') {
            return value - 'a' + 10;
        } else {
            // -1 marks a non-hex character; parseUnicodeEscape tests for it.
            return -1;
        }
    }

    private static String joinPath(String parent, String child) {
        // An empty parent yields the bare key, so the root's child "a" is "a" and its child "b" is
        // "a.b".
        return parent.isEmpty() ? child : parent + "." + child;
    }

    private static String displayPath(String path) {
        // Only the diagnostic text uses "<root>"; positions are keyed by the raw path.
        return path.isEmpty() ? "<root>" : path;
    }
}
