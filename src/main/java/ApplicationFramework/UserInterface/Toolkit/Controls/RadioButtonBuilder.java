package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/** Fluent builder for a radio button. */
public final class RadioButtonBuilder {
    private final SemanticId elementId;
    private final FormattedText context;
    private final TextSource label;
    /**
     * Stays START unless setInitialState is called. value stays null unless setValue is called.
     */
    private Alignment initialState = Alignment.START;
    private ControlSkinInstance<RadioButtonSnapshot> value;
    /**
     * Set by build(). Once true, both setters and build() throw, so one builder yields at most one
     * radio button.
     */
    private boolean closed;

    RadioButtonBuilder(SemanticId elementId, FormattedText context, TextSource label) {
        this.elementId = elementId;
        this.context = context;
        this.label = label;
    }

    /** Sets the initial state passed to the radio button. */
    public RadioButtonBuilder setInitialState(Alignment alignment) {
        ensureOpen();
        this.initialState = Objects.requireNonNull(alignment, "initialState");
        return this;
    }

    /** Sets the skin passed to the radio button. */
    public RadioButtonBuilder setValue(ControlSkinInstance<RadioButtonSnapshot> value) {
        ensureOpen();
        this.value = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Closes the builder and creates the radio button. */
    public RadioButton build() {
        ensureOpen();
        // Closed before the constructor runs, so the builder stays closed even if construction
        // throws.
        closed = true;
        return new RadioButton(elementId, context, label, initialState, value);
    }

    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException("builder is closed");
        }
    }
}
