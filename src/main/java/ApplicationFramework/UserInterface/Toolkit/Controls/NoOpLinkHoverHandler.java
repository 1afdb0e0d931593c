package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Hover handler that ignores every hover change.
 */
final class NoOpLinkHoverHandler implements CellHandler {

    @Override
    public void handle(HoverInfo info) {
    }
}
