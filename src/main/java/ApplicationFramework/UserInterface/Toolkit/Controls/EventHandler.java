/*
 * Callback invoked with a TextFieldEvent; it returns nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

@FunctionalInterface
public interface EventHandler {
    void handle(TextFieldEvent event);
}
