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
        // Uses the maximum of the last arrange. Before any arrange it is 0, so the position is 0.
        var position = Math.toIntExact((long) numerator * splitPane.maximum / denominator);
        splitPane.proportionNumerator = numerator;
        splitPane.proportionDenominator = denominator;
        splitPane.minimum = position;
        splitPane.proportionalPosition = splitPane.clampToRange(position, splitPane.maximum);
        // Left false when the maximum is 0, so onArrange fills in proportionalPosition later.
        splitPane.hasProportion = splitPane.maximum != 0;
        changed = true;
        return SplitPane.UNCHANGED;
    }

    @Override
    public boolean isLocked() {
        // Stays locked until a new proportion has been applied.
        return !changed;
    }
}
