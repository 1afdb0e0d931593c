/*
 * Row activation handler whose handle method ignores every event, for use where no handler is
 * supplied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class NoOpChangeHandler implements RowActivationHandler {
    @Override public void handle(RowActivation event) {}
}
