package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builder for {@link FormField}: a control with an optional label above it, an optional
 * description under it, and the error line that shows the field's validation error.
 */
public final class FormFieldBuilder {

    private final SemanticId semanticId;
    private final FormattedText text;
    private final BaseControl control;
    /** Semantic id of the error line. */
    private final SemanticId hintSemanticId;
    private TextLabel label;
    private TextLabel description;
    private Alignment alignment = Alignment.DEFAULT;
    private boolean open = true;

    FormFieldBuilder(final SemanticId semanticId, final FormattedText text,
            final BaseControl control, final SemanticId hintSemanticId) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.text = text;
        this.control = Objects.requireNonNull(control, "control");
        this.hintSemanticId = Objects.requireNonNull(hintSemanticId, "hintSemanticId");
    }

    public FormFieldBuilder label(final TextLabel value) {
        ensureOpen();
        this.label = Objects.requireNonNull(value, "label");
        return this;
    }

    /** Same as {@link #label(TextLabel)}. */
    public FormFieldBuilder setLabel(final TextLabel value) {
        return label(value);
    }

    /** A line under the control that says more about it; described-by for the control. */
    public FormFieldBuilder description(final TextLabel value) {
        ensureOpen();
        this.description = Objects.requireNonNull(value, "description");
        return this;
    }

    public FormFieldBuilder alignment(final Alignment value) {
        ensureOpen();
        this.alignment = Objects.requireNonNull(value, "alignment");
        return this;
    }

    /**
     * Children are in semantic order: label, control, description, error line. The field starts
     * not validated and not required.
     */
    public FormField build() {
        ensureOpen();
        this.open = false;
        final ContentHolder state = new ContentHolder(ValidationResult.notValidated());
        // The error line is named after its field ("Name error"); a field without a name gives a
        // generic one, as a semantic name must not be blank.
        final String fieldName = text.getText();
        final String hintName = fieldName.isBlank() ? "Field error" : fieldName + " error";
        final HintControl hintControl = new HintControl(hintSemanticId, hintName, state);
        final List<BaseControl> children = new ArrayList<>(4);
        if (label != null) children.add(label);
        children.add(control);
        if (description != null) children.add(description);
        children.add(hintControl);
        return new FormField(semanticId, text, label, control, null, description, hintControl,
            state, List.copyOf(children), false, alignment, null);
    }

    private void ensureOpen() {
        if (!open) throw new IllegalStateException("form-field builder is closed");
    }
}
