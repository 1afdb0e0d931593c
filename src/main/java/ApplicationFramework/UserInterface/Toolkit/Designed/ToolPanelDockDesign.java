/*
 * Describes a dock that arranges tool panels on the left, right and bottom around one document
 * child, with per-side extents, selection-required and stacking flags, and application callbacks.
 * Each child's side is read through CommonParts.dockSide using the DOCK property returned by
 * getExtraProperties. validate checks every child's side against its type and counts the document
 * children. buildControl then walks the form children and the built children in parallel, sorting
 * panels into side lists and taking the remaining child as the document, before copying every
 * property value onto the ToolPanelDock builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanelSelectionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.DockSide;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanelWidth;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanelSelectionEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanel;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanelDock;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandEventHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.WidthListener;

import java.util.List;

/** Container for tool panels around exactly one document child. */
public final class ToolPanelDockDesign extends ControlDesign<ToolPanelDock>
{
    /**
     * Extents are bounded to 0 through Integer.MAX_VALUE, so intValue in buildControl cannot
     * overflow; 0 is accepted.
     */
    private static final ValueType<Long> EXTENT_RANGE = RangeType.of(0, Integer.MAX_VALUE);

    /**
     * One of three per-side flags, handed to the builder's setLeftRequired, setRightRequired and
     * setBottomRequired.
     */
    public static final Property<ToolPanelDock, Boolean>
        LEFT_SELECTION_REQUIRED = Property.create(
            "left-selection-required",
            ValueType.BOOLEAN,
            false,
            "Behaviour",
            "Require left selection",
            "Keep one initially selected left panel open."
        );

    public static final Property<ToolPanelDock, Boolean>
        RIGHT_SELECTION_REQUIRED = Property.create(
            "right-selection-required",
            ValueType.BOOLEAN,
            false,
            "Behaviour",
            "Require right selection",
            "Keep one initially selected right panel open."
        );

    /**
     * Defaults to 240. Like RIGHT_EXTENT (280) and BOTTOM_EXTENT (200), it goes to the builder as
     * an int.
     */
    public static final Property<ToolPanelDock, Long>
        LEFT_EXTENT = Property.create(
            "left-extent",
            EXTENT_RANGE,
            240L,
            "Layout",
            "Left panel width",
            "Retained width of the left tool panel."
        );

    public static final Property<ToolPanelDock, Long>
        RIGHT_EXTENT = Property.create(
            "right-extent",
            EXTENT_RANGE,
            280L,
            "Layout",
            "Right panel width",
            "Retained width of the right tool panel."
        );

    public static final Property<ToolPanelDock, Boolean>
        BOTTOM_SELECTION_REQUIRED = Property.create(
            "bottom-selection-required",
            ValueType.BOOLEAN,
            false,
            "Behaviour",
            "Require bottom selection",
            "Keep one initially selected bottom panel open."
        );

    public static final Property<ToolPanelDock, Long>
        BOTTOM_EXTENT = Property.create(
            "bottom-extent",
            EXTENT_RANGE,
            200L,
            "Layout",
            "Bottom panel height",
            "Retained height of the bottom tool panel."
        );

    /* Application-owned persistence callbacks. */
    private static final ValueType<ToolPanelSelectionHandler> SELECTION_HANDLER_TYPE =
        ValueType.handler("tool-panel selection", ToolPanelSelectionHandler.class, ToolPanelSelectionEvent.class);
    private static final ValueType<WidthListener> RESIZE_HANDLER_TYPE =
        ValueType.handler("tool-panel resize", WidthListener.class, ToolPanelWidth.class);
    /**
     * Unlike in TextFieldDesign, these defaults are passed to the builder as is, so an unset
     * callback still reaches the dock as a no-op.
     */
    private static final ToolPanelSelectionHandler NO_OP_SELECTION_HANDLER =
        new NoOpToolPanelSelectionCallback();
    private static final WidthListener NO_OP_RESIZE_HANDLER =
        new NoOpToolPanelResizeCallback();

    public static final Property<ToolPanelDock, ToolPanelSelectionHandler>
        SELECTION_HANDLER = Property.create(
            "selection-handler",
            SELECTION_HANDLER_TYPE,
            NO_OP_SELECTION_HANDLER,
            "Behaviour",
            "Selection callback",
            "Application persistence callback."
        );

    /**
     * The stored key is extent-handler; the builder receives this value through
     * setExtentHandlerOption.
     */
    public static final Property<ToolPanelDock, WidthListener>
        RESIZE_HANDLER = Property.create(
            "extent-handler",
            RESIZE_HANDLER_TYPE,
            NO_OP_RESIZE_HANDLER,
            "Behaviour",
            "Resize callback",
            "Application persistence callback."
        );

    /**
     * Stacking is set for the left and right sides only.
     */
    public static final Property<ToolPanelDock, Boolean>
        LEFT_STACKED = Property.create(
            "left-stacked",
            ValueType.BOOLEAN,
            false,
            "Behaviour",
            "Stack left panels",
            "Keep every left panel opened open, below each other."
        );

    public static final Property<ToolPanelDock, Boolean>
        RIGHT_STACKED = Property.create(
            "right-stacked",
            ValueType.BOOLEAN,
            false,
            "Behaviour",
            "Stack right panels",
            "Keep every right panel opened open, below each other."
        );

    private static final ValueType<CommandEventHandler> SHARE_HANDLER_TYPE =
        ValueType.handler("tool-panel share", CommandEventHandler.class, CommandEvent.class);

    private static final CommandEventHandler NO_OP_SHARE_HANDLER =
        new NoOpToolPanelShareCallback();

