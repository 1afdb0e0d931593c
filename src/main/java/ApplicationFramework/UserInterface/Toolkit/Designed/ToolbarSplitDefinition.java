/*
 * Defines a toolbar split item: a command part built from either one image or a text caption, plus
 * a button part that opens a Java-owned context menu. validate checks the name and the image list.
 * create then builds a SplitMenuSpec, with toolbarItemKind producing the command part.
 * applyProperties later pushes the text-or-image choice and the menu button's name onto the bound
 * Toolbar. An empty image array means a text item in toolbarItemKind and a text binding in
 * applyProperties, so the two tests must stay in step.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSpecification;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckMenuSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitMenuSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemKind;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

import java.util.List;
import java.util.Objects;

/**
 * {@code toolbar-split}: a toolbar part whose command part runs the action and
 * whose button part opens the menu.
 */
public final class ToolbarSplitDefinition extends ControlDesign {

    /**
     * Default for IMAGE; its zero length selects the text form of the command part.
     */
    private static final ImageSource[] NO_IMAGES = new ImageSource[0];

    private static final ValueType<ImageSource[]> IMAGE_SYNTAX =
            ValueType.javaOnly("optional toolbar split image", ImageSource[].class);

    /** The image: present for an image command part, absent for a text one. */
    public static final Property<SplitMenuSpec, ImageSource[]> IMAGE =
            Property.of(
                    "image",
                    IMAGE_SYNTAX,
                    NO_IMAGES,
                    "Appearance", "Image", "At most one Java-decoded toolbar icon.");

    /** The text: shown only with no image. */
    public static final Property<SplitMenuSpec, TextValue> TEXT = Property.of(
            "text",
            ValueType.COLOR,
            Defaults.EMPTY,
            "Appearance", "Text", "The command's caption, shown while it has no image.");

    /** The application command the command part invokes. */
    public static final Property<SplitMenuSpec, String> ACTION = Property.of(
            "action",
            ValueType.COMMAND,
            "activate",
            "Behaviour", "Action", "Application command the command part invokes.");

    /** The button part's name: what a screen reader calls the opener. */
    public static final Property<SplitMenuSpec, TextValue> MENU_NAME = Property.of(
            "menu-name",
            ValueType.COLOR,
            Defaults.EMPTY,
            "Accessibility", "Menu button name",
            "What a screen reader calls the part that opens the menu; More options while empty.");

    /**
     * Must stay above MENU: static fields initialise in textual order, so MENU's default would be
     * null if this were declared after it.
     */
    private static final ContextMenuSpecification DEFAULT_MENU = defaultMenu();

    private static final ValueType<ContextMenuSpecification> MENU_SYNTAX =
            ValueType.javaOnly("toolbar split menu", ContextMenuSpecification.class);

    /** The Java-owned menu the button part opens: not optional. */
    public static final Property<SplitMenuSpec, ContextMenuSpecification> MENU = Property.required(
            "menu",
            MENU_SYNTAX,
            DEFAULT_MENU,
            "Behaviour", "Menu", "Java-owned menu, required; the preview shows a sample.");

    /**
     * Declared after every property so the constructor's withBaseProperty call receives
     * initialised fields, not nulls.
     */
    public static final ToolbarSplitDefinition INSTANCE = new ToolbarSplitDefinition();

    private ToolbarSplitDefinition() {
        super(
                "toolbar-split", SplitMenuSpec.class, 0, 0,
                withBaseProperty(TEXT, ACTION, IMAGE, MENU_NAME, MENU, Defaults.SNAPSHOT));
    }

    /**
     * Builds the sample shown as MENU's default: one unchecked check item under the
     * designed.toolbarSplit path, inside a popup with its own id.
     */
    private static ContextMenuSpecification defaultMenu() {
        CheckMenuSpec sample = CheckMenuSpec.item(
                SemanticPath.parse("designed.toolbarSplit").resolve("sample"),
                "Sample",
                "Sample",
                new MenuCheckState(false));
        PopupId id = new PopupId("designed.toolbarSplit.sample");
        return new ContextMenuSpecification(
                id,
                java.util.List.of(sample));
    }

