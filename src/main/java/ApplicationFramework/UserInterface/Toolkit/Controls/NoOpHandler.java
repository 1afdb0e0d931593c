package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Listener that ignores every selection intent.
 */
final class NoOpHandler implements SelectionListener {
  @Override
  public void accept(DateSelectionIntent intent) {}
}
