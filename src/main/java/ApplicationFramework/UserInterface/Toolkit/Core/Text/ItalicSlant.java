package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link FontSlant} for text with italic slant. */
public class ItalicSlant extends FontSlant {

  protected ItalicSlant(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * Italic maps to forItalic; applyPalette has already null-checked the palette.
   */
  @Override
  protected <T> T resolve(SlantPalette<T> palette) {
    return palette.forItalic();
  }
}
