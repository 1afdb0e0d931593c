package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link TextTone} for text with muted tone. */
public class MutedTone extends TextTone {

  protected MutedTone(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * Muted maps to forMuted; applyPalette has already null-checked the palette.
   */
  @Override
  protected <T> T resolve(TonePalette<T> palette) {
    return palette.forMuted();
  }
}
