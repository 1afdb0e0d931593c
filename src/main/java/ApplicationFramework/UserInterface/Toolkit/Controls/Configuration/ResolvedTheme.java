package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * A theme already resolved: the built skin, the flags it was derived from, the flags of each family,
 * the definition of each style, the seeds of the application, of each family and of each style, and the
 * per-level graphs keyed by {@code ""} for the application, {@code families.<tag>} and
 * {@code styles.<name>}.
 * <p>The seeds of a family or a style are kept separate from the application's, one map per scope.
 */
public final class ResolvedTheme {

  private final Theme skin;
  private final ThemeFlags codeBase;
  private final Map<String, ThemeFlags> codeBases;
  private final Map<String, StyleDefinition> styles;
  private final Map<String, PropertySource> defaultSeeds;
  private final Map<String, Map<String, PropertySource>> familySeeds;
  private final Map<String, Map<String, PropertySource>> styleSeeds;
  private final Map<String, LevelGraph> levels;

  ResolvedTheme(Theme skin, ThemeFlags codeBase,
      Map<String, ThemeFlags> codeBases,
      Map<String, StyleDefinition> styles, Map<String, PropertySource> defaultSeeds,
      Map<String, Map<String, PropertySource>> familySeeds,
      Map<String, Map<String, PropertySource>> styleSeeds,
      Map<String, LevelGraph> levels) {
    this.skin = skin;
    this.codeBase = codeBase;
    // Map.copyOf gives an unmodifiable map, rejects null keys and values, and does not keep the
    // insertion order of the LinkedHashMaps passed in.
    this.codeBases = Map.copyOf(codeBases);
    this.styles = Map.copyOf(styles);
    this.defaultSeeds = Map.copyOf(defaultSeeds);
    this.familySeeds = copyNested(familySeeds);
    this.styleSeeds = copyNested(styleSeeds);
    this.levels = Map.copyOf(levels);
  }

  private static Map<String, Map<String, PropertySource>> copyNested(
      Map<String, Map<String, PropertySource>> nested) {
    // The inner maps are copied too, so no nested seed map stays modifiable.
    Map<String, Map<String, PropertySource>> copy = new LinkedHashMap<>();
    for (Map.Entry<String, Map<String, PropertySource>> entry : nested.entrySet()) {
      copy.put(entry.getKey(), Map.copyOf(entry.getValue()));
    }
    return Map.copyOf(copy);
  }

  public Theme getSkin() {
    return skin;
  }

  /** Same as {@link #getSkin()}: the theme the resolution built. */
  public Theme build() {
    return getSkin();
  }

  public ThemeFlags getCodeBase() {
    return codeBase;
  }

  /** The derived flags of each family, keyed by family tag. */
  public Map<String, ThemeFlags> getCodeBases() {
    return codeBases;
  }

  public Map<String, StyleDefinition> getStyles() {
    return styles;
  }

  /** The flags of one family, or the theme's own flags when that family has none. */
  public ThemeFlags codeBaseFor(String level) {
    // The key is a bare family tag, not a families.<tag> path.
    return codeBases.getOrDefault(level, codeBase);
  }

  /**
   * The seed for one property path. A {@code families.<tag>.} prefix reads that family's seeds (the
   * application's when the family has none), a {@code styles.<name>.} prefix reads that style's seeds,
   * any other path reads the application's. Throws when the style is unknown or the path names no seed.
   */
  public Optional<PropertySource> findSeed(List<String> path) {
    Objects.requireNonNull(path, "property");
    Map<String, PropertySource> scope = defaultSeeds;
    int offset = 0;
    // Only paths longer than two segments are scoped. ["families","button","accent"] reads
    // "accent" from button's seeds, while ["families","button"] is read as the application path
    // "families.button".
    if (path.size() > 2) {
      String kind = path.getFirst();
      String name = path.get(1);
      if (kind.equals("families")) {
        scope = familySeeds.getOrDefault(name, defaultSeeds);
        offset = 2;
      } else if (kind.equals("styles")) {
        scope = styleSeeds.get(name);
        if (scope == null) {
          throw new IllegalArgumentException("the theme defines no style " + name);
        }
        offset = 2;
      }
    }
    String relative = String.join(".", path.subList(offset, path.size()));
    // The key is validated even when the scope exists, so an unknown key throws rather than
    // returning empty.
    if (!Element.SEED_KEYS.contains(relative)) {
      throw new IllegalArgumentException(String.join(".", path) + " is no seed of a theme");
    }
    // Empty means the key is valid but this scope has no seed for it.
    return Optional.ofNullable(scope.get(relative));
  }

