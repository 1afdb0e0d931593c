package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Resolves an index from two integer inputs.
 */
public
interface IndexResolver {
  /**
   * Returns the index resolved from the two inputs.
   */
  int resolve(int key, int current);
  /**
   * Value meaning no index.
   */
  public static final int NONE = -1;
}
