package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link TextTone} for text with accent tone. */
public class AccentTone extends TextTone {

  protected AccentTone(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * Accent maps to forAccent; applyPalette has already null-checked the palette.
   */
  @Override
  protected <T> T resolve(TonePalette<T> palette) {
    return palette.forAccent();
  }
}
