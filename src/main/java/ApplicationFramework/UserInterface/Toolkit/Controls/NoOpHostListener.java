/*
 * Accepts tab selection events and editor changes, and ignores both.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpHostListener implements ChangeListener {

    @Override
    public void accept(TabSelectionEvent event) {
    }

    @Override
    public void onChange(EditorChange change) {
    }
}
