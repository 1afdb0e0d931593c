package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Default commit handler; ignores every event.
 */
final class NoOpCommitHandler implements CommitHandler {

    /**
     * The body is empty, so every event is accepted and dropped.
     */
    @Override
    public void handle(final ControlEvent event) {
    }
}
