/*
 * A press listener that drops every tab close event without acting on it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpTabStyleListener implements PressListener {

    @Override
    public void onPress(TabCloseEvent event) {
    }
}
