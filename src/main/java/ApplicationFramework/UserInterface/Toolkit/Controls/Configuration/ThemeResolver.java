/*
 * Resolves a selected theme into a built skin plus a ResolvedTheme that keeps its per-level
 * tokens, rules and seeds. The public entry points narrow down to resolveLayeredWithPreferences,
 * which walks the extends chain of file-backed readers to a built-in, high-contrast or native
 * base, or to buildFromCodeBase, which starts from given flags; both hand an ordered list of
 * descriptor layers to buildTheme. buildTheme folds every layer's shadow into the root flags and
 * rules, then derives each targeted family from the root, and only then each style, because
 * StyleResolver is given the family flags, rules, states and seeds. All results go into one
 * ThemeBuilder and a map of LevelGraphs keyed by "", families.<tag> and styles.<name>.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Resolves a configured theme, its extends chain, its families and its styles into a built {@link Theme}. */
public final class ThemeResolver {

  /** The structural extends-depth ceiling. */
  private static final int MAX_EXTENDS_DEPTH = 32;

  /**
   * Only static methods are offered; the private constructor keeps the class from being
   * instantiated.
   */
  private ThemeResolver() {
  }

  /** Builds the skin at 100% zoom from a file source. */
  public static Theme resolveSkin(String id, List<ConfigReader> source, Theme skinTheme,
      Map<String, SkinFamily<?>> families) {
    // 100 is the zoom percent at which flags are scaled unchanged.
    return resolveSkinAtZoom(id, source, skinTheme, families, 100);
  }

  /** Builds the skin at an explicit zoom from a file source. */
  public static Theme resolveSkinAtZoom(String id, List<ConfigReader> source, Theme skinTheme,
      Map<String, SkinFamily<?>> families, int zoomPercent) {
    // Only the built skin is kept; the levels, seeds and per-family flags of the resolution are
    // dropped.
    return resolveTheme(id, source, skinTheme, families, zoomPercent).getSkin();
  }

  /** Resolves the selected theme from file-backed source. */
  public static ResolvedTheme resolveTheme(String id, List<ConfigReader> source,
      Theme skinTheme, Map<String, SkinFamily<?>> families, int zoomPercent) {
    // No in-memory descriptors, so only the chain's files and a base overlay form the layers.
    return resolveLayered(id, source, List.of(), skinTheme, families, zoomPercent);
  }

  /** Resolves file-backed source together with in-memory descriptors, without the system's preferences. */
  public static ResolvedTheme resolveLayered(String id, List<ConfigReader> source,
      List<ThemeDescriptor> descriptors, Theme skinTheme, Map<String, SkinFamily<?>> families,
      int zoomPercent) {
    // Native bases are then resolved against default preferences, and the given message records
    // why.
    return resolveLayeredWithPreferences(id, source, descriptors, skinTheme, families, zoomPercent,
        SystemPreferences.withDefaults("the theme was resolved without the system's preferences"));
  }

