package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Commit handler that ignores every commit.
 */
final class NoOpTextFieldCommitHandler implements CommitHandler {

    @Override
    public void handle(ControlEvent event) {
    }
}