    /**
     * Passed through setShareHandlerOption and, like the other callbacks, defaults to a no-op.
     */
    public static final Property<ToolPanelDock, CommandEventHandler>
        SHARE_HANDLER = Property.create(
            "share-handler",
            SHARE_HANDLER_TYPE,
            NO_OP_SHARE_HANDLER,
            "Behaviour",
            "Share callback",
            "Application persistence callback for a stacked panel's share of the height."
        );

    public static final ToolPanelDockDesign INSTANCE = new ToolPanelDockDesign();

    private ToolPanelDockDesign()
    {
        // withCommonProperties lists only dock-level properties; the per-child side comes from the
        // separate DOCK property returned by getExtraProperties.
        super(
            "tool-panel-dock",
            ToolPanelDock.class,
            1,
            Integer.MAX_VALUE,
            withCommonProperties(
                LEFT_EXTENT,
                RIGHT_EXTENT,
                BOTTOM_EXTENT,
                LEFT_SELECTION_REQUIRED,
                RIGHT_SELECTION_REQUIRED,
                BOTTOM_SELECTION_REQUIRED,
                SELECTION_HANDLER,
                RESIZE_HANDLER,
                LEFT_STACKED,
                RIGHT_STACKED,
                SHARE_HANDLER
            )
        );
    }

    @Override
    public List<Property<Object, ?>> getExtraProperties()
    {
        // validate and buildControl both read each child's side through CommonParts.DOCK, the one
        // property returned here.
        return List.of(CommonParts.DOCK);
    }

    @Override
    public boolean canContain(final ControlDesign<?> child)
    {
        // Tool panels are accepted on top of whatever the base design allows; validate then
        // decides which side each child may take.
        return child == ToolPanelDesign.INSTANCE || super.canContain(child);
    }

    @Override
    protected void validate(final BuildContext<ToolPanelDock> context)
    {
        // Counts the non-panel children; panels are checked for their side only.
        var documentCount = 0;
        for (final var child : context.node().children()) {
            final var side = CommonParts.dockSide(child, CommonParts.DOCK);
            final var panel = child.typeName().equals("tool-panel");
            // For example, a tool-panel on BOTTOM passes and a tool-panel on FILL fails. Any other
            // child passes only on FILL, so a text field docked LEFT fails.
            final var documentSide = panel ?
                (side == DockSide.LEFT) || (side == DockSide.RIGHT) || (side == DockSide.BOTTOM) :
                side == DockSide.FILL;
            // A misplaced child throws at once with its own issue instead of going through
            // context.require, so later children are not examined.
            if (!documentSide)
                throw new DesignedException(child.issue(
                    "layout.dock",
                    "tool panels require left, right or bottom; document requires fill"
                ));
            if (!panel) documentCount++;
        }
        // Zero document children, or two fill children, fail here; for example, three panels and
        // no document give documentCount 0.
        context.require(
            documentCount == 1,
            "",
            "tool-panel-dock requires exactly one document child"
        );
    }

    @Override
    protected ToolPanelDock buildControl(BuildContext<ToolPanelDock> context, List<?> children)
    {
        final var leftPanels = new java.util.ArrayList<ToolPanel>();
        final var rightPanels = new java.util.ArrayList<ToolPanel>();
        final var bottomPanels = new java.util.ArrayList<ToolPanel>();
        BaseControl document = null;

        // The built children line up by index with the form children, so the side of
        // children.get(index) is read from formChildren.get(index).
        final var formChildren = context.node().children();
        for (var index = 0; index < children.size(); index++) {
            final var side = CommonParts.dockSide(
                formChildren.get(index),
                CommonParts.DOCK
            );
            final var child = children.get(index);
            // Any side other than LEFT, RIGHT or BOTTOM falls to the document branch. Because
            // validate allowed only tool-panels on those three sides and exactly one fill child,
            // the ToolPanel casts meet only tool-panel children and document is assigned once.
            if (side == DockSide.LEFT)
                leftPanels.add((ToolPanel) child);
            else if (side == DockSide.RIGHT)
                rightPanels.add((ToolPanel) child);
            else if (side == DockSide.BOTTOM)
                bottomPanels.add((ToolPanel) child);
            else document = (BaseControl) child;
        }

        // document is non-null here because validate demanded exactly one fill child.
        final var builder = ToolPanelDock.builder(
            context.semanticId(),
            context.accessibleName(),
            document
        );
        // Panels keep their form order within each side list.
        builder.setLeftPanels(leftPanels);
        builder.setRightPanels(rightPanels);
        builder.setBottomPanels(bottomPanels);
        builder.setLeftRequired(context.value(LEFT_SELECTION_REQUIRED));
        builder.setRightRequired(context.value(RIGHT_SELECTION_REQUIRED));
        builder.setBottomRequired(context.value(BOTTOM_SELECTION_REQUIRED));
        // For example, the defaults give widths of 240 and 280 and a bottom height of 200.
        final var leftWidth = context.value(LEFT_EXTENT).intValue();
        final var rightWidth = context.value(RIGHT_EXTENT).intValue();
        final var bottomHeight = context.value(BOTTOM_EXTENT).intValue();
        builder.setLeftWidth(leftWidth);
        builder.setRightWidth(rightWidth);
        builder.setBottomHeight(bottomHeight);
        // The callbacks, including the no-op defaults, are always handed over.
        builder.setSelectionHandlerOption(context.value(SELECTION_HANDLER));
        builder.setExtentHandlerOption(context.value(RESIZE_HANDLER));
        builder.setLeftStacked(context.value(LEFT_STACKED));
        builder.setRightStacked(context.value(RIGHT_STACKED));
        builder.setShareHandlerOption(context.value(SHARE_HANDLER));
        // The context alignment goes to the builder through setState.
        builder.setState(context.alignment());
        return builder.build();
    }
}
