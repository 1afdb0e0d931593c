/*
 * Toggle handler that ignores every change; the builder default and post-unmount handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpToggleHandler implements ContentUpdater {
    @Override
    public void accept(ToggleChange change) {
    }
}
