/*
 * Reached from the starting state by a forward transition. Further forward steps keep this state,
 * a backward step moves to the commit state, and execute submits the update immediately.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** State reached by a forward transition from the starting state. */
final class RedoOperation extends HistoryOperation {
    @Override
    HistoryOperation nextOnForward() {
        return this;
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
        return host.submitImmediate(update);
    }
}
