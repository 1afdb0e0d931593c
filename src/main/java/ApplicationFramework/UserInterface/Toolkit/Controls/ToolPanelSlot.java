package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A tool panel placed on one edge of a dock: its edge, its rail toggle and its content.
 */
final class ToolPanelSlot {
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
}
