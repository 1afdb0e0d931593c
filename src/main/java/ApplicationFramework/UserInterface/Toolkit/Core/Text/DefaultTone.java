package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link TextTone} for text with default tone. */
public class DefaultTone extends TextTone {

  protected DefaultTone(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * Default maps to forDefault; applyPalette has already null-checked the palette.
   */
  @Override
  protected <T> T resolve(TonePalette<T> palette) {
    return palette.forDefault();
  }
}
