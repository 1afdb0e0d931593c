package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link TextTone} for text with success tone. */
public class SuccessTone extends TextTone {

  protected SuccessTone(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * Success maps to forSuccess; applyPalette has already null-checked the palette.
   */
  @Override
  protected <T> T resolve(TonePalette<T> palette) {
    return palette.forSuccess();
  }
}
