package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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


    /** The keys a section may hold beside its seeds: its tokens. */
    private static final Set<String> SECTION_KEYS = Set.of("tokens", Element.DARK, Element.COLOR_BLIND_PALETTE,
            Element.MATERIAL, "density", "shape", "font");

    /** The keys of a document's own section: the header, its own section's, families and styles. */
    private static final Set<String> ROOT_KEYS = union(SECTION_KEYS,
            Set.of("schema-version", "id", "extends", "families", "styles"));

    /** The keys of a family's section: its own section's and its states. */
    private static final Set<String> FAMILY_KEYS = union(SECTION_KEYS, Set.of("states"));

    /** The keys of a style's section: the family it is for, the style it extends, its own section's and its states. */
    private static final Set<String> STYLE_KEYS = union(SECTION_KEYS, Set.of("family", "extends", "states"));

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
            // Every section the key opens is recorded at its first key, so a problem at a section
            // has a line and a column too.
            for (int step = 1; step <= steps.value().get().size(); step++) {
                positions.putIfAbsent(String.join(".", steps.value().get().subList(0, step)), keyPosition);
            }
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

    /**
     * The layer this document declares: the application's own section (its tokens and seeds), and
     * its {@code families.<tag>} and {@code styles.<name>} sections, each with its state sections.
     *
     * @throws ThemeConfigurationException at the first key the document may not hold, or the first
     *         value of the wrong kind
     */
    ThemeDescriptor getDescriptor() {
        rejectUnknownKeys(root, ROOT_KEYS, "");
        Element application = readElement(root, "");
        Map<String, Element> families = new LinkedHashMap<>();
        Map<String, Styling> familyStates = new LinkedHashMap<>();
        ConfigNode familySections = section(root, "families", "families");
        for (String tag : familySections.entries().keySet()) {
            String path = "families." + tag;
            ConfigNode family = section(familySections, tag, path);
            rejectUnknownKeys(family, FAMILY_KEYS, path);
            families.put(tag, readElement(family, path));
            familyStates.put(tag, readStates(family, path));
        }
        Map<String, Border> styles = new LinkedHashMap<>();
        ConfigNode styleSections = section(root, "styles", "styles");
        for (String name : styleSections.entries().keySet()) {
            String path = "styles." + name;
            if (name.isBlank()) {
                throw problem(path, ThemeProblemKind.BLANK_STYLE);
            }
            ConfigNode style = section(styleSections, name, path);
            rejectUnknownKeys(style, STYLE_KEYS, path);
            String family = readString(style, "family", path + ".family");
            String parent = readString(style, "extends", path + ".extends");
            if (parent != null && parent.isBlank()) {
                throw problem(path + ".extends", ThemeProblemKind.BLANK_BASE_STYLE);
            }
            styles.put(name, new Border(family, parent, readElement(style, path), readStates(style, path),
                    this, path));
        }
        return new ThemeDescriptor(sourceName, this, application, families, familyStates, styles, Map.of());
    }

    /** The layer of this document, which must be an overlay: a document that names its base is refused. */
    ThemeDescriptor parse() {
        if (!isOverlay()) {
            throw problem("extends", ThemeProblemKind.NOT_OVERLAY);
        }
        return getDescriptor();
    }

    /** Same as {@link #parse()}. */
    ThemeDescriptor descriptor() {
        return parse();
    }

    /** The token rules and the seeds of the section {@code node} at {@code path}. */
    private Element readElement(ConfigNode node, String path) {
        Map<String, Object> seeds = new LinkedHashMap<>();
        putSeed(seeds, Element.DARK, getBoolean(node, Element.DARK, join(path, Element.DARK)));
        putSeed(seeds, Element.COLOR_BLIND_PALETTE,
                getBoolean(node, Element.COLOR_BLIND_PALETTE, join(path, Element.COLOR_BLIND_PALETTE)));
        String materialPath = join(path, Element.MATERIAL);
        String material = readString(node, Element.MATERIAL, materialPath);
        if (material != null) {
            seeds.put(Element.MATERIAL, materialNamed(material, materialPath));
        }
        String densityPath = join(path, "density");
        ConfigNode density = section(node, "density", densityPath);
        requireKnownKeys(density, Set.of("row-height", "spacing"), densityPath);
        Integer rowHeight = readInteger(density, "row-height", densityPath + ".row-height", null);
        if (rowHeight != null && (rowHeight <= 0 || rowHeight % 2 != 0)) {
            throw problem(densityPath + ".row-height", ThemeProblemKind.ROW_HEIGHT);
        }
        putSeed(seeds, Element.ROW_HEIGHT, rowHeight);
        Integer spacing = readInteger(density, "spacing", densityPath + ".spacing", null);
        if (spacing != null && (spacing <= 0 || spacing % 4 != 0)) {
            throw problem(densityPath + ".spacing", ThemeProblemKind.SPACING);
        }
        putSeed(seeds, Element.SPACING, spacing);
        String shapePath = join(path, "shape");
        ConfigNode shape = section(node, "shape", shapePath);
        requireKnownKeys(shape, Set.of("radius"), shapePath);
        Integer radius = readInteger(shape, "radius", shapePath + ".radius", null);
        if (radius != null && radius < 0) {
            throw problem(shapePath + ".radius", ThemeProblemKind.RADIUS);
        }
        putSeed(seeds, Element.RADIUS, radius);
        String fontPath = join(path, "font");
        ConfigNode font = section(node, "font", fontPath);
        requireKnownKeys(font, Set.of("family", "size"), fontPath);
        String family = readString(font, "family", fontPath + ".family");
        if (family != null && family.isBlank()) {
            throw problem(fontPath + ".family", ThemeProblemKind.BLANK_FONT);
        }
        putSeed(seeds, Element.FONT_FAMILY, family);
        putSeed(seeds, Element.FONT_SIZE, readDouble(font, "size", fontPath + ".size"));
        return new Element(this, path, new StateRules(readTokens(node, path, false)), seeds);
    }

    /** The {@code states.<state>} sections of the section {@code node} at {@code path}. */
    private Styling readStates(ConfigNode node, String path) {
        String statesPath = join(path, "states");
        ConfigNode states = section(node, "states", statesPath);
        Map<ControlState, StateRules> rules = new LinkedHashMap<>();
        Map<ControlState, String> names = new LinkedHashMap<>();
        for (String name : states.entries().keySet()) {
            String statePath = statesPath + "." + name;
            ControlState state = Styling.stateNamed(name);
            if (state == null) {
                throw problem(statePath, ThemeProblemKind.UNKNOWN_STATE);
            }
            ConfigNode stateNode = section(states, name, statePath);
            requireKnownKeys(stateNode, Set.of("tokens"), statePath);
            rules.put(state, new StateRules(readTokens(stateNode, statePath, true)));
            names.put(state, statePath);
        }
        return new Styling(this, rules, names);
    }

    /**
     * The rules of the {@code tokens} section of {@code node}. A state section's rules set colours
     * only.
     */
    private List<ConfigRule<?>> readTokens(ConfigNode node, String path, boolean coloursOnly) {
        String tokensPath = join(path, "tokens");
        ConfigNode tokens = section(node, "tokens", tokensPath);
        List<ConfigRule<?>> rules = new ArrayList<>();
        for (Map.Entry<String, StyleVariant> entry : tokens.entries().entrySet()) {
            String at = tokensPath + "." + entry.getKey();
            ConfigProperty<?> property = ThemeTokenRegistry.findTokenByName(entry.getKey());
            if (property == null) {
                throw problem(at, ThemeProblemKind.UNKNOWN_TOKEN);
            }
            int first = rules.size();
            if (entry.getValue() instanceof ConfigScalar reference) {
                property.parseValue(this, reference, at, sourceName, rules);
            } else {
                property.parseInto(this, tokens, at, sourceName, rules);
            }
            for (ConfigRule<?> rule : rules.subList(first, rules.size())) {
                if (coloursOnly && !rule.getValue().isColor()) {
                    throw problem(rule.getLocation(), ThemeProblemKind.STATE_COLORS_ONLY);
                }
            }
        }
        return rules;
    }

    /** The material a theme file names {@code name}, as in {@code material = "contour"}. */
    private MaterialFamily materialNamed(String name, String path) {
        for (MaterialFamily family : MaterialFamily.families()) {
            if (family.name().equalsIgnoreCase(name.replace('-', '_'))) {
                return family;
            }
        }
        throw problem(path, ThemeProblemKind.UNKNOWN_MATERIAL);
    }

    private static void putSeed(Map<String, Object> seeds, String key, Object value) {
        if (value != null) {
            seeds.put(key, value);
        }
    }

    /** Reports the first key of {@code node} that is not in {@code known}, at its own path. */
    private void rejectUnknownKeys(ConfigNode node, Set<String> known, String path) {
        for (String key : node.entries().keySet()) {
            if (!known.contains(key)) {
                throw problem(join(path, key), ThemeProblemKind.UNKNOWN_PROPERTY);
            }
        }
    }

    private static String join(String path, String key) {
        return path.isEmpty() ? key : path + "." + key;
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

    private static Set<String> union(Set<String> first, Set<String> second) {
        Set<String> all = new HashSet<>(first);
        all.addAll(second);
        return Set.copyOf(all);
    }
}
