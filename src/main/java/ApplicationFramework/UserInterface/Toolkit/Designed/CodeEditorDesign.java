/*
 * Declares a code editor whose authored parts are its initial text and tab size. Its colouring,
 * gutter marks, underlines and two callbacks are Java-owned values with inert defaults. validate
 * requires a non-blank name, and build gives each editor its own TextDocument and hands every
 * property to a CodeEditorBuilder. apply resets the text to its default whenever a bound node is
 * applied, without checking whether the node carries it.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.CodeEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.CodeEditorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMarks;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CaretStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextDocument;

import java.util.List;

/**
 * A code editor's authoring declaration: the initial text, the tab size, the Java-owned colouring, gutter
 * marks and underlines of the initial text, and the text-edit and gutter-press callbacks.
 */
public final class CodeEditorDesign extends ControlDesign<CodeEditor> {

    public static final Property<CodeEditor, TextValue> text = Property.create("text",
            ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text", "Initial text.");
    /**
     * Tab stops range from 1 to 32 spaces, and the default of 4 lies inside that range.
     */
    private static final ValueType<Long> tabSizeRange = RangeType.create(1, 32);
    public static final Property<CodeEditor, Long> tabSize = Property.create("tab-size",
            tabSizeRange, Long.valueOf(4), "Behaviour", "Tab size", "How many spaces apart the tab stops are.");
    /** The initial colouring, passed straight to the builder. */
    public static final Property<CodeEditor, HighlightSource> highlights = Property.create("highlights",
            ValueType.javaOnly("code colouring", HighlightSource.class), HighlightSource.NONE,
            "Behaviour", "Colouring", "Java-owned colouring of the initial text.");
    /** The initial gutter marks, Java-owned like the colouring. */
    public static final Property<CodeEditor, CodeLineMarks> gutterMarks = Property.create("lineMarks",
            ValueType.javaOnly("gutter marks", CodeLineMarks.class), CodeLineMarks.EMPTY,
            "Behaviour", "Gutter marks", "Java-owned marks of the initial text.");
    /** The initial underlines, Java-owned like the colouring. */
    public static final Property<CodeEditor, CaretStyle> underlines = Property.create("underlines",
            ValueType.javaOnly("code underlines", CaretStyle.class), CaretStyle.DEFAULT,
            "Behaviour", "Underlines", "Java-owned underlines of the initial text.");
    /** Do-nothing default for the text-edit callback. */
    private static final Callback noopTextEditHandler = new NoopTextEditHandler();
    /**
     * Defaults to the shared do-nothing handler, so an editor built without a Java callback still
     * receives a handler object.
     */
    public static final Property<CodeEditor, Callback> onTextEdit = Property.create("onTextEdit",
            ValueType.javaOnly("text edit handler", Callback.class), noopTextEditHandler,
            "Behaviour", "onTextEdit", "Application callback.");
    /** Do-nothing default for the gutter-press callback. */
    private static final ChangeListener noopGutterPressHandler = new NoopGutterPressHandler();
    public static final Property<CodeEditor, ChangeListener> onGutterPress = Property.create("onGutterPress",
            ValueType.javaOnly("gutter press handler", ChangeListener.class), noopGutterPressHandler,
            "Behaviour", "onGutterPress", "Application callback.");

    /**
     * Kept below every property and no-op handler, since static fields initialize in text order
     * and the constructor reads the properties.
     */
    public static final CodeEditorDesign instance = new CodeEditorDesign();

    private CodeEditorDesign() {
        super("code-editor", CodeEditor.class, 0, 0, properties(text, tabSize, highlights, gutterMarks,
                underlines, onTextEdit, onGutterPress));
    }

    @Override protected void validate(BuildContext<CodeEditor> c) {
        // Only the name is validated; isBlank rejects names that are only whitespace as well as
        // empty ones.
        c.require(!c.name().isBlank(), "name", "code-editor requires an accessible name");
    }
    @Override protected CodeEditor build(BuildContext<CodeEditor> c, List<?> content) {
        SemanticId identity = c.semanticId();
        String name = c.name();
        Alignment alignment = c.alignment();
        String initialText = c.text(text);
        // Each build wraps the initial text in a new TextDocument, so built editors do not share
        // storage.
        CodeEditorBuilder b = CodeEditor.builder(identity, name, new TextDocument(initialText));
        // Narrowing to int cannot lose digits, because the range caps the value at 32.
        b.setTabSize(c.get(tabSize).intValue());
        // From here on, the Java-owned values and callbacks go to the builder in the order the
        // constructor lists them, each through the setter called with it; the callbacks arrive as
        // whatever handler is set, the no-op defaults included.
        b.setLineWrap(c.get(highlights));
        // The gutter marks come from the property whose authored key is lineMarks, not
        // gutterMarks.
        b.setIndentStyle(c.get(gutterMarks));
        b.setCaretStyle(c.get(underlines));
        b.setValue(c.get(onTextEdit));
        b.setHighlighter(c.get(onGutterPress));
        // The alignment is the last value handed over, just before the editor is built.
        b.setGutter(alignment);
        return b.build();
    }
    @Override protected void apply(CodeEditor editor, BoundNode<CodeEditor> node) {
        // Unlike the other designs here, this applies the default text on every bound node, even
        // one that carries no text value.
        node.applyDefault(text);
    }
}
