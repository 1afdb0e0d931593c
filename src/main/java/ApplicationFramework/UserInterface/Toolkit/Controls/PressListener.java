package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Receives presses of a tab's close button. */
public interface PressListener {

    void onPress(TabCloseEvent event);
}
