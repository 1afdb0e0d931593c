package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.Objects;

/**
 * A closed set of seven tones. Each subclass calls exactly one TonePalette method, so a new tone
 * needs a new palette method.
 */
public abstract class TextTone
    extends NamedOrdinal {

  /**
   * Represents the {@code default} tone.
   */
  public static final TextTone DEFAULT = new DefaultTone("DEFAULT", 0);

  /**
   * Represents the {@code muted} tone.
   */
  public static final TextTone MUTED = new MutedTone("MUTED", 1);

  /**
   * Represents the {@code accent} tone.
   */
  public static final TextTone ACCENT = new AccentTone("ACCENT", 2);

  /**
   * Represents the {@code success} tone.
   */
  public static final TextTone SUCCESS = new SuccessTone("SUCCESS", 3);

  /**
   * Represents the {@code warning} tone.
   */
  public static final TextTone WARNING = new WarningTone("WARNING", 4);

  /**
   * Represents the {@code error} tone.
   */
  public static final TextTone ERROR = new ErrorTone("ERROR", 5);

  /**
   * Represents the {@code brand} tone.
   */
  public static final TextTone BRAND = new BrandTone("BRAND", 6);

  /**
   * Must follow the constants, because static initialization in declaration order would otherwise
   * store nulls. Order matches ordinals 0 to 6.
   */
  private static final TextTone[] VALUES = new TextTone[]{
      TextTone.DEFAULT,
      TextTone.MUTED,
      TextTone.ACCENT,
      TextTone.SUCCESS,
      TextTone.WARNING,
      TextTone.ERROR,
      TextTone.BRAND};

  /**
   * Creates a tone identity.
   *
   * @param name the name of the tone.
   * @param ordinal the ordinal of the tone.
   */
  protected TextTone(String name, int ordinal) {

    super(name, ordinal);
  }

  /**
   * Applies this tone through a tone palette.
   *
   * @param palette the palette which receives this tone.
   * @param <T> the palette's value type.
   *
   * @return the palette's value for this tone.
   */
  public final <T> T applyPalette(TonePalette<T> palette) {

    // A null palette fails here, before any resolve implementation runs.
    return this.resolve(Objects.requireNonNull(palette, "palette"));
  }

  protected abstract <T> T resolve(TonePalette<T> palette);

  /**
   * {@link #applyPalette(TonePalette)} under another name.
   */
  public final <T> T resolveStyle(TonePalette<T> palette) {

    return applyPalette(palette);
  }

  /**
   * Returns every tone value in declaration order.
   *
   * @return a new array containing every tone value.
   */
  public static TextTone[] values() {

    // Cloned so the shared array cannot be changed by callers.
    return VALUES.clone();
  }

  /**
   * Resolves an exact tone name.
   *
   * @param name the tone name to resolve.
   *
   * @return the tone identified by {@code name}.
   */
  public static TextTone fromName(String name) {

    // Exact equals match on getName; unknown names throw IllegalArgumentException.
    for (TextTone value : VALUES)
      if (value.getName().equals(name))
        return value;

    throw new IllegalArgumentException("Unknown styled text tone: " + name);
  }
}
