/*
 * Declares how an authored button is checked and turned into a Button. Six properties feed three
 * steps. validate checks how they combine, build reads them through the BuildContext into a
 * ButtonBuilder, and apply later pushes only the caption onto a bound button. The shared
 * noopHandler object also marks that no Java callback was given, so validate depends on comparing
 * against that exact object. When a command name is present, build uses it in place of the
 * callback.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * A button's authoring declaration, schema version two: its caption, a named command or a Java callback,
 * an optional icon beside the caption with its Java-supplied image, and the primary look.
 */
public final class ButtonDesign extends ControlDesign<Button> {

    public static final Property<Button, TextValue> text = Property.create("text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Text", "Displayed caption.");
    /** The named command; when it is empty the Java {@code handler} is used instead. */
    public static final Property<Button, String> action = Property.create("action", ValueType.COMMAND, "",
            "Behaviour", "Action", "Application command invoked by the button.");
    /** An icon before the caption, side by side; needs a name or a caption. */
    public static final Property<Button, Boolean> icon = Property.create("icon", ValueType.BOOLEAN,
            Boolean.valueOf(false), "Appearance", "Icon", "D292: an icon before the caption, side by side.");
    public static final Property<Button, ImageSource> image = Property.create("image",
            ValueType.javaOnly("button image", ImageSource.class), EmptyPlaceholders.IMAGE,
            "Appearance", "Icon image", "Java image for the icon; preview uses a sample until supplied.");
    /** The window's primary action, in the theme's primary-button look. */
    public static final Property<Button, Boolean> primary = Property.create("primary", ValueType.BOOLEAN,
            Boolean.valueOf(false), "Appearance", "Primary",
            "D369: the window's primary action, in the theme's primary-button look.");

    /**
     * One shared do-nothing handler; validate treats the callback as supplied only when the
     * handler is a different object, so even another no-op instance counts as a callback.
     */
    private static final ActionHandler noopHandler = new NoopButtonHandler();
    private static final ValueType<ActionHandler> callbackType = ValueType.callback("Button callback", ActionHandler.class, EmptyRecord.class);
    public static final Property<Button, ActionHandler> handler = Property.create("handler", callbackType, noopHandler,
            "Behaviour", "Callback", "Java-owned value callback.");

    /* schema version two; version-one documents are migrated */
    private static final SchemaMigration role = new VersionMigration(1L);
    @Override public long version() { return 2L; }
    @Override protected List<SchemaMigration> getPrerequisites() { return List.of(role); }

    /**
     * Kept below every property and the migration field, because static fields initialize in text
     * order and the constructor reads them; moved above them, it would receive nulls.
     */
    public static final ButtonDesign instance = new ButtonDesign();

    private ButtonDesign() {
        super("button", Button.class, 0, 0, properties(text, action, handler, icon, image, primary));
    }

    @Override protected void validate(BuildContext<Button> c) {
        boolean commanded = !c.get(action).isEmpty();
        boolean callback = c.get(handler) != noopHandler;
        boolean editable = c.isEditable();
        // An editable button must do something: for example, an empty action with the default
        // handler fails here and is reported against the action property.
        c.require(!editable || commanded || callback, "action", "button requires a command slot or Java callback");
        boolean asIcon = c.get(icon);
        String name = c.name();
        String caption = c.text(text);
        boolean named = !name.isEmpty() || !caption.isEmpty();
        // Checked whether or not the button is editable: an icon button with an empty name and an
        // empty caption fails, while either one alone is enough.
        c.require(!asIcon || named, "text", "an icon button needs a caption or a name");
        boolean imaged = c.get(image) != EmptyPlaceholders.IMAGE;
        // Enforced only when editable; the image counts as missing while it is still the exact
        // placeholder object that is also the property default.
        c.require(!editable || !asIcon || imaged, "image", "an icon button needs its image from Java");
    }

    @Override protected Button build(BuildContext<Button> c, List<?> content) {
        SemanticId identity = c.semanticId();
        String name = c.name();
        Alignment alignment = c.alignment();
        String caption = c.text(text);
        String command = c.get(action);
        // An empty name picks the builder overload without a name rather than passing an empty
        // string on.
        ButtonBuilder b = name.isEmpty() ? Button.builder(identity) : Button.builder(identity, name);
        if (c.get(icon)) b.setIconAndText(c.get(image), TextSource.of(caption));
        else b.setText(caption);
        // A non-empty command wins, and the Java handler is then not passed to the builder even if
        // one was set.
        if (command.isEmpty()) b.setAction(c.get(handler));
        else b.setCommand(c.own(action));
        b.setForced(c.get(primary));
        b.setStyle(alignment);
        return b.build();
    }
    @Override protected void apply(Button b, BoundNode<Button> node) {
        // Only the caption is re-applied to a bound button; a node without a text value leaves the
        // button untouched.
        if (!node.has(text)) return;
        b.setText(node.target(), TextSource.of(node.value(text)));
    }
}
