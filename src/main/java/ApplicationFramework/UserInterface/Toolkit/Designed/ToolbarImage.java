/*
 * Describes a toolbar item that shows either a Java-decoded icon or a text caption, tied to an
 * application command and an optional tooltip from Defaults.snapshot. validate allows at most one
 * image source and no null entries. createImageItem builds an ImageSpec when exactly one icon is
 * present and a TextSpec with the fallback text otherwise, each with or without the tooltip.
 * updateItem later tells ToolbarBinding whether the item is in its text form.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/**
 * A {@link TextSpec} when no image is supplied; an
 * {@link ImageSpec} when a Java-decoded icon is.
 */

public final class ToolbarImage
    extends ControlDesign {

    /**
     * A zero-length array used as the image default, so an item with no image set is built in text
     * form.
     */
    private static final ImageSource[] noImages = new ImageSource[0];

    private static final ValueType<ImageSource[]> imageType
        = ValueType.javaOnly("optional toolbar image",
            ImageSource[].class);

    public static final Property<ToolbarItemKind, ImageSource[]> image
        = Property.define("image", imageType, noImages, "Appearance",
            "Image", "At most one Java-decoded toolbar icon.");

    public static final Property<ToolbarItemKind, TextValue> text
        = Property.define("text", ValueType.COLOR, Defaults.EMPTY, "Appearance",
            "Text", "Fallback caption.");

    public static final Property<ToolbarItemKind, String> action
        = Property.define("action", ValueType.COMMAND, "activate", "Behaviour",
            "Action", "Application command.");

    public static final ToolbarImage instance
        = new ToolbarImage();

    private ToolbarImage() {
        super("toolbar-image", ToolbarItemKind.class, 0, 0,
            withBaseProperty(text, action, image, Defaults.snapshot));
    }

    @Override
    protected void validate(BuildContext c) {
        c.require(!c.getName().isBlank(), "name",
            "an item requires an accessible name");

        // Example: an array of two sources fails the length check, while a one-element array
        // holding null passes it but makes requireNonNull throw NullPointerException with the
        // message "image".
        ImageSource[] sources = (ImageSource[]) c.get(ToolbarImage.image);
        c.require(sources.length <= 1, "image",
            "at most one toolbar image");
        for (ImageSource source : sources) {
            Objects.requireNonNull(
                source, "image");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context,
            List children) {
        return createImageItem(
            (BuildContext<ToolbarItemKind>) context,
            children);
    }

    @SuppressWarnings("unchecked")
    protected ToolbarItemKind createImageItem(
            BuildContext<ToolbarItemKind> context,
            List<?> children) {
        SemanticId id = context.getSemanticId();
        String name = context.getName();
        ImageSource[] icons = context.get(
            ToolbarImage.image);
        Command application = context.getCommand(action);
        String tooltip = context.getText(Defaults.snapshot);

        // Exactly one icon gives an ImageSpec; zero icons, the only other count that validate
        // allows, falls through to the text caption.
        if (icons.length == 1) {
            if (tooltip.isEmpty()) {
                return new ImageSpec(id, name,
                    icons[0], application);
            }
            return ImageSpec.createWithProvider(id, name, icons[0],
                application, tooltip);
        }

        // The text property is read only on the text path, so it has no effect while an icon is
        // set.
        String label = context.getText(text);
        if (tooltip.isEmpty()) {
            return TextSpec.create(id, name, label,
                application);
        }
        return TextSpec.createWithProvider(id, name, label,
            application, tooltip);
    }

    protected void updateItem(ToolbarItemKind control,
            BoundNode<ToolbarItemKind> node) {
        // True exactly when no image is set, which is when createImageItem built a TextSpec
        // showing the text, so text changes are applied only in that case.
        boolean textChanges = node.<ImageSource[]>getValue(image).length == 0;

        ToolbarBinding.applyToolbarItem(node,
            ToolbarImage.text, textChanges);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyProperties(Object control, BoundNode node) {
        updateItem((ToolbarItemKind) control, node);
    }
}
