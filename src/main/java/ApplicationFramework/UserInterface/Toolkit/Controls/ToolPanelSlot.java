package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * A tool panel placed on one edge of a dock: its edge, its rail toggle and its content.
 */
final class ToolPanelSlot implements CompositeSynchronizer {
    final ToolPanelEdge edge;
    final ToggleButton2 toggle;
    final BaseControl content;

    ToolPanelSlot(ToolPanelEdge edge, ToolPanel panel) {
        this.edge = Objects.requireNonNull(edge, "edge");
        this.toggle = panel.button();
        this.content = panel.content();
    }

    /**
     * A panel can be opened only while its toggle is shown and not hidden.
     */
    boolean isAvailable() {
        return toggle.isShown() && toggle.getVisibility().isShown();
    }

    /**
     * The rail toggle was switched: the dock opens or closes this panel. On an unstacked edge
     * opening switches to this panel and closing closes the edge.
     */
    @Override
    public Outcome synchronize(boolean value, boolean notifyOwner) {
        ToolPanelDock dock = edge.owner.dock;
        if (!edge.stacked) {
            return dock.selectPanel(edge, value ? this : null, notifyOwner);
        }
        return dock.updateSelection(edge, this, value, notifyOwner);
    }
}
