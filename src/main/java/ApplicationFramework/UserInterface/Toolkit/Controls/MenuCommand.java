package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * A menu entry that presents and invokes a {@link Command}. Its caption is the entry's own text;
 * enabled, checked and shortcut state are read from the command.
 */
public final class MenuCommand extends CaptionedEntry implements MenuNode {
    private final Command command;

    public MenuCommand(SemanticId id, String name, TextSource text, Command command) {
        this(id, name, text, command, AccessKey.NONE);
    }

    public MenuCommand(SemanticId id, String name, TextSource text, Command command,
                       Optional<AccessKey> accessKey) {
        super(id, name, text, accessKey);
        this.command = Objects.requireNonNull(command, "command");
        AccessKey.verify(accessKey, text, id);
    }

    public Command getCommand() {
        return command;
    }

    /** Same as {@link #getCommand()}. */
    public Command action() {
        return getCommand();
    }

    public boolean isCheckable() {
        return command.isCheckable();
    }

    /** Same as {@link #getCommand()}. */
    public Command command() {
        return getCommand();
    }

    /** Same as {@link #getCommand()}. */
    public Command getActions() {
        return getCommand();
    }

    /** The command's presentation, whose checked flag the entry shows. */
    public ControlBuilder getToggle() {
        return command.getPresentationData();
    }

    /** Activating a command entry closes its menu. */
    public boolean closesMenu() {
        return true;
    }
}
