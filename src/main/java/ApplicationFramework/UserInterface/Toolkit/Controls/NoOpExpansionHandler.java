/*
 * An ExpansionHandler that ignores every expand or collapse event it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpExpansionHandler implements ExpansionHandler {

    @Override
    public void handle(ExpansionEvent event) {
        // Intentionally does nothing.
    }
}
