package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/** One-shot builder for vertical split panes. */
public final class VerticalSplitPaneBuilder {
    final SemanticId semanticId;
    final String semanticName;
    final BaseControl topPane;
    final BaseControl bottomPane;
    /**
     * Boxed so that null means "not set"; build requires it.
     */
    private Integer requestedDividerPosition;
    /**
     * Null unless setStoredDividerPosition was called. The null passes through the spec and
     * selects absolute or proportional mode.
     */
    Integer storedDividerPosition;
    private Integer keyboardChange;
    DividerHandler dividerHandler = VerticalSplitPane.DEFAULT_HANDLER;
    Alignment initialState = Alignment.DEFAULT;
    ControlSkinInstance<IndicatorControl> skin;
    private boolean open = true;

    VerticalSplitPaneBuilder(
            SemanticId semanticId,
            String semanticName,
            BaseControl topPane,
            BaseControl bottomPane) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.topPane = Objects.requireNonNull(topPane, "topPane");
        this.bottomPane = Objects.requireNonNull(bottomPane, "bottomPane");
    }

    /**
     * Sets the required divider position.
     *
     * @param position divider position
     * @return this open builder
     */
    public VerticalSplitPaneBuilder setRequestedDividerPosition(int position) {
        checkOpen();
        // Not checked here. SplitPaneSpec rejects a negative value at build.
        requestedDividerPosition = position;
        return this;
    }

    /**
     * Keeps the bottom pane at the given extent instead of a divider position.
     *
     * @param value non-negative bottom-pane extent
     * @return this open builder
     */
    VerticalSplitPaneBuilder setStoredDividerPosition(int value) {
        checkOpen();
        // Unlike the other setters, this one validates immediately.
        SplitPane.requireNonNegative(value, "value");
        storedDividerPosition = value;
        // Also satisfies build's required-position check. A later setRequestedDividerPosition call
        // replaces this 0.
        requestedDividerPosition = 0;
        return this;
    }

    /**
     * Sets the required keyboard adjustment magnitude.
     *
     * @param value keyboard magnitude
     * @return this open builder
     */
    public VerticalSplitPaneBuilder setKeyboardChange(int value) {
        checkOpen();
        // Not checked here. SplitPaneSpec requires it to be positive at build.
        keyboardChange = value;
        return this;
    }

    /**
     * Defaults to a handler that ignores every divider change.
     *
     * @param handler divider handler
     * @return this open builder
     */
    public VerticalSplitPaneBuilder setDividerHandler(DividerHandler handler) {
        checkOpen();
        dividerHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /**
     * Defaults to {@link Alignment#DEFAULT}.
     *
     * @param value initial state
     * @return this open builder
     */
    public VerticalSplitPaneBuilder setInitialState(Alignment value) {
        checkOpen();
        initialState = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Selects an optional skin instance for this split pane.
     *
     * @param value skin instance to use
     * @return this builder
     */
    public VerticalSplitPaneBuilder setSkin(ControlSkinInstance<IndicatorControl> value) {
        checkOpen();
        skin = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Builds the configured vertical split pane and closes this builder.
     *
     * @return configured split pane
     * @throws IllegalStateException when already built or required configuration is absent
     */
    public VerticalSplitPane build() {
        checkOpen();
        // Closed before the checks, so a failed build still uses up the builder.
        open = false;
        int requestedPosition = requireRequestedDividerPosition();
        int keyboard = requireKeyboardChange();
        // The skin may still be null here.
        return new VerticalSplitPane(new SplitPaneSpec(this, requestedPosition, keyboard));
    }

    private int requireRequestedDividerPosition() {
        if (requestedDividerPosition == null) {
            throw new IllegalStateException(
                    "a vertical split pane requires a requested divider position");
        }
        return requestedDividerPosition;
    }

    private int requireKeyboardChange() {
        if (keyboardChange == null) {
            throw new IllegalStateException("a vertical split pane requires a keyboard change");
        }
        return keyboardChange;
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("vertical-split-pane builder is closed");
        }
    }
}
