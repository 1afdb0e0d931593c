/*
 * Change listener whose two callbacks both ignore their events.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpHandle implements ChangeListener {
    @Override
    public void onChange(EditorChange detail) {
    }

    @Override
    public void accept(TabSelectionEvent event) {
    }
}
