/*
 * Holds the finished configuration of a horizontal split pane: its identity, name, two child
 * panes, requested divider position, keyboard step, initial state, skin and divider handler. Both
 * package constructors pass through one private constructor that checks the values. The builder
 * path also copies the builder's explicit divider position afterwards, and that is the only field
 * that is not final.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

/** Immutable split-pane configuration consumed by {@link HorizontalSplitPane}. */
final class SplitPaneData {
    /** Public stable identity of the split pane. */
    final SemanticId id;
    /** Human-readable split-pane name. */
    final String name;
    /** Child panes in first/second order. */
    final List<BaseControl> panes;
    /** First child pane. */
    final BaseControl firstPane;
    /** Second child pane. */
    final BaseControl secondPane;
    /** Requested divider position. */
    final int requestedDividerPosition;
    /** Keyboard resizing distance. */
    final int keyboardChange;
    /** Initial state. */
    final Alignment initialState;
    /** Optional explicit skin. */
    final ControlSkinInstance<SplitPaneView> skin;
    /** Divider interaction handler. */
    final SplitPaneHandler dividerHandler;
    /** Explicit divider position taken from the builder, if any. */
    Integer dividerPosition;

    /**
     * Builds a configuration without a builder, using the default initial state, no skin, the
     * default divider handler and a null divider position.
     */
    SplitPaneData(SemanticId id, String name, BaseControl firstPane, BaseControl secondPane, int requestedDividerPosition, int keyboardChange) {
        this(id, name, firstPane, secondPane, requestedDividerPosition, keyboardChange, Alignment.DEFAULT, null, HorizontalSplitPane.DEFAULT_DIVIDER_HANDLER);
    }

    /**
     * Reads the builder's own fields. The two ints come in separately because build first resolves
     * them from nullable builder fields, throwing when either was never set.
     */
    SplitPaneData(SplitPaneBuilder builder, int requestedDividerPosition, int keyboardChange) {
        this(builder.semanticId, builder.semanticName, builder.firstPane, builder.secondPane, requestedDividerPosition, keyboardChange, builder.initialState, builder.skin, builder.dividerHandler);
      // Assigned after the delegated constructor because that constructor has no parameter for it.
      // It stays null unless setValue was called on the builder.
      this.dividerPosition =builder.value;
  }

  private SplitPaneData(SemanticId id, String name, BaseControl firstPane, BaseControl secondPane,
                            int requestedDividerPosition, int keyboardChange, Alignment initialState,
                            ControlSkinInstance<SplitPaneView> skin, SplitPaneHandler dividerHandler) {
        this.id = Objects.requireNonNull(id, "id");
        // Unlike id, name is stored here without a check; the blank-name check happens only in the
        // builder's constructor.
        this.name = name;
        this.firstPane = Objects.requireNonNull(firstPane, "firstPane");
        this.secondPane = Objects.requireNonNull(secondPane, "secondPane");
        // List.of gives an unmodifiable list in first-then-second order. It would throw on a null
        // element, but the two checks above already exclude that.
        this.panes = List.of(this.firstPane, this.secondPane);
        // The divider position and the keyboard step are both validated before either one is
        // assigned.
        SplitPane.requireNonNegative(requestedDividerPosition, "requestedDividerPosition");
        SplitPane.requirePositive(keyboardChange, "keyboardChange");
        this.requestedDividerPosition = requestedDividerPosition;
        this.keyboardChange =keyboardChange;
        this.initialState = Objects.requireNonNull(initialState, "initialState");
        // May be null, which means no explicit skin was set.
        this.skin =skin;
        this.dividerHandler = Objects.requireNonNull(dividerHandler, "dividerHandler");
    }
}
