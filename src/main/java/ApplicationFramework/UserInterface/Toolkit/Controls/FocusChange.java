/*
 * A single action with no arguments and no result, invoked through run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public interface FocusChange {
    void run();
}