  /**
   * Resolves file-backed source together with in-memory descriptors against the given system preferences.
   * <p><b>Layering rule.</b> Layers apply in this order, the last writer of a field winning:
   * <ol>
   *   <li>the overlay of a built-in or native base, when the chain ends in one;</li>
   *   <li>the file-backed themes of the extends chain, from the outermost base down to the selected one;</li>
   *   <li>the in-memory descriptors.</li>
   * </ol>
   */
  public static ResolvedTheme resolveLayeredWithPreferences(String id, List<ConfigReader> source,
      List<ThemeDescriptor> descriptors, Theme skinTheme, Map<String, SkinFamily<?>> families,
      int zoomPercent, SystemPreferences preferences) {
    // All arguments are checked before any reader is inspected; List.copyOf also throws on a null
    // descriptor list or a null element.
    Objects.requireNonNull(id, "id");
    Objects.requireNonNull(preferences, "preferences");
    List<ThemeDescriptor> programmatic = List.copyOf(descriptors);
    Objects.requireNonNull(skinTheme, "skinTheme");
    Objects.requireNonNull(families, "families");
    requirePositiveZoom(zoomPercent);
    checkFamilyTags(families);

    // Every supplied reader is indexed, not just those on the chain, so a duplicate id anywhere
    // fails the resolution.
    Map<String, ConfigReader> readersById = new LinkedHashMap<>();
    for (ConfigReader file : source) {
      String duplicateId = file.getId();
      // putIfAbsent keeps the first reader, and the problem is raised against the second one
      // carrying the same id.
      if (readersById.putIfAbsent(duplicateId, file) != null) {
        throw file.problem("id", ThemeProblemKind.DUPLICATE_IDENTITY, duplicateId);
      }
    }
    ConfigReader selected = readersById.get(id);
    if (selected == null) {
      throw new IllegalArgumentException("selected theme is not supplied: " + id);
    }
    // An overlay cannot be selected; it may only be layered, never resolved on its own.
    if (selected.isOverlay()) {
      throw selected.problem("extends", ThemeProblemKind.OVERLAY_NOT_THEME);
    }

    // Follow the extends chain until it reaches a built-in, high-contrast or native base.
    List<ConfigReader> chain = new ArrayList<>();
    // visited holds chain ids for cycle detection; builtinBase and nativeBase record which kind of
    // base ended the walk, and the high-contrast bases leave both null so they get no overlay.
    Set<String> visited = new HashSet<>();
    ConfigReader file = selected;
    ThemeFlags customBase;
    String builtinBase = null;
    String nativeBase = null;

    // The loop ends only by a break at a non-file base or by a thrown problem; customBase is
    // assigned on every break path.
    while (true) {
      // For a extends b and b extends a, the chain becomes [a, b], file returns to a, and the
      // failed add reports THEME_CYCLE against a.
      if (!visited.add(file.getId())) {
        throw file.problem("extends", ThemeProblemKind.THEME_CYCLE);
      }
      // The check runs before adding, so up to 32 files are accepted; reaching a 33rd file throws
      // THEME_DEPTH against that file.
      if (chain.size() == MAX_EXTENDS_DEPTH) {
        throw file.problem("extends", ThemeProblemKind.THEME_DEPTH);
      }
      chain.add(file);
      String baseId = file.getExtends();
      // Bases are tried as built-in codes, then the two high-contrast ids, then native ids, and
      // only then as file ids, so an id matched earlier is never looked up among the readers.
      if (ContourThemes.isBuiltinCode(baseId)) {
        customBase = ContourThemes.baseTheme(baseId);
        builtinBase = baseId;
        break;
      }
      if (baseId.equals("builtin:high-contrast-dark")) {
        customBase = ThemePresets.createHighContrastTheme();
        break;
      }
      if (baseId.equals("builtin:high-contrast-light")) {
        customBase = ThemePresets.createContrastTheme();
        break;
      }
      if (NativeThemes.isNativeId(baseId)) {
        customBase = NativeThemes.resolveNativeTheme(baseId, preferences);
        nativeBase = baseId;
        break;
      }
      ConfigReader next = readersById.get(baseId);
      // A missing or overlay base is reported against the file whose extends names it, not against
      // the base.
      if (next == null) {
        throw file.problem("extends", ThemeProblemKind.MISSING_BASE, baseId);
      }
      if (next.isOverlay()) {
        throw file.problem("extends", ThemeProblemKind.OVERLAY_BASE, baseId);
      }
      file = next;
    }
    // Layers apply from the outermost base down to the selected theme, then the programmatic descriptors.
    List<ThemeDescriptor> scoped = new ArrayList<>();
    // The chain runs selected-first; reversing it puts the outermost base first, e.g. [selected,
    // parent, root] becomes [root, parent, selected], so nearer themes override farther ones.
    for (int i = chain.size() - 1; i >= 0; i--) {
      scoped.add(chain.get(i).getDescriptor());
    }
    scoped.addAll(programmatic);
    ThemeDescriptor baseOverlay = null;
    // Dark mode is computed over the layers before the overlay is inserted, so the overlay's own
    // dark override plays no part in choosing the overlay.
    if (builtinBase != null) {
      baseOverlay = ContourThemes.overlayForStyle(builtinBase, resolveDarkMode(customBase, scoped),
          customBase.highContrast(), families);
    }
    if (nativeBase != null) {
      baseOverlay = NativeThemes.buildNativeDescriptor(nativeBase, families, preferences,
          resolveDarkMode(customBase, scoped));
    }
    // Inserting at index 0 makes the overlay the earliest layer, overridden by every file and
    // descriptor.
    if (baseOverlay != null) {
      // The base's overlay applies first, so every other layer overrides it.
      scoped.add(0, baseOverlay);
    }
    // The selected reader serves as the problem factory for theme-level errors.
    return buildTheme(id, customBase, scoped, selected, skinTheme, families, zoomPercent);
  }

