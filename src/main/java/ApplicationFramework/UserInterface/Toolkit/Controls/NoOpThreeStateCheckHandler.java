/*
 * Check handler that ignores every change; the box's default handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpThreeStateCheckHandler implements CheckHandler {
    @Override
    public void handle(final CheckChange value) {
    }
}
