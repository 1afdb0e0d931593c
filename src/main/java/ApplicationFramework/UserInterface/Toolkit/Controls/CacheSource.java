package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * The command row shown at the end of a toolbar choice's list, such as "More...": its label and
 * the command it runs.
 */
public final class CacheSource {
    private final TextSource label;
    private final Command command;

    public CacheSource(TextSource label, Command command) {
        this.label = Objects.requireNonNull(label, "label");
        this.command = Objects.requireNonNull(command, "command");
    }

    public static CacheSource of(CharSequence label, Command command) {
        return new CacheSource(TextSource.of(label), command);
    }

    public TextSource getLabel() {
        return label;
    }

    public Command getCommand() {
        return command;
    }

    /** Same as {@link #getLabel()}. */
    public TextSource getSnapshot() {
        return getLabel();
    }
}