  /** The base's dark mode, overridden by the last layer that sets one. */
  private static boolean resolveDarkMode(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags base,
      List<ThemeDescriptor> layers) {
    // The last layer with a non-null override wins: a dark base with overrides [none, false, none]
    // resolves to light.
    boolean darkMode = base.isDark();
    for (ThemeDescriptor layer : layers) {
      Boolean requested = layer.getShadow().getDarkOverride();
      if (requested != null) {
        darkMode = requested;
      }
    }
    return darkMode;
  }

  /** Builds a theme from code-defined flags and descriptors, without resolving extends. */
  public static ResolvedTheme buildFromCodeBase(String name,
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags base,
      List<ThemeDescriptor> layers, Theme skinTheme, Map<String, SkinFamily<?>> families,
      int zoomPercent) {
    Objects.requireNonNull(name, "name");
    // The name becomes the theme's name and, with no layers, the source that reports its problems,
    // so it must carry text.
    if (name.isBlank()) {
      throw new IllegalArgumentException("a theme's name must not be blank");
    }
    Objects.requireNonNull(base, "codeBase");
    List<ThemeDescriptor> programmatic = List.copyOf(layers);
    Objects.requireNonNull(skinTheme, "skinTheme");
    Objects.requireNonNull(families, "families");
    requirePositiveZoom(zoomPercent);
    checkFamilyTags(families);
    // Theme-level problems are reported against the last layer's source, or one named after the theme.
    ThemeProblemFactory carrier;
    // With no layers there is no palette to blame, so a source named after the theme is created.
    if (programmatic.isEmpty()) {
      carrier = ThemeDescriptor.createSource(name);
    } else {
      carrier = programmatic.getLast().getPalette();
    }
    return buildTheme(name, base, programmatic, carrier, skinTheme, families, zoomPercent);
  }

