/*
 * Gathers and checks construction data for a vertical split pane, either from bare arguments with
 * defaults or from a builder. Both routes go through one private constructor. It rejects a null
 * identity, pane, state or handler, a negative divider position and a non-positive keyboard step.
 * It also builds the pane list. Only the builder route can set the stored bottom-pane extent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

/**
 * Construction data for a vertical split pane.
 */
final class SplitPaneSpec {
    final SemanticId semanticId;
    final String semanticName;
    final List<BaseControl> panes;
    final BaseControl topPane;
    final BaseControl bottomPane;
    final int requestedDividerPosition;
    final int keyboardChange;
    final Alignment initialState;
    final ControlSkinInstance<IndicatorControl> skin;
    final DividerHandler dividerHandler;
    /** Bottom-pane extent to keep, or null. */
    Integer storedDividerPosition;

    SplitPaneSpec(
            SemanticId semanticId,
            String name,
            BaseControl topPane,
            BaseControl bottomPane,
            int requestedDividerPosition,
            int keyboardChange) {
        // Defaults to Alignment.DEFAULT, no skin and the no-op divider handler;
        // storedDividerPosition stays null, so the pane starts with an absolute divider position.
        this(
                semanticId,
                name,
                topPane,
                bottomPane,
                requestedDividerPosition,
                keyboardChange,
                Alignment.DEFAULT,
                null,
                VerticalSplitPane.DEFAULT_HANDLER);
    }

    SplitPaneSpec(
            VerticalSplitPaneBuilder builder,
            int requestedDividerPosition,
            int keyboardChange) {
        this(
                builder.semanticId,
                builder.semanticName,
                builder.topPane,
                builder.bottomPane,
                requestedDividerPosition,
                keyboardChange,
                builder.initialState,
                builder.skin,
                builder.dividerHandler);
        // Set after the shared checks; the builder rejects negative values when setting it, and
        // null leaves the pane in absolute mode.
        storedDividerPosition = builder.storedDividerPosition;
    }

    private SplitPaneSpec(
            SemanticId semanticId,
            String name,
            BaseControl topPane,
            BaseControl bottomPane,
            int requestedDividerPosition,
            int keyboardChange,
            Alignment initialState,
            ControlSkinInstance<IndicatorControl> skin,
            DividerHandler dividerHandler) {
        this.semanticId = Objects.requireNonNull(semanticId, "id");
        semanticName = name;
        this.topPane = Objects.requireNonNull(topPane, "topPane");
        this.bottomPane = Objects.requireNonNull(bottomPane, "bottomPane");
        // Follows the null checks because List.of rejects null elements; top always precedes
        // bottom.
        panes = List.of(this.topPane, this.bottomPane);
        SplitPane.requireNonNegative(
                requestedDividerPosition, "requestedDividerPosition");
        SplitPane.requirePositive(keyboardChange, "keyboardChange");
        this.requestedDividerPosition = requestedDividerPosition;
        this.keyboardChange = keyboardChange;
        this.initialState = Objects.requireNonNull(initialState, "initialState");
        // May be null; the short constructor always passes null here.
        this.skin = skin;
        this.dividerHandler = Objects.requireNonNull(dividerHandler, "dividerHandler");
    }

}
