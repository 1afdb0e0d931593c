/*
 * Cell event handler whose handle method ignores every header press, for use where no handler is
 * supplied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class NoOpValueListener implements CellEventHandler {
    @Override public void handle(HeaderPressEvent event) {}
}