    @Override
    protected void validate(BuildContext context) {
        context.require(
                !context.name().isBlank(),
                "name", "an item requires an accessible name");
        // IMAGE defaults to the empty NO_IMAGES. An array of more than one image is reported
        // against the image property.
        ImageSource[] images = (ImageSource[]) context.get(IMAGE);
        context.require(
                images.length <= 1, "image", "at most one toolbar image");
        // A null entry fails with a NullPointerException naming image, not through
        // context.require.
        for (ImageSource image : images) {
            Objects.requireNonNull(image, "image");
        }
    }

    /**
     * A blank menu name, including whitespace only, selects the two-argument SplitMenuSpec.of. Any
     * other text goes to the constructor as the button part's name.
     */
    protected SplitMenuSpec createSplit(
            BuildContext<SplitMenuSpec> context,
            java.util.List<?> children) {
        ToolbarItemKind command = toolbarItemKind(context);
        ContextMenuSpecification menu = context.get(MENU);
        String name = context.text(MENU_NAME);
        if (name.isBlank()) {
            return SplitMenuSpec.of(command, menu);
        }
        return new SplitMenuSpec(command, menu, name);
    }

    /** The command part: an image item when one image is set, else a text
     *  item; the snapshot text is passed on only when it is not empty. */
    private static ToolbarItemKind toolbarItemKind(BuildContext<SplitMenuSpec> context) {
        SemanticId id = context.semanticId();
        String name = context.name();
        ImageSource[] images = context.get(IMAGE);
        Command action = context.command(ACTION);
        // The snapshot text serves as the tooltip. An empty string selects the overloads without
        // one, but whitespace-only text is still passed on, since isEmpty, not isBlank, is tested.
        String tooltip = context.text(Defaults.SNAPSHOT);
        // Exactly one image gives an image item. Once validate has capped the array at one, any
        // other length here is zero and reaches the text item.
        if (images.length == 1) {
            if (tooltip.isEmpty()) {
                return new ImageSpec(id, name, images[0], action);
            }
            return ImageSpec.of(id, name, images[0], action, tooltip);
        }
        // TEXT is read only on the text path, so a caption set beside an image has no effect on
        // the built item.
        String text = context.text(TEXT);
        if (tooltip.isEmpty()) {
            return TextSpec.of(id, name, text, action);
        }
        return TextSpec.of(id, name, text, action, tooltip);
    }

    protected void applyProperties(
            SplitMenuSpec split, BoundNode<SplitMenuSpec> node) {
        // True when no image is set, the same test toolbarItemKind uses to choose a text item;
        // this flag is passed with TEXT to ToolbarBinding.applyToolbarItem.
        boolean text = node.<ImageSource[]>value(IMAGE).length == 0;
        ToolbarBinding.applyToolbarItem(node, TEXT, text);
        // Runs only when the node has MENU_NAME. The bound control must be a Toolbar, or the cast
        // throws ClassCastException. The name is set on it by the item's semantic id.
        if (node.has(MENU_NAME)) {
            Toolbar toolbar = (Toolbar) node.control();
            UiBatch batch = node.batch();
            SemanticId id = node.semanticId();
            String name = node.text(MENU_NAME);
            // A blank name falls back to More options, so the opener is never given an empty name
            // here.
            toolbar.setItemMenuButtonName(
                    batch, id, name.isBlank() ? "More options" : name);
        }
    }

    /**
     * Untyped override; it casts and forwards to the typed overload above.
     */
    @Override
    protected void applyProperties(Object split, BoundNode node) {
        applyProperties((SplitMenuSpec) split, node);
    }

    @Override
    protected Object create(BuildContext context, List children) {
        return createSplit(context, children);
    }
}
