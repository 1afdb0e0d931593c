package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link TextTone} for text with brand tone. */
public class BrandTone extends TextTone {

  protected BrandTone(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * Brand maps to forBrand; applyPalette has already null-checked the palette.
   */
  @Override
  protected <T> T resolve(TonePalette<T> palette) {
    return palette.forBrand();
  }
}
