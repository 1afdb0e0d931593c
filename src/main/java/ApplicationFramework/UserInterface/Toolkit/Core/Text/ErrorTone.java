package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link TextTone} for text with error tone. */
public class ErrorTone extends TextTone {

  protected ErrorTone(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * Error maps to forError; applyPalette has already null-checked the palette.
   */
  @Override
  protected <T> T resolve(TonePalette<T> palette) {
    return palette.forError();
  }
}
