package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The checked tool panel of a dock edge changed.
 *
 * @param edge the dock edge
 * @param previous the panel checked before, if any
 * @param current the panel checked now, if any
 * @param checked every panel open on the edge after the change
 */
public record ToolPanelSelectionEvent(DockSide edge, Optional<SemanticId> previous, Optional<SemanticId> current,
        List<SemanticId> checked) {

    public ToolPanelSelectionEvent {
        Objects.requireNonNull(previous, "previous");
        Objects.requireNonNull(current, "current");
        checked = List.copyOf(checked);
    }

    /** An event whose open list is the current panel alone, or empty. */
    public ToolPanelSelectionEvent(DockSide edge, Optional<SemanticId> previous, Optional<SemanticId> current) {
        this(edge, previous, current, current.map(List::of).orElse(List.of()));
    }
}
