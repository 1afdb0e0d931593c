package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * One tool panel of a {@link ToolPanelDock}: the toggle button shown on the dock edge's rail and
 * the content it opens. A toggle that starts checked opens its panel at start.
 *
 * @param button the toggle button on the rail
 * @param content the panel content
 */
public record ToolPanel(ToggleButton2 button, BaseControl content) {

    public ToolPanel {
        Objects.requireNonNull(button, "button");
        Objects.requireNonNull(content, "content");
    }
}
