package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.Locale;
import java.util.Objects;

/**
 * Names a built-in theme preset. Each preset takes its display name from a
 * {@link ThemeIdentity}.
 */
public abstract class ThemePreset extends NamedOrdinal {
  /**
   * The second argument is the ordinal and equals the preset's position in VALUES. A new preset
   * needs the next number and an entry there.
   */
  public static final ThemePreset STANDARD = new IdSelector("STANDARD", 0);

  public static final ThemePreset GRAPHITE_BRASS = new GraphiteBrassPreset("GRAPHITE_BRASS", 1);

  public static final ThemePreset NOCTURNE = new KeySelector("NOCTURNE", 2);

  public static final ThemePreset OBSIDIAN = new LabelSelector("OBSIDIAN", 3);

  public static final ThemePreset CLUB_GREEN = new ClubGreenPreset("CLUB_GREEN", 4);

  public static final ThemePreset WALNUT = new NameSelector("WALNUT", 5);

  public static final ThemePreset BRASS = new BrassPreset("BRASS", 6);

  public static final ThemePreset POLARIS = new PaddingSelector("POLARIS", 7);

  public static final ThemePreset BOREALIS = new BorealisPreset("BOREALIS", 8);

  public static final ThemePreset AUSTRALIS = new AustralisPreset("AUSTRALIS", 9);

  public static final ThemePreset WINDOWS_ACCENT = new StyleSelector("WINDOWS_ACCENT", 10);

  public static final ThemePreset GNOME_ACCENT = new GnomeAccentPreset("GNOME_ACCENT", 11);

  public static final ThemePreset PLASMA_ACCENT = new WidthSelector("PLASMA_ACCENT", 12);

  public static final ThemePreset MAC_OS_ACCENT = new MacOsAccentPreset("MAC_OS_ACCENT", 13);

  /**
   * All constants are declared above, so static initialization has set each one before this array
   * is built.
   */
  private static final ThemePreset[] VALUES = {
      STANDARD, GRAPHITE_BRASS, NOCTURNE, OBSIDIAN, CLUB_GREEN, WALNUT, BRASS, POLARIS,
      BOREALIS, AUSTRALIS, WINDOWS_ACCENT, GNOME_ACCENT, PLASMA_ACCENT, MAC_OS_ACCENT};

  /**
   * Declares one preset.
   *
   * @param name the preset name
   * @param ordinal the preset's ordinal position
   */
  ThemePreset(final String name, final int ordinal) {
    super(name, ordinal);
  }

  /**
   * Returns the built-in presets in declaration order.
   *
   * @return a copy of the built-in presets
   */
  public static ThemePreset[] allPresets() {
    // Cloned, so callers cannot reorder or replace entries in the shared array.
    return VALUES.clone();
  }

  /**
   * Returns this preset's display name from the given vocabulary.
   *
   * @param vocabulary the vocabulary supplying preset names
   * @return the preset's display name
   */
  public final String describe(final ThemeIdentity vocabulary) {
    // Rejected here with the message "vocabulary", so describeWith implementations can assume a
    // non-null vocabulary.
    return describeWith(Objects.requireNonNull(vocabulary, "vocabulary"));
  }

  /**
   * Picks this preset's display name from a non-null vocabulary.
   *
   * @param vocabulary the vocabulary supplying preset names
   *
   * @return the preset's display name
   */
  abstract String describeWith(ThemeIdentity vocabulary);

  /** The preset's key among the appearance options: its name in lower case, as in "club_green". */
  public final String optionKey() {
    return name().toLowerCase(Locale.ROOT);
  }
}
