/*
 * Value handler whose handle method ignores each change event it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpChangeListener implements ValueHandler {
  @Override
  public void handle(ChangeEvent changeEvent) {
    return;
  }
}
