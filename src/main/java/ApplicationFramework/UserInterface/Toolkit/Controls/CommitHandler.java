/*
 * Functional interface taking a ControlEvent, so a lambda or method reference can serve as the
 * handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

@FunctionalInterface
public interface CommitHandler {
    void handle(ControlEvent event);
}
