/*
 * Describes a toolbar choice item, built as a CommandSpec. It carries a placeholder text,
 * Java-supplied choices and a selection callback, an optional list command with its text, and
 * tooltip text read from Defaults.snapshot. validate requires a name and that the list command and
 * its text are given together. createChoice assembles the CommandSpec and appends the list command
 * only when one is named. Afterwards, updateChoice sends each changed property of a bound node to
 * the parent toolbar or to the item control through the node's batch.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.CacheSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.SelectionEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.SelectionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * A toolbar item that offers a list of choices. Java supplies the choices
 * and the callback; the form supplies the placeholder and, optionally, an
 * application command that ends the list.
 */

public final class ToolbarChoice
    extends ControlDesign {

    public static final Property<CommandSpec, TextValue> placeholder
        = Property.define("placeholder", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Placeholder", "Shown while there are no choices.");

    /**
     * A javaOnly type: the choices come from Java, and EmptyPlaceholders.ITEMS is the default
     * until Java supplies them.
     */
    private static final ValueType<ItemSource> choicesType
        = ValueType.javaOnly("toolbar-choice choices",
            ItemSource.class);

    public static final Property<CommandSpec, ItemSource> choices
        = Property.define("choices", choicesType, EmptyPlaceholders.ITEMS,
            "Behaviour", "Choices", "Java's choices; none until it "
                + "gives them.");

    /**
     * A shared default callback that ignores every selection, so a choice given no Java handler
     * still has a callback to pass to CommandSpec.
     */
    private static final SelectionHandler noOpCallback
        = new NoOpChoiceCallback();

    /**
     * A handler type that pairs SelectionHandler callbacks with SelectionEvent as their event
     * class.
     */
    private static final ValueType<SelectionHandler> callbackType
        = ValueType.handler("toolbar choice callback",
            SelectionHandler.class, SelectionEvent.class);

    public static final Property<CommandSpec, SelectionHandler> handler
        = Property.define("handler", callbackType, noOpCallback,
            "Behaviour", "Callback", "Java-owned choice callback.");

    public static final Property<CommandSpec, String> listCommand
        = Property.define("list-command", ValueType.COMMAND, "",
            "Behaviour", "List command",
            "The application command the list ends with, if any.");

    public static final Property<CommandSpec, TextValue> listCommandText
        = Property.define("list-command-text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "List command text", "The list command's row.");

    public static final ToolbarChoice instance
        = new ToolbarChoice();

    /**
     * Built with withBaseProperty rather than withCommonProperties; Defaults.snapshot is included
     * because createChoice reads the tooltip text from it.
     */
    private ToolbarChoice() {
        super("toolbar-choice", CommandSpec.class,
            0, 0, withBaseProperty(
                placeholder, choices, handler, listCommand,
                listCommandText, Defaults.snapshot));
    }

    @Override
    protected void validate(BuildContext c) {
        c.require(!c.getName().isBlank(), "name",
            "an item requires an accessible name");

        // The two checks pair the command with its text. Example: command "save" with blank text
        // fails the first check; an empty command with text "Save" fails the second; an empty
        // command with text of spaces also fails the second, since that check passes only an empty
        // caption.
        String command = (String) c.get(listCommand);
        String caption = c.getText(listCommandText);
        c.require(command.isEmpty() || !caption.isBlank(),
            "list-command-text",
            "a list command requires its text");
        c.require(!command.isEmpty() || caption.isEmpty(),
            "list-command",
            "a list command text requires its command");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context,
            List children) {
        return createChoice((BuildContext<CommandSpec>) context,
            children);
    }

    @SuppressWarnings("unchecked")
    protected CommandSpec createChoice(
            BuildContext<CommandSpec> context,
            List<?> children) {
        SemanticId id = context.getSemanticId();
        String name = context.getName();
        String placeholderText = context.getText(
            ToolbarChoice.placeholder);
        ItemSource allChoices = context.get(ToolbarChoice.choices);
        SelectionHandler callback = context.get(
            ToolbarChoice.handler);
        // Defaults.snapshot supplies this item's tooltip text.
        String tooltipText = context.getText(Defaults.snapshot);
        // A null tooltip stands for no tooltip.
        Choice tooltip = tooltipText.isEmpty() ? null
            : Choice.of(tooltipText);

        CommandSpec choice = new CommandSpec(id, name, allChoices,
            TextSource.of(placeholderText), callback, tooltip);
        // With no list command the choice is returned as built; otherwise the command is resolved
        // and paired with its text through CacheSource.
        if (context.get(listCommand).isEmpty()) return choice;
        Command endOfList = context.getCommand(listCommand);
        return choice.withListCommand(CacheSource.of(context.getText(listCommandText),
            endOfList));
    }

    protected void updateChoice(CommandSpec control,
            BoundNode<CommandSpec> node) {
        // The node's parent must be the toolkit Toolbar. The placeholder and list command text go
        // through the toolbar by item id, while the name and tooltip go to the item control that
        // ToolbarBinding finds.
        var toolbar = (ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar) node.getParent();
        BaseControl item
            = ToolbarBinding.findToolbarItem(node);
        var batch = node.getBatch();
        var itemId
            = node.getSemanticId();

        if (node.isChanged(placeholder)) {
            toolbar.setItemPlaceholder(batch, itemId,
                TextSource.of(node.getText(placeholder)));
        }
        // An empty list command clears its text on the node, keeping the pairing that validate
        // enforces; a changed text is sent to the toolbar only when a command is set.
        if (node.<String>getValue(listCommand).isEmpty()) {
            node.clear(listCommandText);
        } else if (node.isChanged(listCommandText)) {
            toolbar.setItemListCommandText(batch, itemId,
                TextSource.of(node.getText(listCommandText)));
        }
        // A change to Defaults.text sends node.getName() to the item as its name, in the same
        // batch.
        if (node.isChanged(Defaults.text)) {
            item.setNameInBatch(batch, node.getName());
        }
        // A changed Defaults.snapshot text is applied again to the item as its snapshot provider.
        if (node.isChanged(Defaults.snapshot)) {
            BoundNode.setSnapshotProvider(item, batch,
                node.getText(Defaults.snapshot));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyProperties(Object control, BoundNode node) {
        updateChoice((CommandSpec) control, node);
    }
}
