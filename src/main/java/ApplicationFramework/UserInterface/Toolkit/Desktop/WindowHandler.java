/*
 * A callback that receives one window; noOp returns a shared instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

@FunctionalInterface
public interface WindowHandler {

    void handle(Window2 w);

    static WindowHandler noOp() {
        return NoOpAction.INSTANCE;
    }
}
