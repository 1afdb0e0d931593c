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
        // In proportional mode, an equal min still counts as a change because the mode switches.
        if (splitPane.proportionDenominator == 0 && splitPane.min == position) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
        }
        splitPane.proportionNumerator = 0;
        splitPane.proportionDenominator = 0;
        splitPane.min = position;
        if (splitPane.requestedDividerPosition != null) {
            // Derived from the max of the last arrange and floored at 0. Example: max 392 and
            // position 500 give 0.
            splitPane.requestedDividerPosition = Math.max(0, splitPane.max - position);
        }
        return SplitPane.UNCHANGED;
    }

    @Override
    public boolean isLocked() {
        // Always locked, whether or not anything changed.
        return true;
    }
}
