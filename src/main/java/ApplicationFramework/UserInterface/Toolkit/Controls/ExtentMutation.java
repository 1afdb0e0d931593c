/*
 * Write that sets the bottom-pane extent a vertical split pane keeps. When no extent is kept yet,
 * the value becomes the absolute divider position and any proportion is dropped instead. If the
 * state already matches, it yields NO_CHANGE.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ExtentMutation extends KeyMapperBase {
    final VerticalSplitPane splitPane;
    private final int extent;

    ExtentMutation(VerticalSplitPane splitPane, int extent) {
        this.splitPane = Objects.requireNonNull(splitPane);
        this.extent = extent;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        if (splitPane.requestedDividerPosition == null) {
            // Counts as unchanged only in absolute mode: with proportion 1/2 and minimum 150,
            // extent 150 still writes, because clearing the proportion switches the mode.
            if (splitPane.proportionDenominator == 0
                    && splitPane.minimum == extent) {
                return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
            }
            splitPane.proportionNumerator = 0;
            splitPane.proportionDenominator = 0;
            splitPane.minimum = extent;
            return SplitPane.UNCHANGED;
        }
        if (splitPane.requestedDividerPosition == extent) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
        }
        splitPane.requestedDividerPosition = extent;
        return SplitPane.UNCHANGED;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
