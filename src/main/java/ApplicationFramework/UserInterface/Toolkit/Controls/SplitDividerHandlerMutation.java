/*
 * Write that swaps a split pane's divider handler, the one wrapped in a task after each divider
 * move. The handler is compared by identity, both branches return NO_CHANGE, and isLocked stays
 * true until a different handler is stored.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class SplitDividerHandlerMutation extends KeyMapperBase {
    final VerticalSplitPane splitPane;
    private final DividerHandler handler;
    private boolean changed;

    SplitDividerHandlerMutation(
            VerticalSplitPane splitPane, DividerHandler handler) {
        this.splitPane = Objects.requireNonNull(splitPane);
        this.handler = handler;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        if (splitPane.dividerHandler == handler) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
        }
        splitPane.dividerHandler = handler;
        changed = true;
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
