/*
 * Defines the vertical-split-pane element: exactly two children, top then bottom, with an initial
 * divider position, a per-key-press step and an application divider callback. Each numeric
 * property is range-checked by its RangeType, and validate adds only the non-blank name rule.
 * createPane casts the two built children to BaseControl and gives them, the numbers and the
 * handler to the VerticalSplitPane builder. It applies the alignment last.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.DividerHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.DividerIntent;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.VerticalSplitPaneBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.VerticalSplitPane;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/** {@code vertical-split-pane}: two fixed children separated by a divider. */
public final class VerticalSplitPaneDefinition extends ControlDesign {

    /**
     * Bounds the divider to 0..Integer.MAX_VALUE, so the intValue call in createPane cannot
     * truncate.
     */
    private static final ValueType<Long> DIVIDER_SYNTAX =
            RangeType.of(0L, Integer.MAX_VALUE);

    /** Divider: the initial divider position. */
    public static final Property<VerticalSplitPane, Long> DIVIDER = Property
            .of("divider", DIVIDER_SYNTAX, 160L,
                    "Behaviour", "Divider", "Initial divider.");

    /**
     * The lower bound of 1 rules out a zero or negative step; the upper bound keeps intValue
     * exact.
     */
    private static final ValueType<Long> KEYBOARD_STEP_SYNTAX =
            RangeType.of(1L, Integer.MAX_VALUE);

    /** Keyboard change: divider movement for one key press. */
    public static final Property<VerticalSplitPane, Long> KEYBOARD_CHANGE =
            Property.of(
                    "keyboard-change",
                    KEYBOARD_STEP_SYNTAX,
                    8L,
                    "Behaviour", "Keyboard change",
                    "Divider movement for one key press.");

    /**
     * Default for HANDLER, so an element without a callback still gets a handler, one that ignores
     * every intent.
     */
    private static final DividerHandler NO_OP_HANDLER = new NoOpDividerHandler();

    /**
     * Declares the handler interface and the DividerIntent type its calls receive.
     */
    private static final ValueType<DividerHandler> HANDLER_SYNTAX =
            ValueType.handler(
                    "divider callback", DividerHandler.class, DividerIntent.class);

    /** Handler: the application-owned divider callback. */
    public static final Property<VerticalSplitPane, DividerHandler> HANDLER =
            Property.of(
                    "handler",
                    HANDLER_SYNTAX,
                    NO_OP_HANDLER,
                    "Behaviour", "Divider callback",
                    "Application-owned divider callback.");

    public static final VerticalSplitPaneDefinition INSTANCE =
            new VerticalSplitPaneDefinition();

    private VerticalSplitPaneDefinition() {
        super(
                "vertical-split-pane", VerticalSplitPane.class, 2, 2,
                withCommonProperties(DIVIDER, KEYBOARD_CHANGE, HANDLER));
    }

    @Override
    protected void validate(BuildContext context) {
        context.require(
                !context.name().isBlank(),
                "name", "vertical-split-pane requires an accessible name");
    }

    protected VerticalSplitPane createPane(
            BuildContext<VerticalSplitPane> context,
            List<?> children) {
        SemanticId id = context.semanticId();
        String name = context.name();
        Alignment alignment = context.alignment();
        // Child 0 becomes the top pane and child 1 the bottom. Either must be a BaseControl, or
        // the cast throws ClassCastException.
        BaseControl top = (BaseControl) children.get(0);
        BaseControl bottom = (BaseControl) children.get(1);
        int divider = context.get(DIVIDER).intValue();
        VerticalSplitPaneBuilder pane = VerticalSplitPane.newBuilder(
                id, name, top, bottom);
        // When the element sets no divider, the property default of 160 is requested.
        pane.setRequestedDividerPosition(divider);
        pane.setKeyboardChange(
                context.get(KEYBOARD_CHANGE).intValue());
        pane.setDividerHandler(context.get(HANDLER));
        pane.setInitialState(alignment);
        return pane.build();
    }

    @Override
    protected Object create(BuildContext context, List children) {
        return createPane(context, children);
    }
}
