/*
 * Collects the settings for one PlainTextEditor, with defaults for the optional parts, and passes
 * them to the editor constructor once. Every setter and build first checks the unbuilt flag, so
 * any call after build throws IllegalStateException. readOnly is a plain field with no such check.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Fluent declarative construction for a {@link PlainTextEditor}.
 */
public final class PlainTextEditorBuilder {
    private final SemanticId semanticId;
    private final String name;
    private final RunWriterFactory storage;
    private TextLimits limits;
    boolean readOnly;
    /**
     * The defaults are PlainTextEditor's shared edit handler and Enter behaviour.
     */
    private Callback value = PlainTextEditor.defaultEditHandler;
    private LayoutStrategy appearance = PlainTextEditor.defaultEnterBehavior;
    private Alignment fontSettings = Alignment.DEFAULT;
    /**
     * Has no default: unless setDecorations is called, the editor receives null here.
     */
    private ControlSkinInstance<TextViewDelegate> decorations;
    private RailPolicy scroll = RailPolicy.DEFAULT;
    private TextSource content = TextContent.EMPTY;
    private boolean unbuilt = true;

    PlainTextEditorBuilder(
        SemanticId semanticId,
        String semanticName,
        RunWriterFactory file,
        TextLimits traversalFilter
    ) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Blank names made only of spaces are rejected, as well as null.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.name = semanticName;
        this.storage = Objects.requireNonNull(file, "storage");
        this.limits = Objects.requireNonNull(traversalFilter, "limits");
    }

    public PlainTextEditorBuilder setValue(Callback value) {
        this.ensureUnbuilt();
        this.value = Objects.requireNonNull(value, "value");
        return this;
    }

    public PlainTextEditorBuilder setLimits(int limit) {
        this.ensureUnbuilt();
        // Only the first limit is replaced; the second and third are carried over from the current
        // limits.
        int second = this.limits.second();
        int third = this.limits.third();
        this.limits = new TextLimits(limit, second, third);
        return this;
    }

    public PlainTextEditorBuilder setAppearance(Command command) {
        this.ensureUnbuilt();
        Command checked = Objects.requireNonNull(command, "value");
        // The command is wrapped in a CommandBinding, which takes the place of the default Enter
        // behaviour as the editor's LayoutStrategy.
        this.appearance = new CommandBinding(checked);
        return this;
    }

    public PlainTextEditorBuilder setFontSettings(Alignment alignment) {
        this.ensureUnbuilt();
        this.fontSettings = Objects.requireNonNull(alignment, "value");
        return this;
    }

    public PlainTextEditorBuilder setDecorations(ControlSkinInstance<TextViewDelegate> skin) {
        this.ensureUnbuilt();
        this.decorations = Objects.requireNonNull(skin, "value");
        return this;
    }

    public PlainTextEditorBuilder setScroll(RailPolicy policy) {
        this.ensureUnbuilt();
        this.scroll = policy;
        return this;
    }

    public PlainTextEditorBuilder setContent(TextSource source) {
        this.ensureUnbuilt();
        this.content = Objects.requireNonNull(source, "value");
        return this;
    }

    public PlainTextEditorBuilder setContentText(CharSequence text) {
        this.ensureUnbuilt();
        // The text is converted with TextSource.of and replaces any source set earlier; whichever
        // content setter is called last wins.
        this.content = TextSource.of(text);
        return this;
    }

    public PlainTextEditor build() {
        this.ensureUnbuilt();
        // The flag is cleared before construction, so a failing constructor still leaves the
        // builder spent.
        this.unbuilt = false;
        PlainTextEditor editor = new PlainTextEditor(this.semanticId, this.name, this.storage, this.limits, this.fontSettings, this.decorations, this.value, this.appearance, this.scroll);
        // readOnly and the content are applied to the editor after it is constructed; the content
        // goes into its placeholder.
        editor.readOnly = this.readOnly;
        editor.placeholder.setContent(this.content);
        return editor;
    }

    private void ensureUnbuilt() {
        if (!this.unbuilt) {
            throw new IllegalStateException("plain-text editor builder has already built a control");
        }
    }
}
