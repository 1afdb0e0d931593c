package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link FontSlant} for text with upright slant. */
public class UprightSlant extends FontSlant {

  protected UprightSlant(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * Upright maps to forUpright; applyPalette has already null-checked the palette.
   */
  @Override
  protected <T> T resolve(SlantPalette<T> palette) {
    return palette.forUpright();
  }
}
