/*
 * Collects the track size lists, cell placements, semantic id, label, alignment state and two
 * layout flags from which GridLayout is built. The three lists are copied when the builder is
 * created, so later changes to the caller's lists do not reach it. Every setter and build first
 * check that the builder is still open. build closes it before constructing the grid, so each
 * builder yields at most one GridLayout and its fields cannot change after the grid has read them.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/** Mutable builder for {@link GridLayout}. */
public final class TrackGridBuilder {
    final List<TrackSize> inputs;
    final List<TrackSize> secondaryInputs;
    final List<TrackGridCell> cells;
    SemanticId controlId = BaseControl.unattachedSemanticId;
    FormattedText label = FormattedText.EMPTY;
    Alignment state = Alignment.DEFAULT;
    boolean expandHorizontally;
    boolean proportional;
    /**
     * Set by build; from then on every setter and build throw IllegalStateException.
     */
    private boolean closed;

    TrackGridBuilder(
        List<TrackSize> inputs,
        List<TrackSize> secondaryInputs,
        List<TrackGridCell> cells
    ) {
        // List.copyOf gives unmodifiable copies and throws NullPointerException for a null list or
        // null element.
        this.inputs = List.copyOf(inputs);
        this.secondaryInputs = List.copyOf(secondaryInputs);
        this.cells = List.copyOf(cells);
    }

    /** Sets the semantic id. */
    public TrackGridBuilder setControlId(SemanticId id) {
        ensureOpen();
        this.controlId = Objects.requireNonNull(id,
                                                "id");
        return this;
    }

    /** Sets the semantic label. */
    public TrackGridBuilder setLabel(String label) {
        ensureOpen();
        this.label = FormattedText.of(label);
        return this;
    }

    /** Sets the semantic state. */
    public TrackGridBuilder setState(Alignment state) {
        ensureOpen();
        this.state = Objects.requireNonNull(state,
                                            "state");
        return this;
    }

    /** Makes the grid absorb spare horizontal space. */
    public TrackGridBuilder expandHorizontallyFlag() {
        // Both flags can only be switched on; the builder has no way to clear them.
        ensureOpen();
        this.expandHorizontally = true;
        return this;
    }

    /** Makes the grid absorb spare vertical space. */
    public TrackGridBuilder proportionalFlag() {
        ensureOpen();
        this.proportional = true;
        return this;
    }

    /** Builds the immutable grid. */
    public GridLayout build() {
        // Closing happens before the constructor runs, so a second build call fails even if the
        // first construction threw.
        ensureOpen();
        closed = true;
        return new GridLayout(this);
    }

    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException(
                "TrackGrid builder is closed");
        }
    }
}
