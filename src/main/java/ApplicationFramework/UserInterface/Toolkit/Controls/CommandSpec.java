package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * A toolbar choice item: a drop-down over the choices of an item source, with a placeholder label,
 * a selection handler, an optional tooltip and an optional command row at the end of the list.
 */
public final class CommandSpec implements ToolbarItemKind {
    private final SemanticId owner;
    private final String label;
    private final ItemSource choices;
    private final TextSource placeholder;
    private final SelectionHandler handler;
    private final Choice tooltip;
    private final CacheSource listCommand;

    /**
     * @param tooltip the tooltip, or null for none
     */
    public CommandSpec(SemanticId owner, String label, ItemSource choices, TextSource placeholder,
                       SelectionHandler handler, Choice tooltip) {
        this(owner, label, choices, placeholder, handler, tooltip, null);
    }

    private CommandSpec(SemanticId owner, String label, ItemSource choices, TextSource placeholder,
                        SelectionHandler handler, Choice tooltip, CacheSource listCommand) {
        this.owner = Objects.requireNonNull(owner, "id");
        this.label = Objects.requireNonNull(label, "name");
        this.choices = Objects.requireNonNull(choices, "choices");
        this.placeholder = Objects.requireNonNull(placeholder, "placeholder");
        this.handler = Objects.requireNonNull(handler, "handler");
        this.tooltip = tooltip;
        this.listCommand = listCommand;
    }

    /** A copy with a command row at the end of the list. */
    public CommandSpec withListCommand(CacheSource command) {
        return new CommandSpec(owner, label, choices, placeholder, handler, tooltip,
                Objects.requireNonNull(command, "listCommand"));
    }

    @Override
    public SemanticId owner() {
        return owner;
    }

    @Override
    public String label() {
        return label;
    }

    public ItemSource getChoices() {
        return choices;
    }

    public TextSource getPlaceholder() {
        return placeholder;
    }

    public SelectionHandler getHandler() {
        return handler;
    }

    /** The tooltip, or null. */
    public Choice getTooltip() {
        return tooltip;
    }

    /** The list's command row, or null. */
    public CacheSource getListCommand() {
        return listCommand;
    }
}
