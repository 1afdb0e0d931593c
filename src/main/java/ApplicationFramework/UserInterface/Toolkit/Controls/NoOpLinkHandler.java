package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Link handler that ignores every activation.
 */
final class NoOpLinkHandler implements ItemHandler {

    @Override
    public void handle(LinkInfo link) {
    }
}
