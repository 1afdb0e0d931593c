package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleButton2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanel;

import java.util.List;

/** A tool panel: a toggle button followed by panel content. */
public final class ToolPanelDesign extends ControlDesign<ToolPanel>
{
    public static final ToolPanelDesign INSTANCE = new ToolPanelDesign();

    private ToolPanelDesign()
    {
        // Exactly two children: the toggle button first, then the panel content.
        super(
            "tool-panel",
            ToolPanel.class,
            2,
            2,
            withBaseProperty()
        );
    }

    @Override
    protected void validate(final BuildContext<ToolPanel> context)
    {
        // Only the first child's type is checked; the second child is not checked here.
        final var firstChild = context.node().children().getFirst();
        context.require(
            firstChild.typeName().equals("toggle-button"),
            "",
            "tool-panel requires a toggle-button followed by panel content"
        );
    }

    @Override
    protected ToolPanel buildControl(BuildContext<ToolPanel> context, List<?> children)
    {
        // The first cast matches the toggle-button check in validate. The second child must build
        // to a BaseControl, or the cast throws ClassCastException.
        final var toggle = (ToggleButton2) children.getFirst();
        final var content = (BaseControl) children.get(1);
        return new ToolPanel(toggle, content);
    }

    @Override
    protected void applyProperties(ToolPanel node, BoundNode<ToolPanel> values)
    {
        // Consumes the base text property; a tool panel has no text to bind.
        values.consume(Defaults.text);
    }
}
