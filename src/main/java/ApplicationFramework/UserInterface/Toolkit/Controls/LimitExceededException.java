package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Internal signal that a bounded validation message exceeded its length limit.
 */
final class LimitExceededException extends RuntimeException {
  /**
   * ValidationError catches this while rendering and throws an IllegalArgumentException instead.
   */
  private static final long serialVersionUID = 1L;
}
