/*
 * Starting state of foldOperations: a forward transition moves to the redo state and a backward
 * one to the commit state. A fold over no entries ends here, and execute submits the update
 * through host.submit.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Starting state of a fold. */
final class UndoOperation extends HistoryOperation {
    @Override
    HistoryOperation nextOnForward() {
        return redoOperation();
    }

    @Override
    HistoryOperation nextOnBackward() {
        return commitOperation();
    }

    @Override
    ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> execute(
            WindowContent host,
            PreparedUpdate update
    ) {
        return host.submit(update);
    }
}
