package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * A toolbar command item shown as an image with a badge text.
 *
 * @param owner the item's id
 * @param label its accessible name
 * @param image the shown image
 * @param badgeText the badge drawn over the image
 * @param command the command it invokes
 * @param tooltip its tooltip, or null
 */
public record ChoiceSpec(SemanticId owner, String label, ImageSource image, TextSource badgeText,
                         Command command, Choice tooltip) implements ToolbarItemKind {
    public ChoiceSpec {
        Objects.requireNonNull(owner, "id");
        Objects.requireNonNull(label, "name");
        Objects.requireNonNull(image, "image");
        Objects.requireNonNull(badgeText, "badgeText");
        Objects.requireNonNull(command, "command");
    }

    public ImageSource getImage() {
        return image;
    }

    public TextSource getBadgeText() {
        return badgeText;
    }

    public Command getCommand() {
        return command;
    }

    public Choice getTooltip() {
        return tooltip;
    }
}
