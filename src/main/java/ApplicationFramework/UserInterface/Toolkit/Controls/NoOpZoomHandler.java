package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Default zoom handler that ignores zoom changes.
 */
final class NoOpZoomHandler implements InputHandler {
    /**
     * The shared NO_OP_HANDLER instance is both the builder default and the handler installed on
     * unmount.
     */
    @Override
    public void handle(ZoomChangeEvent event) {
        // Intentional no-op.
    }
}
