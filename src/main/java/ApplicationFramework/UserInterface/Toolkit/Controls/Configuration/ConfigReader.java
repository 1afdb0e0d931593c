package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One theme document, read from its text, and the reader its properties parse their values with.
 * <p>
 * A document holds one {@code dotted.key = value} assignment a line; blank lines and lines
 * starting with {@code #} are skipped. A key segment is a name or a quoted string. A value is
 * JSON, or a token reference {@code token("name")}. The header keys are {@code schema-version} (1), {@code id} and, for a
 * theme, {@code extends}; a document without {@code extends} is an overlay. Problems are reported
 * with the line and column of the value they concern.
 */
final class ConfigReader extends ThemeProblemFactory {

    /** The longest document read, in characters; the same limit JsonParser puts on one value. */
    private static final int MAX_INPUT_LENGTH = 1048576;


    private final String sourceName;
    private final ConfigNode root;
    private final Map<String, SourcePosition> positions;
    private final String id;
    private final String base;

    private ConfigReader(String sourceName, ConfigNode root, Map<String, SourcePosition> positions,
            String id, String base) {
        this.sourceName = sourceName;
        this.root = root;
        this.positions = positions;
        this.id = id;
        this.base = base;
    }

    /**
     * Reads the document {@code text}, named {@code sourceName} in problems.
     *
     * @throws ThemeConfigurationException listing every syntax and header problem
     */
    static ConfigReader of(String sourceName, String text) {
        DiagnosticList diagnostics = new DiagnosticList();
        DottedPathTree tree = new DottedPathTree();
        Map<String, SourcePosition> positions = new HashMap<>();
        if (text.length() > MAX_INPUT_LENGTH) {
            diagnostics.add("THEME_INPUT_SIZE", "<root>", new SourcePosition(sourceName, 1, 1),
                    ConfigurationErrors.INPUT_TOO_LONG, MAX_INPUT_LENGTH);
            throwIfAny(diagnostics);
        }
        String[] lines = text.split("\r\n|\r|\n", -1);
        for (int index = 0; index < lines.length; index++) {
            readLine(sourceName, lines[index], index + 1, tree, positions, diagnostics);
        }
        throwIfAny(diagnostics);
        ConfigNode root = tree.build();
        ConfigReader header = new ConfigReader(sourceName, root, positions, null, null);
        return new ConfigReader(sourceName, root, positions, header.readIdentity(), header.readBase());
    }

    /** Same as {@link #of}. */
    static ConfigReader parse(String sourceName, String text) {
        return of(sourceName, text);
    }

    /** Reads one {@code key = value} line; blank and {@code #} lines hold nothing. */
    private static void readLine(String sourceName, String line, int lineNumber, DottedPathTree tree,
            Map<String, SourcePosition> positions, DiagnosticList diagnostics) {
        String stripped = line.strip();
        if (stripped.isEmpty() || stripped.startsWith("#")) {
            return;
        }
        int keyStart = line.indexOf(stripped.charAt(0));
        SourcePosition keyPosition = new SourcePosition(sourceName, lineNumber, keyStart + 1);
        int equals = KeyScanner.keyEnd(line, keyStart);
        ParseResult<List<String>> steps = new KeyScanner().find(sourceName,
                line.substring(keyStart, equals).strip(), lineNumber, keyStart + 1);
        if (steps.value().isEmpty()) {
            diagnostics.addAll(steps.diagnostics());
            return;
        }
        String key = String.join(".", steps.value().get());
        // Column of the first character after '=', so the value's positions are those in the line.
        SourcePosition afterKey = new SourcePosition(sourceName, lineNumber, equals + 2);
        if (equals == line.length()) {
            diagnostics.add("THEME_ASSIGNMENT", key, afterKey, ConfigurationErrors.ASSIGNMENT_EQUALS);
            return;
        }
        String valueText = line.substring(equals + 1);
        if (valueText.isBlank()) {
            diagnostics.add("THEME_ASSIGNMENT", key, afterKey, ConfigurationErrors.ASSIGNMENT_VALUE);
            return;
        }
        StyleVariant value = readValue(sourceName, key, valueText, lineNumber, equals + 2, positions,
                diagnostics);
        if (value != null) {
            positions.putIfAbsent(key, keyPosition);
            tree.put(steps.value().get(), value, key, keyPosition, diagnostics);
        }
    }

    /**
     * A token reference, or a JSON value parsed in place so that its positions are those in the
     * document. Returns null after adding a diagnostic.
     */
    private static StyleVariant readValue(String sourceName, String key, String valueText, int line,
            int column, Map<String, SourcePosition> positions, DiagnosticList diagnostics) {
        String value = valueText.strip();
        int offset = valueText.indexOf(value.charAt(0));
        SourcePosition position = new SourcePosition(sourceName, line, column + offset);
        if (value.startsWith("system(") || value.startsWith("resource(")) {
            diagnostics.add("THEME_REFERENCE", key, position, ThemeProblemKind.UNSUPPORTED_REFERENCE);
            return null;
        }
        if (value.startsWith("token(")) {
            int open = offset + "token(".length();
            int close = valueText.lastIndexOf(')');
            ParseResult<JsonValue> argument = close < open ? null
                    : new JsonParser(sourceName, valueText.substring(open, close), line, column + open).parse(key);
            if (argument == null || argument.value().isEmpty()
                    || !(argument.value().get().value() instanceof JsonString name)) {
                diagnostics.add("THEME_REFERENCE", key, position, ConfigurationErrors.REFERENCE_STRING);
                return null;
            }
            return new ConfigScalar(name.value(), !name.value().isBlank());
        }
        ParseResult<JsonValue> result = new JsonParser(sourceName, valueText, line, column).parse(key);
        if (result.value().isEmpty()) {
            diagnostics.addAll(result.diagnostics());
            return null;
        }
        JsonValue json = result.value().get();
        positions.putAll(json.positions());
        return json.value();
    }

    private static void throwIfAny(DiagnosticList diagnostics) {
        if (!diagnostics.hasEntries()) {
            return;
        }
        List<ProblemLocation> problems = new ArrayList<>();
        for (DiagnosticEntry entry : diagnostics.snapshot()) {
            SourcePosition at = entry.position();
            problems.add(new ProblemLocation(at.source(), at.line(), at.column(), entry.path(),
                    entry.message()));
        }
        throw new ThemeConfigurationException(problems);
    }

    private String readIdentity() {
        Integer version = readInteger(root, "schema-version", "schema-version", null);
        if (version == null || version != 1) {
            throw problem("schema-version", ThemeProblemKind.SCHEMA_VERSION);
        }
        String identity = readString(root, "id", "id");
        if (isBlank(identity)) {
            throw problem("id", ThemeProblemKind.REQUIRED_IDENTITY);
        }
        if (identity.startsWith("builtin:")) {
            throw problem("id", ThemeProblemKind.RESERVED_IDENTITY);
        }
        return identity;
    }

    private String readBase() {
        String extendsId = readString(root, "extends", "extends");
        if (extendsId != null && extendsId.isBlank()) {
            throw problem("extends", ThemeProblemKind.BLANK_BASE);
        }
        return extendsId;
    }

    /** The document's identity. */
    String getId() {
        return id;
    }

    /** Same as {@link #getId}. */
    String name() {
        return id;
    }

    /** The identity of the theme this one extends, or null for an overlay. */
    String getExtends() {
        return base;
    }

    /** True when the document names no base and so lays over another theme. */
    boolean isOverlay() {
        return base == null;
    }

    @Override
    String getLayerName() {
        return sourceName;
    }

    /**
     * {@code message} at {@code path}, located at the nearest recorded position on the path (line
     * and column 0 when there is none).
     */
    @Override
    ThemeConfigurationException problem(String path, ConfigErrors message) {
        SourcePosition at = positionOf(path);
        int line = at == null ? 0 : at.line();
        int column = at == null ? 0 : at.column();
        return new ThemeConfigurationException(List.of(new ProblemLocation(sourceName, line, column, path, message)));
    }

    /** Same as {@link #error(ConfigScalar, String)}. */
    ThemeConfigurationException problem(ConfigScalar reference, String path) {
        return error(reference, path);
    }

    private SourcePosition positionOf(String path) {
        String current = path;
        while (true) {
            SourcePosition at = positions.get(current);
            int cut = current.lastIndexOf('.');
            if (at != null || cut < 0) {
                return at;
            }
            current = current.substring(0, cut);
        }
    }

    /** Same as {@link #problem(String, ThemeProblemKind, Object...)}. */
    ThemeConfigurationException error(String path, ThemeProblemKind kind, Object... arguments) {
        return problem(path, kind, arguments);
    }

    /** Same as {@link #problem(String, ConfigErrors)}. */
    ThemeConfigurationException error(String path, ConfigErrors message) {
        return problem(path, message);
    }

    /** An invalid token reference at {@code path}. */
    ThemeConfigurationException error(ConfigScalar scalar, String path) {
        return problem(path, ThemeProblemKind.WHOLE_TOKEN_REFERENCE);
    }

    /** Same as {@link #problem(String, ThemeProblemKind, Object...)}. */
    ThemeConfigurationException errorAt(String path, ThemeProblemKind kind, Object... arguments) {
        return problem(path, kind, arguments);
    }

    /** Same as {@link #problem(String, ConfigErrors)}. */
    ThemeConfigurationException fail(String path, ConfigErrors message) {
        return problem(path, message);
    }

    /** Same as {@link #problem(String, ConfigErrors)}. */
    ThemeConfigurationException messageAt(String path, ConfigErrors message) {
        return problem(path, message);
    }

    /**
     * The object under {@code key}; an empty node when the key is absent.
     *
     * @param path the path of the object, where a value of another kind is reported
     */
    ConfigNode section(ConfigNode parent, String key, String path) {
        StyleVariant value = parent.entries().get(key);
        if (value == null) {
            return new ConfigNode(Map.of());
        }
        if (!(value instanceof ConfigNode node)) {
            throw problem(path, ThemeProblemKind.EXPECTED_OBJECT);
        }
        return node;
    }

    /** Same as {@link #section}. */
    ConfigNode child(ConfigNode parent, String key, String path) {
        return section(parent, key, path);
    }

    /** Same as {@link #section}. */
    ConfigNode childNode(ConfigNode parent, String key, String path) {
        return section(parent, key, path);
    }

    /** Same as {@link #section}. */
    ConfigNode nodeFor(ConfigNode parent, String key, String path) {
        return section(parent, key, path);
    }

    /** Reports the first key of {@code node} that is not in {@code known}, at its own path. */
    void requireKnownKeys(ConfigNode node, Set<String> known, String path) {
        for (String key : node.entries().keySet()) {
            if (!known.contains(key)) {
                throw problem(path + "." + key, ThemeProblemKind.UNKNOWN_PROPERTY);
            }
        }
    }

    /** Same as {@link #requireKnownKeys}. */
    void checkKeys(ConfigNode node, Set<String> known, String path) {
        requireKnownKeys(node, known, path);
    }

    /** Same as {@link #requireKnownKeys}. */
    void checkKnownKeys(ConfigNode node, Set<String> known, String path) {
        requireKnownKeys(node, known, path);
    }

    /** The exact 32-bit integer under {@code key}, or {@code fallback} when it is absent. */
    Integer readInteger(ConfigNode node, String key, String path, Integer fallback) {
        StyleVariant value = node.entries().get(key);
        if (value == null) {
            return fallback;
        }
        if (!(value instanceof JsonNumber number)) {
            throw problem(path, ThemeProblemKind.EXPECTED_INTEGER);
        }
        try {
            return number.value().intValueExact();
        } catch (ArithmeticException notExact) {
            throw problem(path, ThemeProblemKind.EXACT_INTEGER);
        }
    }

    /** Same as {@link #readInteger}. */
    Integer read(ConfigNode node, String key, String path, Integer fallback) {
        return readInteger(node, key, path, fallback);
    }

    /** Same as {@link #readInteger}. */
    Integer intAt(ConfigNode node, String key, String path, Integer fallback) {
        return readInteger(node, key, path, fallback);
    }

    /** Same as {@link #readInteger}. */
    Integer optionalInteger(ConfigNode node, String key, String path, Integer fallback) {
        return readInteger(node, key, path, fallback);
    }

    /** The number from 0 to 1 under {@code key}, or null when it is absent. */
    Float readFloat(ConfigNode node, String key, String path) {
        StyleVariant value = node.entries().get(key);
        if (value == null) {
            return null;
        }
        if (!(value instanceof JsonNumber number) || number.value().compareTo(BigDecimal.ZERO) < 0
                || number.value().compareTo(BigDecimal.ONE) > 0) {
            throw problem(path, ThemeProblemKind.EXPECTED_FRACTION);
        }
        return number.value().floatValue();
    }

    /** Same as {@link #readFloat}. */
    Float getFloat(ConfigNode node, String key, String path) {
        return readFloat(node, key, path);
    }

    /** The font size under {@code key}, or null when it is absent. */
    Double readDouble(ConfigNode node, String key, String path) {
        StyleVariant value = node.entries().get(key);
        if (value == null) {
            return null;
        }
        // A theme's only decimal other than a fraction is a font size.
        if (!(value instanceof JsonNumber number) || !isValidFontSize(number.value())) {
            throw problem(path, ThemeProblemKind.FONT_SIZE);
        }
        return number.value().doubleValue();
    }

    /** The string under {@code key}, or {@code fallback} when it is absent. */
    String readOptionalString(ConfigNode node, String key, String path, String fallback) {
        StyleVariant value = node.entries().get(key);
        if (value == null) {
            return fallback;
        }
        if (!(value instanceof JsonString text)) {
            throw problem(path, ThemeProblemKind.EXPECTED_STRING);
        }
        return text.value();
    }

    /** The string under {@code key}, or null when it is absent. */
    String readString(ConfigNode node, String key, String path) {
        return readOptionalString(node, key, path, null);
    }

    /** Same as {@link #readOptionalString}. */
    String stringValue(ConfigNode node, String key, String path, String fallback) {
        return readOptionalString(node, key, path, fallback);
    }

    /** Same as {@link #readOptionalString}. */
    String getString(ConfigNode node, String key, String path, String fallback) {
        return readOptionalString(node, key, path, fallback);
    }

    /** The true or false under {@code key}, or null when it is absent. */
    Boolean getBoolean(ConfigNode node, String key, String path) {
        StyleVariant value = node.entries().get(key);
        if (value == null) {
            return null;
        }
        if (!(value instanceof JsonBoolean flag)) {
            throw problem(path, ThemeProblemKind.EXPECTED_FLAG);
        }
        return flag.value();
    }

    /** The {@code "#AARRGGBB"} colour under {@code key}, or null when it is absent. */
    ArgbColor readArgb(ConfigNode node, String key, String path) {
        StyleVariant value = node.entries().get(key);
        if (value == null) {
            return null;
        }
        if (!(value instanceof JsonString text) || !isColor(text.value())) {
            throw problem(path, ThemeProblemKind.EXPECTED_COLOR);
        }
        return new ArgbColor(Integer.parseUnsignedInt(text.value().substring(1), 16));
    }

    /** Same as {@link #readArgb}. */
    ArgbColor colorAt(ConfigNode node, String key, String path) {
        return readArgb(node, key, path);
    }

    /** Same as {@link #readArgb}. */
    ArgbColor getColor(ConfigNode node, String key, String path) {
        return readArgb(node, key, path);
    }

    /** True for null, empty or whitespace-only text. */
    static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    /** True for {@code #} followed by exactly eight hex digits. */
    static boolean isColor(String text) {
        return text.length() == 9 && text.charAt(0) == '#'
                && text.chars().skip(1).allMatch(c -> Character.digit(c, 16) >= 0);
    }

    /** True for a positive, finite size that fits the integer layout range. */
    static boolean isValidFontSize(BigDecimal size) {
        return size.signum() > 0 && size.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0;
    }
}