  /**
   * Applies the layers onto the base flags, then derives every family and every style from the result
   * and builds the theme together with its per-level graphs and seeds.
   */
  private static ResolvedTheme buildTheme(String name,
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags base,
      List<ThemeDescriptor> layers, ThemeProblemFactory carrier, Theme skinTheme,
      Map<String, SkinFamily<?>> families, int zoomPercent) {
    // baseFlags accumulates every layer's flag changes, while base stays untouched for the
    // comparison further down.
    var baseFlags = base;
    // Tokens of the unmodified base are computed up front and reused when no layer changes the
    // flags.
    ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme codeBaseTokens = configuredBase(base, zoomPercent);

    // These maps keep targets in first-seen order and append each later layer's entry to the same
    // list, so per-target lists follow layer order.
    LinkedHashMap<String, List<Element>> fillsByTarget = new LinkedHashMap<>();
    LinkedHashMap<String, List<Styling>> bordersByTarget = new LinkedHashMap<>();
    LinkedHashMap<String, List<Border>> fontsByStyle = new LinkedHashMap<>();
    List<ConfigRule<?>> sharedProperties = new ArrayList<>();
    Map<String, PropertySource> seeds = new HashMap<>();
    // The family conflict check precedes applying the layer, so a mismatched registration fails
    // before its shadow touches the flags.
    for (ThemeDescriptor layer : layers) {
      checkFamilyConflicts(layer, families);
      Element shadow = layer.getShadow();
      // Zoom is applied to the element before its flags are folded in.
      shadow.applyZoom(zoomPercent);
      baseFlags = shadow.applyFlags(baseFlags);
      shadow.collectSeeds(seeds);
      // Rules append in layer order; ResolvedTheme's field lookups scan from the end, so the
      // latest layer's rule is reported.
      sharedProperties.addAll(shadow.getPropertyBlock().getRules());
      for (var fills : layer.getFills().entrySet()) {
        fillsByTarget.computeIfAbsent(fills.getKey(), k -> new ArrayList<>()).add(fills.getValue());
      }
      for (var border : layer.getBorders().entrySet()) {
        bordersByTarget.computeIfAbsent(border.getKey(), k -> new ArrayList<>()).add(border.getValue());
      }
      for (var font : layer.getFonts().entrySet()) {
        fontsByStyle.computeIfAbsent(font.getKey(), k -> new ArrayList<>()).add(font.getValue());
      }
    }
    // The native tokens of the accumulated flags come first, so every layer's properties override them.
    sharedProperties.addAll(0, NativeThemeTokens.resolveControls(baseFlags));

    ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens;
    // Equal flags mean no layer changed them, so the precomputed tokens need only the skin laid
    // over; otherwise tokens are derived afresh with errors located at <theme>.
    if (baseFlags.equals(base)) {
      tokens = applySkin(codeBaseTokens, carrier, "<theme>", skinTheme);
    } else {
      tokens = deriveBaseTheme(baseFlags, zoomPercent, carrier, "<theme>", skinTheme);
    }
    // The empty path matches the root level's key in levels.
    ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme rootTokens = ConfigResolver.resolve(tokens,
        sharedProperties, "");
    ThemeBuilder builder = skinTheme.toBuilder(name, rootTokens);
    Map<String, LevelGraph> levels = new LinkedHashMap<>();
    // The root level gets no state tokens or rules; ResolvedTheme rejects state queries on the
    // empty level.
    levels.put("",
        new LevelGraph(rootTokens, sharedProperties, Map.of(), Map.of()));

    builder.clear();

    // Per family: the derived flags, the properties, the state rules and the seeds a style may build on.
    LinkedHashMap<String, ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags> familyFlags = new LinkedHashMap<>();
    LinkedHashMap<String, List<ConfigRule<?>>> familyFills = new LinkedHashMap<>();
    LinkedHashMap<String, Map<ControlState, List<ConfigRule<?>>>> familyBorders = new LinkedHashMap<>();
    LinkedHashMap<String, Map<String, PropertySource>> familySeedRules = new LinkedHashMap<>();
    // Only tags with at least one fill get a family level; a tag with borders but no fills is not
    // visited here.
    for (Map.Entry<String, List<Element>> entry : fillsByTarget.entrySet()) {
      String tag = entry.getKey();
      List<Element> fills = entry.getValue();
      // Problems for the family are raised against the latest fill that targets it.
      ThemeProblemFactory factory = fills.getLast().getSource();
      String path = "families." + tag;
      SkinFamily<?> family = lookupFamily(families, tag, factory, path);
      // Each family starts from the accumulated root flags and copies of the shared rules and
      // seeds, so its own rules follow the shared ones and its seeds never reach the root map.
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags familyBase = baseFlags;
      List<ConfigRule<?>> familyProperties = new ArrayList<>(sharedProperties);
      Map<String, PropertySource> familySeeds = new HashMap<>(seeds);
      for (Element fill : fills) {
        fill.applyZoom(zoomPercent);
        familyBase = fill.applyFlags(familyBase);
        fill.collectSeeds(familySeeds);
        familyProperties.addAll(fill.getPropertyBlock().getRules());
      }
      familyFlags.put(tag, familyBase);
      familyFills.put(tag, familyProperties);
      familySeedRules.put(tag, familySeeds);
      // Family tokens are derived from the family's flags, not from rootTokens, so the shared
      // rules are applied again through familyProperties.
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme familyTokens = ConfigResolver.resolve(
          deriveBaseTheme(familyBase, zoomPercent, factory, path, skinTheme), familyProperties, path);
      builder.putValues(family, familyTokens);
      // Borders merge in layer order, starting from an empty state map.
      Map<ControlState, List<ConfigRule<?>>> familyStates = Map.of();
      for (Styling border : bordersByTarget.getOrDefault(tag, List.of())) {
        familyStates = StateSpecBuilder.mergeStates(familyStates, border, family, tag);
      }
      familyBorders.put(tag, familyStates);
      List<VerticalSplitPaneDefinition> familyStateThemes = StateSpecBuilder.buildStateSpecs(familyTokens,
          familyStates, family, path);
      for (VerticalSplitPaneDefinition st : familyStateThemes) {
        builder.putFamilyState(family, st.getStates(), st.getTokens());
      }
      // The single-state themes feed the level's stateTokens, which ResolvedTheme.stateThemeAt
      // reads.
      Map<ControlState, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> stateTokens = collectStateThemes(
          familyTokens, familyStateThemes);
      levels.put(path, new LevelGraph(familyTokens, familyProperties, stateTokens, familyStates));
    }

    LinkedHashMap<String, StyleDefinition> styles = new LinkedHashMap<>();
    LinkedHashMap<String, Map<String, PropertySource>> styleSeeds = new LinkedHashMap<>();
    // The resolver is built after the family loop because it reads the finished family flags,
    // rules, states and seeds.
    StyleResolver styleResolver = new StyleResolver(fontsByStyle, families, familyFlags,
        familyFills, familyBorders, baseFlags, sharedProperties, zoomPercent, seeds,
        familySeedRules);
    // Styles are built in name order.
    List<String> styleNames = new ArrayList<>(fontsByStyle.keySet());
    // A null comparator sorts the names in natural string order, so styles are built in the same
    // order regardless of layer order.
    styleNames.sort(null);
    for (String line : styleNames) {
      ResolvedEntry resolved = styleResolver.resolve(line);
      ThemeProblemFactory ownerFactory = resolved.getSource();
      String path = "styles." + line;
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags styleBase = resolved.getFlags();
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme codeBase = deriveBaseTheme(styleBase, zoomPercent, ownerFactory, path, skinTheme);
      List<ConfigRule<?>> styleProperties = resolved.getRules();
      // Unlike families, styles pass the resolver's overrides along with their rules.
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme styleTokens = ConfigResolver.resolve(codeBase, styleProperties, resolved.getOverrides(),
          path);
      SkinFamily<?> family = resolved.getFamily();
      builder.putStyle(line, family, styleTokens);
      Map<ControlState, List<ConfigRule<?>>> itsStates = resolved.getStateRules();
      List<VerticalSplitPaneDefinition> styleStateThemes = StateSpecBuilder.buildStateSpecs(styleTokens, itsStates, family, path);
      for (VerticalSplitPaneDefinition st : styleStateThemes) {
        builder.putStyleState(line, st.getStates(), st.getTokens());
      }
      Map<ControlState, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> stateTokens = collectStateThemes(styleTokens, styleStateThemes);
      levels.put(path, new LevelGraph(styleTokens, styleProperties, stateTokens,
          itsStates));
      String owner = resolved.getOwner();
      styles.put(line, new StyleDefinition(owner, styleBase));
      styleSeeds.put(line, resolved.getSeeds());
    }
    // builder.build may reject the accumulated values; the failure is reported at <theme> against
    // the carrier with the original exception kept as cause.
    try {
      Theme built = builder.build();
      return new ResolvedTheme(built, baseFlags, familyFlags, styles, seeds, familySeedRules,
          styleSeeds, levels);
    } catch (IllegalArgumentException e) {
      throw ConfigErrors.withCause(carrier.problem("<theme>", ConfigErrors.describe(e)), e);
    }
  }

