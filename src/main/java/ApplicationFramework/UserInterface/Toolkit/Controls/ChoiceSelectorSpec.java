package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builder for {@link VirtualChoiceSelector}. Unless set, the first row of the source is
 * selected, the handler ignores every selection, the initial state is the default and the
 * theme's skin is used.
 */
public final class ChoiceSelectorSpec {
    final SemanticId semanticId;
    final String label;
    final PopupId choiceStore;
    final ItemSource source;
    Alignment style = Alignment.DEFAULT;
    ControlSkinInstance<ChoiceSelectorView> layout;
    boolean hasSelectedKey;
    long selectedKey;
    SelectionHandler selectionHandler = VirtualChoiceSelector.EMPTY_HANDLER;

    ChoiceSelectorSpec(SemanticId semanticId, String label, PopupId choiceStore, ItemSource source) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.label = Objects.requireNonNull(label, "label");
        this.choiceStore = Objects.requireNonNull(choiceStore, "choiceStore");
        this.source = Objects.requireNonNull(source, "source");
    }

    public ChoiceSelectorSpec setState(Alignment value) {
        style = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Selects a row by its key; the key must be in the source when the selector is built. */
    public ChoiceSelectorSpec setSelectedKey(long value) {
        selectedKey = value;
        hasSelectedKey = true;
        return this;
    }

    public ChoiceSelectorSpec setSelectionHandler(SelectionHandler value) {
        selectionHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    public ChoiceSelectorSpec setSkin(ControlSkinInstance<ChoiceSelectorView> value) {
        layout = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * @throws IllegalArgumentException when the source is invalid or lacks the selected key
     */
    public VirtualChoiceSelector build() {
        return new VirtualChoiceSelector(this);
    }
}
