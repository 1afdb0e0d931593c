/*
 * Result handler that ignores every result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpListener implements ResultHandler {
    @Override
    public void handle(ResultValue result) {
    }
}
