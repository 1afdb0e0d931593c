/*
 * Replaces a VirtualTreeControl's legend only when the new one matches it entry for entry, as a
 * ControlAction whose computeResult validates before it assigns. A mismatch in entry count, icon
 * or described icon throws IllegalArgumentException and keeps the old legend; success invalidates
 * layout, paint and semantics.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.List;
import java.util.Objects;

/**
 * Replaces the tree's legend with one that has the same entries' icons and
 * described icons.
 */
final class LegendReplaceCommand extends ControlAction {
    final VirtualTreeControl owner;

    private final VirtualTreeLegend replacement;

    LegendReplaceCommand(final VirtualTreeControl owner, final VirtualTreeLegend replacement) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        super();

        this.replacement = replacement;
    }

    @Override
    public Outcome computeResult() {
        // The owner must already hold a legend before it can be replaced.
        if (this.owner.legend == null) {
            throw new IllegalStateException("the tree has no construction-owned legend topology");
        }

        final List<VirtualTreeLegendEntry> oldEntries = this.owner.legend.getEntries();
        final List<VirtualTreeLegendEntry> newEntries = this.replacement.getEntries();

        if (oldEntries.size() != newEntries.size()) {
            throw new IllegalArgumentException(
                            "replacement legend must retain its entry count");
        }

        for (int i = 0; i < oldEntries.size(); i++) {
            final VirtualTreeLegendEntry oldEntry = oldEntries.get(i);

            // Icons must be the very same object, while described icons need only be equal by
            // equals, so an equal but distinct icon is rejected.
            if (oldEntry.icon() != newEntries.get(i).icon()) {
                throw new IllegalArgumentException(
                                "replacement legend must retain its icon topology");
            } else if (!oldEntry.describedIcon().equals(newEntries.get(i).describedIcon())) {
                throw new IllegalArgumentException(
                                "replacement legend must retain its described-icon topology");
            }
        }

        // Assigned only after every entry has passed, so a failure at any position leaves the tree
        // unchanged.
        this.owner.legend = this.replacement;

        return Outcome.of(
                        InvalidationKind.LAYOUT,
                        InvalidationKind.PAINT,
                        InvalidationKind.SEMANTICS);
    }
} // class LegendReplaceCommand
