package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

/**
 * A command a {@link ControlTree} installs in its window, with the shortcut the tree gives it, if
 * any.
 *
 * @param binding the command
 * @param state the shortcut the tree gives the command, or empty to keep the command's own
 */
record BindingEntry(Command binding, Optional<CommandTarget> state) {

    BindingEntry {
        Objects.requireNonNull(binding, "binding");
        Objects.requireNonNull(state, "state");
    }
}
