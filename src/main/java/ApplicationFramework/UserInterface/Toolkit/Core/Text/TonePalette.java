package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Maps each toolkit tone to a value of type {@code T}.
 *
 * @param <T> the palette's value type.
 */
public interface TonePalette<T> {

  /**
   * Has one method per TextTone constant, and each subclass calls exactly one.
   */
  T forDefault();

  T forMuted();

  T forAccent();

  T forSuccess();

  T forWarning();

  T forError();

  T forBrand();
}
