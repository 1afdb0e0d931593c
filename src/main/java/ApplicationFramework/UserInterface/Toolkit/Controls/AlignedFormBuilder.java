/*
 * Collects a semantic id, label and insets over a fixed list of form fields and turns them into a
 * ProportionalStack. Each setter checks that the builder is still open, stores its value and
 * returns the builder for chaining. Build marks the builder closed before constructing the stack,
 * so a second build or any later setter throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

/**
 * Fluent builder for an aligned form. Single use: once built, every further
 * call throws.
 */
public final class AlignedFormBuilder {

    private final List<FormField> cells;
    private SemanticId semanticId = BaseControl.unattachedSemanticId;
    private FormattedText label = FormattedText.EMPTY;
    private Alignment insets = Alignment.DEFAULT;
    private boolean closed;

    AlignedFormBuilder(List<? extends FormField> cells) {
        // List.copyOf takes a snapshot that later changes to the caller's list cannot reach, and
        // it throws on a null list or a null element.
        this.cells = List.copyOf(cells);
    }

    public AlignedFormBuilder setSemanticId(SemanticId value) {
        ensureOpen();
        this.semanticId = Objects.requireNonNull(value, "value");
        return this;
    }

    public AlignedFormBuilder setLabel(String value) {
        ensureOpen();
        this.label = FormattedText.of(value);
        return this;
    }

    public AlignedFormBuilder setInsets(Alignment value) {
        ensureOpen();
        this.insets = Objects.requireNonNull(value, "value");
        return this;
    }

    public ProportionalStack build() {
        ensureOpen();
        this.closed = true;
        return new ProportionalStack(semanticId, label, cells, insets);
    }

    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException("aligned form builder is closed");
        }
    }
}
