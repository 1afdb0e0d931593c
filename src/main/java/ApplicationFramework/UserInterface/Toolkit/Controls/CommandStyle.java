package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A menu row's shortcut as a style: the command the row invokes and the shortcut bound to it.
 *
 * @param command the row's command
 * @param shortcut the shortcut that invokes it
 */
public record CommandStyle(Command command, CommandTarget shortcut) implements StyleSpec {
    public CommandStyle {
        Objects.requireNonNull(command, "command");
        Objects.requireNonNull(shortcut, "shortcut");
    }
}
