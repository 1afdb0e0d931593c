package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Maps each toolkit slant to a value of type {@code T}.
 *
 * @param <T> the palette's value type.
 */
public interface SlantPalette<T> {

  /**
   * Has one method per FontSlant constant, and each subclass calls exactly one.
   */
  T forUpright();

  T forItalic();
}
