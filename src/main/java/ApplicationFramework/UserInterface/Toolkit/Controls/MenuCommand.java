package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * A menu entry that presents and invokes a {@link Command}. Its caption is the entry's own text;
 * enabled, checked and shortcut state are read from the command.
 */
public final class MenuCommand implements MenuNode {
    private final SemanticId id;
    private final String name;
    private final TextSource text;
    private final Command command;
    private final Optional<Annotation2> accessKey;

    public MenuCommand(SemanticId id, String name, TextSource text, Command command) {
        this(id, name, text, command, Annotation2.NONE);
    }

    public MenuCommand(SemanticId id, String name, TextSource text, Command command,
                       Optional<Annotation2> accessKey) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.text = Objects.requireNonNull(text, "text");
        this.command = Objects.requireNonNull(command, "command");
        this.accessKey = Objects.requireNonNull(accessKey, "accessKey");
        Annotation2.verify(accessKey, text, id);
    }

    @Override
    public SemanticId getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Optional<Annotation2> getHint() {
        return accessKey;
    }

    /** The caption shown for the entry. */
    public TextSource getCaption() {
        return text;
    }

    public TextSource getText() {
        return getCaption();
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

    /** Same as {@link #getCaption()}. */
    public TextSource getLabelSource() {
        return getCaption();
    }

    /** Same as {@link #getCommand()}. */
    public Command command() {
        return getCommand();
    }

    /** Same as {@link #getCommand()}. */
    public Command getActions() {
        return getCommand();
    }

    /** Same as {@link #getCommand()}: the command whose checked flag the entry shows. */
    public Command getToggle() {
        return getCommand();
    }

    /** Activating a command entry closes its menu. */
    public boolean closesMenu() {
        return true;
    }
}
