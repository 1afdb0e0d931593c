package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class PositionMutation extends KeyMapperBase {
    final VerticalSplitPane splitPane;
    private final int position;

    PositionMutation(VerticalSplitPane splitPane, int position) {
        this.splitPane = Objects.requireNonNull(splitPane);
        this.position = position;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        // In proportional mode, an equal minimum still counts as a change because the mode switches.
        if (splitPane.proportionDenominator == 0 && splitPane.minimum == position) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
        }
        splitPane.proportionNumerator = 0;
        splitPane.proportionDenominator = 0;
        splitPane.minimum = position;
        if (splitPane.requestedDividerPosition != null) {
            // Derived from the maximum of the last arrange and floored at 0. Example: maximum 392 and
            // position 500 give 0.
            splitPane.requestedDividerPosition = Math.max(0, splitPane.maximum - position);
        }
        return SplitPane.UNCHANGED;
    }

    @Override
    public boolean isLocked() {
        // Always locked, whether or not anything changed.
        return true;
    }
}
