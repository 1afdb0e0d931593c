package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Optional;

/**
 * A check or radio entry: the state it shows is held elsewhere, and activating it closes its menu.
 */
abstract class ToggleEntry extends CaptionedEntry {

    ToggleEntry(SemanticId id, String name, TextSource text, Optional<AccessKey> accessKey) {
        super(id, name, text, accessKey);
    }

    /** The command run on activation; the public constructors attach none. */
    public Optional<Command> getCommand() {
        return Optional.empty();
    }

    /** Same as {@link #getCommand()}. */
    public Optional<Command> getAction() {
        return getCommand();
    }

    /** Whether the entry can be activated: always, unless its command is disabled. */
    public boolean isEnabled() {
        return getCommand().map(Command::isEnabled).orElse(true);
    }

    /** Same as {@link #isEnabled()}. */
    public boolean isAvailable() {
        return isEnabled();
    }

    /** Same as {@link #isEnabled()}. */
    public boolean isActivatable() {
        return isEnabled();
    }

    /** Activating the entry closes its menu. */
    public boolean closesMenu() {
        return true;
    }
}
