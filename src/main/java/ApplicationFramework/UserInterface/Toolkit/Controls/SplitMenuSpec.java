package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * A toolbar split item: a command item and a menu button beside it that opens a context menu.
 *
 * @param command the command part (a text, image or badge item)
 * @param menu the menu the button opens
 * @param label the menu button's accessible name
 */
public record SplitMenuSpec(ToolbarItemKind command, ContextMenuSpecification menu, String label)
        implements ToolbarItemKind {
    public SplitMenuSpec {
        Objects.requireNonNull(command, "command");
        Objects.requireNonNull(menu, "menu");
        Objects.requireNonNull(label, "menuButtonName");
    }

    /** A split item whose menu button is named after its command part. */
    public static SplitMenuSpec of(ToolbarItemKind command, ContextMenuSpecification menu) {
        return new SplitMenuSpec(command, menu, Objects.requireNonNull(command, "command").label());
    }

    /** The id of the command part, which the split item shares. */
    @Override
    public SemanticId owner() {
        return command.owner();
    }

    /** The menu button's id: the command part's id with the split menu button's suffix. */
    public SemanticId semanticId() {
        return ToolbarMenuButtonKind.SPLIT_MENU_BUTTON.attachTo(owner());
    }
}
