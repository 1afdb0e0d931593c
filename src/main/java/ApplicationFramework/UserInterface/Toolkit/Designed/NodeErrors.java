package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyBinding;

import java.util.Map;

/**
 * Errors at a node, and the reading of a form's window block: its title, its default and
 * cancel commands, and the key bindings of its action rows.
 */
final class NodeErrors
{
    private final TextValue title;
    private final String defaultCommand;
    private final String cancelCommand;

    private NodeErrors(final TextValue title, final String defaultCommand, final String cancelCommand)
    {
        this.title = title;
        this.defaultCommand = defaultCommand;
        this.cancelCommand = cancelCommand;
    }

    /// An error at {@code node}'s {@code property}, or at the node for an empty property.
    static DesignedException error(final FormNode node, final String property, final String message)
    {
        return new DesignedException(node.issue(property, message));
    }

    /// The window block's title and commands.
    static NodeErrors of(final FormNode window)
    {
        final TextValue title = read(window, "title", ValueType.COLOR, Defaults.EMPTY);
        final String defaultCommand = read(window, "default", ValueType.COMMAND, "");
        final String cancelCommand = read(window, "cancel", ValueType.COMMAND, "");
        return new NodeErrors(title, defaultCommand, cancelCommand);
    }

    /// Checks that the title resolves through the catalogues; throws IllegalArgumentException if not.
    void bindTo(final Map<String, TextCatalogue> texts)
    {
        render(texts);
    }

    /// The title resolved through the catalogues; throws IllegalArgumentException if it does not resolve.
    String render(final Map<String, TextCatalogue> texts)
    {
        return ValueType.COLOR.formatWith(this.title, texts);
    }

    /// The command slot run by Enter, or empty.
    String defaultCommand()
    {
        return this.defaultCommand;
    }

    /// The command slot run by Escape, or empty.
    String cancelCommand()
    {
        return this.cancelCommand;
    }

    /// The command slot an action row of the window runs, or empty.
    static String actionName(final FormNode action)
    {
        return read(action, "action", ValueType.COMMAND, "");
    }

    /**
     * The key binding of an action row: its accelerator, resolved through the catalogues,
     * bound to the row's command; null when the row has no accelerator or its command is not
     * bound.
     */
    static KeyBinding keyBinding(final FormNode action, final Map<String, TextCatalogue> texts, final Map<String, Command> commands)
    {
        final Command command = commands.get(actionName(action));
        final TextValue accelerator = read(action, "accelerator", ValueType.COLOR, Defaults.EMPTY);
        final String keys;
        try
        {
            keys = ValueType.COLOR.formatWith(accelerator, texts);
        }
        catch (IllegalArgumentException thrown)
        {
            throw error(action, "accelerator", thrown.getMessage());
        }
        if (command == null || keys.isEmpty())
        {
            return null;
        }
        try
        {
            return KeyStrokes.binding(keys, command);
        }
        catch (IllegalArgumentException thrown)
        {
            throw error(action, "accelerator", thrown.getMessage());
        }
    }

    /// A property of the node read with its type, or the fallback where it is not written.
    private static <T> T read(final FormNode node, final String name, final ValueType<T> type, final T fallback)
    {
        final PropertyValue written = node.properties().get(name);
        if (written == null)
        {
            return fallback;
        }
        try
        {
            return type.parse(written);
        }
        catch (IllegalArgumentException thrown)
        {
            throw error(node, name, thrown.getMessage());
        }
    }
}
