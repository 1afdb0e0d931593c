package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Listener notified of expand and collapse.
 */
public interface SectionToggleListener {

    /**
     * Neither callback carries any arguments or state.
     */
    void onExpand();

    void onCollapse();
}
