package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.Objects;

/**
 * A closed set of slants. Each subclass answers a SlantPalette through exactly one method instead
 * of a switch.
 */
public abstract class FontSlant
    extends NamedOrdinal {

  /**
   * Represents the {@code upright} slant.
   */
  public static final FontSlant UPRIGHT = new UprightSlant("UPRIGHT", 0);

  /**
   * Represents the {@code italic} slant.
   */
  public static final FontSlant ITALIC = new ItalicSlant("ITALIC", 1);

  /**
   * Must stay below the constants, because static initialization runs in order and earlier
   * placement would store nulls. Array order matches the ordinals.
   */
  private static final FontSlant[] VALUES = new FontSlant[]{
      FontSlant.UPRIGHT,
      FontSlant.ITALIC};

  /**
   * Creates a slant identity.
   *
   * @param name the name of the slant.
   * @param ordinal the ordinal of the slant.
   */
  protected FontSlant(String name, int ordinal) {

    super(name, ordinal);
  }

  /**
   * Applies this slant to a slant palette.
   *
   * @param palette the palette which receives this slant.
   * @param <T> the palette's value type.
   *
   * @return the palette's value for this slant.
   */
  public final <T> T applyPalette(SlantPalette<T> palette) {

    // The palette is null-checked once here, so resolve implementations need not check it.
    return this.resolve(Objects.requireNonNull(palette, "palette"));
  }

  protected abstract <T> T resolve(SlantPalette<T> palette);

  /**
   * Returns every slant value in declaration order.
   *
   * @return a new array containing every slant value.
   */
  public static FontSlant[] values() {

    // Cloned so callers cannot reorder or replace entries in the shared array.
    return VALUES.clone();
  }

  /**
   * Resolves an exact slant name.
   *
   * @param name the slant name to resolve.
   *
   * @return the slant identified by {@code name}.
   */
  public static FontSlant fromName(String name) {

    // Linear match using equals on getName with no case folding; unknown names throw.
    for (FontSlant value : VALUES)
      if (value.getName().equals(name))
        return value;

    throw new IllegalArgumentException("Unknown styled text slant: " + name);
  }
}
