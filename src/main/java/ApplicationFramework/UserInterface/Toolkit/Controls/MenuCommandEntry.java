package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * A command row of a context menu, as its presenter measures it: the command and the caption
 * shown for it.
 */
final class MenuCommandEntry {
    private final Command command;
    private final TextSource caption;

    MenuCommandEntry(Command command, TextSource caption) {
        this.command = Objects.requireNonNull(command, "command");
        this.caption = Objects.requireNonNull(caption, "caption");
    }

    Command getCommand() {
        return command;
    }

    TextSource getCaption() {
        return caption;
    }

    /** The command's current description, shown beside the caption. */
    Optional<String> getDetail() {
        return command.getPresentation().description();
    }
}
