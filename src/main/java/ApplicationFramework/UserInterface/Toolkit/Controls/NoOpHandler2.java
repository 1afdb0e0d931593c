package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Link handler that ignores every activation.
 */
final class NoOpHandler2 implements ItemHandler {

    @Override
    public void handle(LinkInfo link) {
    }
}
