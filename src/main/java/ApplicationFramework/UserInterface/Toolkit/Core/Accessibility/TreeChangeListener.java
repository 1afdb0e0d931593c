package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

/**
 * Callback receiving a previous and a current accessibility tree.
 */
@FunctionalInterface
public interface TreeChangeListener {

    /**
     * Notifies the listener about an accessibility tree transition.
     *
     * @param previous previous tree
     * @param current current tree
     */
    void changed(AccessibilityTree previous, AccessibilityTree current);
}
