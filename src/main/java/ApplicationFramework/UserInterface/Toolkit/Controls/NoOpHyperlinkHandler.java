package ApplicationFramework.UserInterface.Toolkit.Controls;

/** No-op handler installed when a hyperlink is unmounted. */
final class NoOpHyperlinkHandler implements IndexListener {
    /**
     * Ignores every message. HandlerActivation.reset installs the shared instance from Hyperlink.
     */
    @Override
    public void accept(final HyperlinkActivationEvent message) {
    }
}
