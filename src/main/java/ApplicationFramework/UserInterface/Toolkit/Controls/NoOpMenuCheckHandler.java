/*
 * A check handler that ignores every event, used as MenuCheckState's shared default.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpMenuCheckHandler implements MenuActionListener {
    @Override
    public void onEvent(CheckStateChangeEvent event) {
    }
}
