/*
 * Describes a horizontal split pane that holds two child controls separated by a divider. Three
 * properties are added to the common ones: the requested divider position, a divider handler and
 * the keyboard step. validate only demands an accessible name. createControl passes the context
 * and children to buildSplitPane, which casts the first and second child to BaseControl and feeds
 * them, with the property values, into the control's builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitPaneEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitPaneBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitPaneHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/** The design of the horizontal split pane: two panes with a movable divider. */
public final class HorizontalSplitPane extends ControlDesign {

    /**
     * The upper bound equals Integer.MAX_VALUE, the largest value that the intValue() narrowing in
     * buildSplitPane can carry unchanged.
     */
    private static final ValueType<Long> dividerRange = RangeType.between(0L, Integer.MAX_VALUE);

    /** Initial divider position in pixels. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane, Long> divider = Property
            .create("divider", dividerRange, 160L, "Behaviour", "Divider", "Initial divider.");
    /**
     * Shared default for the handler property; its handle method does nothing, so a pane without
     * an authored callback still gets a non-null handler.
     */
    private static final SplitPaneHandler defaultDividerCallback = new NoOpDividerCallback();

    private static final ValueType<SplitPaneHandler> dividerCallbackType =
            ValueType.handler("divider callback", SplitPaneHandler.class, SplitPaneEvent.class);

    /** Application-owned divider callback. The default callback performs no operation. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane, SplitPaneHandler> dividerHandler = Property
            .create("handler", dividerCallbackType, defaultDividerCallback, "Behaviour", "Divider callback",
                    "Application-owned divider callback.");

    /**
     * Starts at one, so the per-key step is at least one pixel; like the divider range, the top is
     * Integer.MAX_VALUE to match the int narrowing.
     */
    private static final ValueType<Long> keyboardChangeRange = RangeType.between(1L, Integer.MAX_VALUE);

    /** Keyboard movement step in pixels. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane, Long> keyboardChange = Property
            .create("keyboard-change", keyboardChangeRange, 8L, "Behaviour", "Keyboard change", "Divider movement per key press.");

    /** Singleton design. */
    public static final HorizontalSplitPane instance = new HorizontalSplitPane();

    private HorizontalSplitPane() {
        // Both child counts are 2, matching the two children buildSplitPane reads by index.
        super("horizontal-split-pane", ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane.class, 2, 2,
                ControlDesign.withCommonProperties(divider, dividerHandler, keyboardChange));
    }

    /** Validates the accessible name. */
    @Override protected void validate(BuildContext context) {
        context.check(!context.name().isBlank(), "name", "horizontal-split-pane requires an accessible name");
    }

    /** Builds the split-pane control from its two child panes. */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane buildSplitPane(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        // Index 0 is the first pane and index 1 the second; a child that is not a BaseControl
        // fails here with ClassCastException.
        final BaseControl first = (BaseControl) children.get(0);
        final BaseControl second = (BaseControl) children.get(1);
        final int dividerPosition = context.get(divider).intValue();

        final SplitPaneBuilder builder =
                ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane.builder(id, name, first, second);

        builder.setRequestedDividerPosition(dividerPosition);
        builder.setKeyboardChange(context.get(keyboardChange).intValue());
        // The handler is passed on exactly as read, including the no-op default.
        builder.setDividerHandler(context.get(dividerHandler));

        builder.setInitialState(alignment);
        return builder.build();
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildSplitPane(context, children);
    }
}
