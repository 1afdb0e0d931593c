package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/** Mutable builder collaborator for {@link HorizontalSplitPane}. */
public final class SplitPaneBuilder {
    /** Public stable identity of the split pane. */
    final SemanticId semanticId;
    /** Human-readable split-pane name. */
    final String semanticName;
    /** First child pane laid out before the divider. */
    final BaseControl firstPane;
    /** Child pane laid out after the divider. */
    final BaseControl secondPane;
    /** Requested divider position. */
    private Integer requestedDividerPosition;
    /** Divider position set through {@link #setValue(int)}, if any. */
    Integer value;
    /** Keyboard resize delta. */
    private Integer keyboardChange;
    /** User-facing divider handler. */
    SplitPaneHandler dividerHandler = HorizontalSplitPane.DEFAULT_DIVIDER_HANDLER;
    /** State to apply during initial configuration. */
    Alignment initialState = Alignment.DEFAULT;
    /** Optional explicit skin. */
    ControlSkinInstance<SplitPaneView> skin;
    /** Whether this builder still accepts mutation. */
    private boolean open = true;

    /**
     * Both panes are required and kept in first/second order. A null or blank name fails here,
     * before anything is stored.
     */
    SplitPaneBuilder(SemanticId semanticId, String semanticName, BaseControl firstPane, BaseControl secondPane) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.firstPane = Objects.requireNonNull(firstPane, "firstPane");
        this.secondPane = Objects.requireNonNull(secondPane, "secondPane");
    }

    /** Requests an initial divider position. */
    public SplitPaneBuilder setRequestedDividerPosition(int pixels) {
        ensureOpen();
        requestedDividerPosition =pixels;
        return this;
    }

    /** Sets an explicit divider position and clears the requested one to zero. */
    SplitPaneBuilder setValue(int value) {
        ensureOpen();
        // The check runs before anything is stored. If it throws, the earlier value and request
        // stay untouched.
        SplitPane.requireNonNegative(value, "value");
        this.value = value;
        // Storing zero also satisfies the required check in build, so after setValue, build
        // succeeds without setRequestedDividerPosition. A later setRequestedDividerPosition call
        // replaces the zero but keeps value.
        requestedDividerPosition =0;
        return this;
    }

    /** Sets the keyboard resize delta. */
    public SplitPaneBuilder setKeyboardChange(int pixels) {
        ensureOpen();
        // Stored unchecked. The SplitPane.requirePositive check runs in SplitPaneData during
        // build, after the builder is already closed.
        keyboardChange =pixels;
        return this;
    }

    /** Sets the divider handler. */
    public SplitPaneBuilder setDividerHandler(SplitPaneHandler handler) {
        ensureOpen();
        dividerHandler =Objects.requireNonNull(handler, "handler");
        return this;
    }

    /** Sets the initial state. */
    public SplitPaneBuilder setInitialState(Alignment initialState) {
        ensureOpen();
        this.initialState =Objects.requireNonNull(initialState, "value");
        return this;
    }

    /** Sets the explicit skin. */
    public SplitPaneBuilder setSkin(ControlSkinInstance<SplitPaneView> skin) {
        ensureOpen();
        this.skin =Objects.requireNonNull(skin, "value");
        return this;
    }

    /** Builds a detached horizontal split pane. */
    public HorizontalSplitPane build() {
        ensureOpen();
        // Closed before validation, so any failure below still leaves the builder unusable, and a
        // second build reports "closed".
        open = false;
        // Resolved in order: with both missing, the divider-position message is reported.
        int resolvedRequestedDividerPosition =requireRequestedDividerPosition();
        int resolvedKeyboardChange =requireKeyboardChange();
        // The builder is handed over whole. SplitPaneData takes its field references and also
        // reads builder.value.
        SplitPaneData data = new SplitPaneData(this, resolvedRequestedDividerPosition, resolvedKeyboardChange);
        return new HorizontalSplitPane(data);
    }

    /**
     * Null only when neither setter ran; setValue counts because it stores zero.
     */
    private int requireRequestedDividerPosition() {
        if (requestedDividerPosition == null) {
            throw new IllegalStateException("a horizontal split pane requires a requested divider position");
        }
        return requestedDividerPosition;
    }

    private int requireKeyboardChange() {
        if (keyboardChange == null) {
            throw new IllegalStateException("a horizontal split pane requires a keyboard change");
        }
        return keyboardChange;
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("horizontal-split-pane builder is closed");
        }
    }
}
