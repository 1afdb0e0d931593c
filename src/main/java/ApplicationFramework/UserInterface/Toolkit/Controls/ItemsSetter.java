package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.List;
import java.util.Objects;

/**
 * Applies a validated location trail to a {@link BreadcrumbBar}: the items are rebuilt for the
 * new trail and replace the old ones after the overflow button.
 */
final class ItemsSetter extends ControlAction {
    private final BreadcrumbBar bar;
    private final List<BreadcrumbLocation> locations;

    ItemsSetter(BreadcrumbBar bar, List<BreadcrumbLocation> locations) {
        this.bar = Objects.requireNonNull(bar, "bar");
        this.locations = Objects.requireNonNull(locations, "locations");
    }

    @Override
    BaseControl getTarget() {
        return bar;
    }

    @Override
    protected Outcome computeResult() {
        if (bar.locations.equals(locations)) {
            return Outcome.NONE;
        }
        bar.locations = locations;
        bar.items = bar.createItems(locations);
        // A focused item that is gone leaves no remembered focus target.
        if (bar.focusedItem != null && !bar.items.contains(bar.focusedItem)) {
            bar.focusedItem = null;
        }
        Host.rethrowUnchecked(bar.proposeChildTopology(BreadcrumbBar.combineItems(bar.overflowButton, bar.items)));
        return Outcome.REBUILD;
    }
}
