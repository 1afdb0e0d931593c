package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * A toolbar command item shown as an image.
 *
 * @param owner the item's id
 * @param label its accessible name
 * @param image the shown image
 * @param command the command it invokes
 * @param tooltip its tooltip, or null
 */
public record ImageSpec(SemanticId owner, String label, ImageSource image, Command command,
                        Choice tooltip) implements ToolbarItemKind {
    public ImageSpec {
        Objects.requireNonNull(owner, "id");
        Objects.requireNonNull(label, "name");
        Objects.requireNonNull(image, "image");
        Objects.requireNonNull(command, "command");
    }

    public ImageSpec(SemanticId id, String name, ImageSource image, Command command) {
        this(id, name, image, command, null);
    }

    /** An item with a tooltip. */
    public static ImageSpec of(SemanticId id, String name, ImageSource image, Command command,
                               CharSequence tooltip) {
        return new ImageSpec(id, name, image, command, Choice.of(tooltip));
    }

    /** Same as {@link #of}. */
    public static ImageSpec createWithProvider(SemanticId id, String name, ImageSource image,
                                               Command command, CharSequence tooltip) {
        return of(id, name, image, command, tooltip);
    }

    public ImageSource getImage() {
        return image;
    }

    public Command getCommand() {
        return command;
    }

    public Choice getTooltip() {
        return tooltip;
    }
}