  /** The resolved tokens at one level. */
  public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme baseThemeAt(List<String> level) {
    return levelFor(level).getTokens();
  }

  /**
   * The tokens of one state at a family or style level, or the level's own tokens when that state
   * has none of its own.
   */
  public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme stateThemeAt(List<String> level, ControlState state) {
    Objects.requireNonNull(state, "state");
    LevelGraph graph = levelFor(level);
    // levelFor runs first, so a malformed level fails with its own message before this check.
    if (level.isEmpty()) {
      throw new IllegalArgumentException(
          "the application has no state sections; a family or a style has");
    }
    var stateWide = graph.getStateTokens().get(state);
    return stateWide != null ? stateWide : graph.getTokens();
  }

  /** The source of the last rule of a level that assigned the field, or empty when none did. */
  public Optional<PropertySource> findFieldSeed(List<String> level,
      ConfigOptionSpec field) {
    Objects.requireNonNull(field, "field");
    return findSeedIn(levelFor(level).getRules(), field);
  }

  /** The raw value of the last rule of a level that assigned the field, or empty when none did. */
  public Optional<String> findFieldValue(List<String> level, ConfigOptionSpec field) {
    Objects.requireNonNull(field, "field");
    List<ConfigRule<?>> rules = levelFor(level).getRules();
    String path = String.join(".", field.getPath());
    // Rules are scanned from the end because a later rule overrides an earlier one.
    for (int i = rules.size() - 1; i >= 0; i--) {
      ConfigRule<?> rule = rules.get(i);
      if (isPathPrefix(rule.getPath(), path)) {
        return rule.getValue().getRawText();
      }
    }
    return Optional.empty();
  }

  /** The source of the last rule of one state that assigned the field, or empty when that state has none. */
  public Optional<PropertySource> findStateSeed(List<String> level, ControlState state,
      ConfigOptionSpec field) {
    Objects.requireNonNull(state, "state");
    Objects.requireNonNull(field, "field");
    return findSeedIn(levelFor(level).getStateRules().getOrDefault(state, List.of()), field);
  }

  private static Optional<PropertySource> findSeedIn(List<ConfigRule<?>> rules,
      ConfigOptionSpec field) {
    String path = String.join(".", field.getPath());
    for (int i = rules.size() - 1; i >= 0; i--) {
      ConfigRule<?> rule = rules.get(i);
      if (isPathPrefix(rule.getPath(), path)) {
        return Optional.of(new PropertySource(rule.getSource(), rule.getLocation()));
      }
    }
    return Optional.empty();
  }

  /**
   * Matching is by whole segments. Rule "a.b" matches "a.b" and "a.b.c" but not "a.bc", so a rule
   * on a parent path counts as assigning the field.
   */
  private static boolean isPathPrefix(String prefix, String path) {
    int end = prefix.length();
    if (!path.startsWith(prefix)) {
      return false;
    }
    return path.length() == end || path.charAt(end) == '.';
  }

  private LevelGraph levelFor(List<String> level) {
    Objects.requireNonNull(level, "level");
    if (level.isEmpty()) {
      return levels.get("");
    }
    // Only two-segment levels are accepted. An unknown family tag falls back to the application
    // level, while an unknown style throws.
    boolean qualified = level.size() == 2;
    String kind = level.getFirst();
    if (qualified && kind.equals("families")) {
      String path = "families." + level.get(1);
      LevelGraph gui = levels.get("");
      return levels.getOrDefault(path, gui);
    }
    if (qualified && kind.equals("styles")) {
      String path = "styles." + level.get(1);
      LevelGraph graph = levels.get(path);
      if (graph == null) {
        throw new IllegalArgumentException("the theme defines no style " + level.get(1));
      }
      return graph;
    }
    throw new IllegalArgumentException(String.join(".", level)
        + " is no level of a theme; a level is the application, families.<tag> or styles.<name>");
  }
}
