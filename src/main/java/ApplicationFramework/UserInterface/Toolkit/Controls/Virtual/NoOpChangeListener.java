/*
 * Cell change listener whose onChange ignores every intent, for use where no listener is supplied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class NoOpChangeListener implements CellChangeListener {
    @Override public void onChange(Intent intent) {}
}
