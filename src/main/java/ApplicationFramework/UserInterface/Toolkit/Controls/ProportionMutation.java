package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ProportionMutation extends KeyMapperBase {
    final VerticalSplitPane splitPane;
    private final int numerator;
    private final int denominator;
    private boolean changed;

    ProportionMutation(
            VerticalSplitPane splitPane, int numerator, int denominator) {
        this.splitPane = Objects.requireNonNull(splitPane);
        this.numerator = numerator;
        this.denominator = denominator;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        if (splitPane.matchesProportion(numerator, denominator)) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
        }
        // Uses the max of the last arrange. Before any arrange max is 0, so the position is 0.
        var position = Math.toIntExact((long) numerator * splitPane.max / denominator);
        splitPane.proportionNumerator = numerator;
        splitPane.proportionDenominator = denominator;
        splitPane.min = position;
        splitPane.proportionalPosition = splitPane.clampToRange(position, splitPane.max);
        // Left false when max is 0, so onArrange fills in proportionalPosition later.
        splitPane.hasProportion = splitPane.max != 0;
        changed = true;
        return SplitPane.UNCHANGED;
    }

    @Override
    public boolean isLocked() {
        // Stays locked until a new proportion has been applied.
        return !changed;
    }
}
