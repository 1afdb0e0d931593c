package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Receives presses of a tab strip's add button. */
public interface TapListener {

    void onTap(TapEvent event);
}
