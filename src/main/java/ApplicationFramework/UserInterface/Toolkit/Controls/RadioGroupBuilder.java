package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/**
 * Builder for a {@link RadioGroup} laid out through authored content. The content stacks the
 * buttons in one column; the group starts with no selection.
 */
public final class RadioGroupBuilder {

    final SemanticId id;
    final String name;
    final List<RadioButton> radioButtons;
    final BaseControl authoredContent;
    RadioGroupSelection selection = RadioGroupSelection.empty();
    Alignment alignment = Alignment.START;
    private boolean open = true;

    RadioGroupBuilder(SemanticId id, String name, List<RadioButton> radioButtons) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = name;
        this.radioButtons = List.copyOf(radioButtons);
        this.authoredContent = new ColumnLayout(BaseControl.unattachedSemanticId, name + " content",
            this.radioButtons);
    }

    /** The group's children: its authored content. */
    List<BaseControl> radioButtons() {
        return List.of(authoredContent);
    }

    public RadioGroupBuilder setSelected(SemanticId value) {
        ensureOpen();
        this.selection = RadioGroupSelection.of(Objects.requireNonNull(value, "selected"));
        return this;
    }

    public RadioGroupBuilder setInitialState(Alignment value) {
        ensureOpen();
        this.alignment = Objects.requireNonNull(value, "initialState");
        return this;
    }

    public RadioGroup build() {
        ensureOpen();
        open = false;
        return new RadioGroup(this);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("radio-group builder is closed");
        }
    }
}
