/*
 * Collects the settings for one CodeEditor and hands them to its constructor in a single build()
 * call. The constructor fixes the semantic id, name and storage. Each setter validates its
 * argument, stores it and returns the builder for chaining. build() closes the builder, after
 * which every setter and build() itself throw IllegalStateException. Settings never set keep the
 * field defaults, and the completer and marks stay null unless set.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CaretStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMarks;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import java.util.Objects;

/**
 * Accumulates the configuration of one {@link CodeEditor} before a
 * terminal {@link #build()}.
 *
 * <p>The builder builds once: every setter is valid until
 * {@code build()} is called, and a call afterwards raises
 * {@link IllegalStateException}.</p>
 *
 * @see CodeEditor
 */
public final class CodeEditorBuilder {

    private final SemanticId semanticId;
    private final String semanticName;
    private final RunWriterFactory storage;
    /**
     * The default is the largest value setMaxLength accepts, so an unset limit is the widest
     * allowed.
     */
    private int maxLength = 2147479551;
    private int tabSize = 4;
    private boolean readOnly;
    /**
     * Handler defaults are constants from CodeEditor, so an unset handler is passed as that
     * constant rather than as null.
     */
    private Callback value = CodeEditor.EMPTY_EDIT_HANDLER;
    private HighlightSource lineWrap = HighlightSource.NONE;
    private ChangeListener highlighter = CodeEditor.EMPTY_GUTTER_HANDLER;
    private ResultHandler colorScheme = CodeEditor.EMPTY_COMPLETION_HANDLER;
    /**
     * This has no default: unless setCompleter is called, build passes null here.
     */
    private CallbackListener completer;
    private CodeLineMarks indentStyle = CodeLineMarks.EMPTY;
    private CaretStyle caretStyle = CaretStyle.DEFAULT;
    private Alignment gutter = Alignment.DEFAULT;
    private ControlSkinInstance<TextLayoutView> marks;
    /**
     * build() clears this, and checkOpen tests it at the top of every setter.
     */
    private boolean open = true;

    CodeEditorBuilder(
        SemanticId semanticId,
        String semanticName,
        RunWriterFactory storage) {

        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");

        // A null, empty or whitespace-only name such as "  " is refused.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException(
                "semanticName must not be blank");
        }

        this.semanticName = semanticName;
        this.storage = Objects.requireNonNull(storage, "storage");
    }

    /** Whether the built editor is read-only. */
    public CodeEditorBuilder setReadOnly(boolean readOnly) {

        // Each setter checks the flag first, so a call after build() throws before it changes
        // anything.
        checkOpen();

        this.readOnly = readOnly;

        return this;
    }

    public CodeEditorBuilder setValue(Callback value) {

        checkOpen();

        // Null is refused, so the non-null default can be replaced but not cleared.
        this.value = Objects.requireNonNull(value, "value");

        return this;
    }

    public CodeEditorBuilder setCompleter(CallbackListener completer) {

        checkOpen();

        this.completer = Objects.requireNonNull(completer, "value");

        return this;
    }

    /** The maximum text length, between 0 and 2147479551. */
    public CodeEditorBuilder setMaxLength(int maxLength) {

        checkOpen();

        // Both bounds are inclusive: 0 and 2147479551 pass, while -1 and 2147479552 throw.
        if (maxLength < 0
            || maxLength > 2147479551) {

            throw new IllegalArgumentException(
                "maximumLength must lie in [0, 2147479551]");
        }

        this.maxLength = maxLength;

        return this;
    }

    public CodeEditorBuilder setTabSize(int tabSize) {

        checkOpen();

        // A tab size from 1 to 32 passes; 0 or 33 throws IllegalArgumentException.
        if (tabSize < 1 || tabSize > 32) {
            throw new IllegalArgumentException(
                "tabSize must lie in [1, 32]");
        }

        this.tabSize = tabSize;

        return this;
    }

    public CodeEditorBuilder setGutter(Alignment gutter) {

        checkOpen();

        this.gutter = Objects.requireNonNull(gutter, "value");

        return this;
    }

    public CodeEditorBuilder setLineWrap(HighlightSource lineWrap) {

        checkOpen();

        this.lineWrap = Objects.requireNonNull(lineWrap, "value");

        return this;
    }

    public CodeEditorBuilder setHighlighter(
            ChangeListener highlighter) {

        checkOpen();

        this.highlighter = Objects.requireNonNull(highlighter, "value");

        return this;
    }

    public CodeEditorBuilder setColorScheme(
            ResultHandler colorScheme) {

        checkOpen();

        this.colorScheme = Objects.requireNonNull(colorScheme, "value");

        return this;
    }

    public CodeEditorBuilder setCaretStyle(CaretStyle caretStyle) {

        checkOpen();

        this.caretStyle = Objects.requireNonNull(caretStyle, "value");

        return this;
    }

    public CodeEditorBuilder setIndentStyle(CodeLineMarks indentStyle) {

        checkOpen();

        this.indentStyle = Objects.requireNonNull(indentStyle, "value");

        return this;
    }

    public CodeEditorBuilder setMarks(
            ControlSkinInstance<TextLayoutView> marks) {

        checkOpen();

        this.marks = Objects.requireNonNull(marks, "value");

        return this;
    }

    public CodeEditor build() {

        checkOpen();
        // The flag is cleared before the editor is constructed, so the builder stays closed even
        // if the CodeEditor constructor throws.
        open = false;

        // Arguments are positional and in a different order from the fields, so a new setting must
        // go where CodeEditor's constructor expects it.
        return new CodeEditor(
            semanticId,
            semanticName,
            storage,
            maxLength,
            tabSize,
            gutter,
            marks,
            value,
            lineWrap,
            highlighter,
            indentStyle,
            caretStyle,
            completer,
            colorScheme,
            readOnly);
    }

    private void checkOpen() {

        if (!open) {

            throw new IllegalStateException(
                "code editor builder has already built a control");
        }
    }
}
