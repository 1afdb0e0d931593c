/*
 * Serves as the check handler when none is wired: handle ignores every state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpCheckHandler implements CheckStateHandler {
    @Override
    public void handle(CheckState state) { }
}