  /**
   * The tokens of each single state: the level's tokens with that state's own tokens laid over them,
   * for every state that has a state theme.
   */
  private static Map<ControlState, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> collectStateThemes(
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens,
      List<VerticalSplitPaneDefinition> states) {
    // Only specs whose state set equals the single-state set are merged; specs for combined states
    // are left out, and a later match for the same state replaces an earlier one.
    Map<ControlState, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> merged = new LinkedHashMap<>();
    for (ControlState state : ControlState.values()) {
      ControlStateSet stateSet = ControlStateSet.of(state);
      for (VerticalSplitPaneDefinition entry : states) {
        if (entry.getStates() != stateSet) {
          continue;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme = entry.getTokens();
        // For a hover spec, the merged theme is the level tokens with the hover tokens put over
        // them, so unset values fall back to the level.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeBuilder b = tokens.toBuilder();
        b.putAll(theme);
        merged.put(state, b.build());
      }
    }
    return merged;
  }

  private static void requirePositiveZoom(int zoomPercent) {
    // Zero and negative percentages are rejected; no upper bound is applied here.
    if (zoomPercent < 1) {
      throw new IllegalArgumentException("zoomPercent must be positive");
    }
  }

  /** Rejects one family registered under two tags. */
  private static void checkFamilyTags(Map<String, SkinFamily<?>> families) {
    // Identity comparison treats two distinct family instances as different even if they are
    // equal; registering one instance under button and link fails naming both tags.
    Map<SkinFamily<?>, String> seen = new IdentityHashMap<>();
    for (var e : families.entrySet()) {
      String tag = e.getKey();
      SkinFamily<?> family = e.getValue();
      // A null tag or family throws before the duplicate check.
      tag = Objects.requireNonNull(tag, "family tag");
      String prior = seen.put(Objects.requireNonNull(family, "family"), tag);
      if (prior != null) {
        throw new IllegalArgumentException(
            "duplicate family registration: " + prior + " and " + tag);
      }
    }
  }

  /**
   * Rejects a layer that registers a tag for a different family than the one already registered under
   * that tag; the problem names both families.
   */
  private static void checkFamilyConflicts(ThemeDescriptor layer,
      Map<String, SkinFamily<?>> registered) {
    for (var shape : layer.getShapes().entrySet()) {
      String tag = shape.getKey();
      FamilyRecord record = shape.getValue();
      SkinFamily<?> family = record.getFamily();
      SkinFamily<?> existing = registered.get(tag);
      // A tag not yet registered passes; only a tag bound to another family instance fails.
      if (existing != null && existing != family) {
        ThemeProblemFactory factory = layer.getPalette();
        String location = record.getLocation();
        String incoming = family.getName();
        String current = existing.getName();
        throw factory.problem(location, ThemeProblemKind.WRONG_FAMILY_REGISTRATION,
            tag, current, incoming);
      }
    }
  }

  /** The family the file targets at {@code path}, or a located throw naming the unknown tag. */
  static SkinFamily<?> lookupFamily(Map<String, SkinFamily<?>> families, String tag,
      ThemeProblemFactory factory, String path) {
    SkinFamily<?> family = families.get(tag);
    if (family == null) {
      throw factory.problem(path, ThemeProblemKind.UNKNOWN_FAMILY, tag);
    }
    return family;
  }

  /** Lays the computed tokens over the skin's tokens. */
  private static ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme applySkin(
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme computed,
      ThemeProblemFactory factory, String path, Theme skin) {
    // The skin's tokens form the base, and the computed tokens overwrite any value they also set.
    try {
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeBuilder builder = skin.getTokens().toBuilder();
      builder.putAll(computed);
      return builder.build();
    } catch (IllegalArgumentException | ArithmeticException e) {
      throw ConfigErrors.withCause(factory.problem(path, ConfigErrors.describe(e)), e);
    }
  }

  private static ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme deriveBaseTheme(
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags flags, int zoomPercent, ThemeProblemFactory factory,
      String path, Theme skin) {
    ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme computed;
    // configuredBase failures are located at the same path as applySkin failures, so both steps
    // report against one level.
    try {
      computed = configuredBase(flags, zoomPercent);
    } catch (IllegalArgumentException | ArithmeticException e) {
      throw ConfigErrors.withCause(factory.problem(path, ConfigErrors.describe(e)), e);
    }
    return applySkin(computed, factory, path, skin);
  }

  /** The tokens the flags configure at the given zoom. */
  static ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme configuredBase(
      ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags flags, int zoomPercent) {
    // Flags are first scaled to the zoom, then turned into a color-scheme theme whose tokens are
    // returned.
    return Theme.builder("Configured values",
            ColorSchemeSpec.createTheme(flags.atZoom(zoomPercent))).build()
        .getTokens();
  }

}
