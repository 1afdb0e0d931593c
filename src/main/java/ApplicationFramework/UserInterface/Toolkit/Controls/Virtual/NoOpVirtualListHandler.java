/*
 * Selection handler that ignores every selection-change detail it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class NoOpVirtualListHandler implements SelectionHandler {
    @Override
    public void accept(SelectionChangeDetail entry) {
    }
}
