package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/** Collects the settings of a {@link TextField}; {@link #build()} makes the field. */
public final class TextFieldBuilder {

    final SemanticId semanticId;
    final String semanticName;
    final RunWriterFactory storage;
    int maximumCharacterCount = Integer.MAX_VALUE;
    CommitHandler commitHandler = TextField.noCommitHandler;
    ValueState editHandler = TextField.defaultInputHandler;
    Alignment alignment = Alignment.START;
    int contentKind;
    TextSource placeholder = ImmutableText.of("");
    boolean themeSkinned;
    boolean passwordMode;
    InputMask inputMask;
    Applier inlineSource = TextField.noInlineCompletions;
    CompletionSource completionSource = TextField.noCompletionSource;
    /** Preferred width in characters; 0 leaves the theme's width. */
    int width;

    TextFieldBuilder(SemanticId semanticId, String semanticName, RunWriterFactory storage) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
        this.storage = Objects.requireNonNull(storage, "storage");
    }

    public TextFieldBuilder setMaximumLength(int maximumCharacterCount) {
        this.maximumCharacterCount = maximumCharacterCount;
        return this;
    }

    public TextFieldBuilder setAlignment(Alignment alignment) {
        this.alignment = Objects.requireNonNull(alignment, "alignment");
        return this;
    }

    public TextFieldBuilder setStyle(Alignment style) {
        return setAlignment(style);
    }

    public TextFieldBuilder setPlaceholder(TextSource placeholder) {
        this.placeholder = Objects.requireNonNull(placeholder, "placeholder");
        return this;
    }

    public TextFieldBuilder setPlaceholder(CharSequence placeholder) {
        return setPlaceholder(ImmutableText.of(placeholder));
    }

    public TextFieldBuilder setEditHandler(Callback handler) {
        this.editHandler = new ListenerBinding(Objects.requireNonNull(handler, "handler"));
        return this;
    }

    public TextFieldBuilder setEditListener(Callback handler) {
        return setEditHandler(handler);
    }

    public TextFieldBuilder setCommitHandler(CommitHandler handler) {
        this.commitHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    public TextFieldBuilder setCommitListener(CommitHandler handler) {
        return setCommitHandler(handler);
    }

    /** Formats the text through {@code mask}. */
    public TextFieldBuilder setMask(InputMask mask) {
        this.inputMask = Objects.requireNonNull(mask, "mask");
        return this;
    }

    /** Gives the field the skinned frame with its clear action. */
    public TextFieldBuilder markEditable() {
        this.themeSkinned = true;
        return this;
    }

    public TextFieldBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public TextFieldBuilder withColumns(int columns) {
        return setWidth(columns);
    }

    /** A text field holds one line; kept for builders shared with multi-line editors. */
    public TextFieldBuilder singleLine() {
        return this;
    }

    public TextField build() {
        return new TextField(this);
    }
}
