package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * A toolbar command item shown as text.
 *
 * @param owner the item's id
 * @param label its accessible name
 * @param text the shown text
 * @param command the command it invokes
 * @param tooltip its tooltip, or null
 */
public record TextSpec(SemanticId owner, String label, TextSource text, Command command,
                       Choice tooltip) implements ToolbarItemKind {
    public TextSpec {
        Objects.requireNonNull(owner, "id");
        Objects.requireNonNull(label, "name");
        Objects.requireNonNull(text, "text");
        Objects.requireNonNull(command, "command");
    }

    public static TextSpec of(SemanticId id, String name, CharSequence text, Command command) {
        return new TextSpec(id, name, TextSource.of(text), command, null);
    }

    /** An item with a tooltip. */
    public static TextSpec of(SemanticId id, String name, CharSequence text, Command command,
                              CharSequence tooltip) {
        return new TextSpec(id, name, TextSource.of(text), command, Choice.of(tooltip));
    }

    /** Same as {@link #of(SemanticId, String, CharSequence, Command)}. */
    public static TextSpec create(SemanticId id, String name, CharSequence text, Command command) {
        return of(id, name, text, command);
    }

    /** Same as {@link #of(SemanticId, String, CharSequence, Command, CharSequence)}. */
    public static TextSpec createWithProvider(SemanticId id, String name, CharSequence text,
                                              Command command, CharSequence tooltip) {
        return of(id, name, text, command, tooltip);
    }

    public TextSource getText() {
        return text;
    }

    public Command getCommand() {
        return command;
    }

    public Choice getTooltip() {
        return tooltip;
    }
}
