/*
 * Describes a toolbar command item, built as a TextSpec from its text, the application command
 * named by action and the tooltip text in Defaults.snapshot. validate requires an accessible name.
 * createCommand resolves the command and chooses the TextSpec factory by whether a tooltip is
 * present. updateCommand hands later property changes to ToolbarBinding.applyToolbarItem together
 * with the text property.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * A {@link TextSpec}: text, an application command, and an
 * optional tooltip.
 */

public final class ToolbarCommand
    extends ControlDesign {

    public static final Property<TextSpec, TextValue> text
        = Property.define("text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Text", "Initial text.");

    /**
     * Defaults to the command name "activate", which getCommand resolves when the item is built.
     */
    public static final Property<TextSpec, String> action
        = Property.define("action", ValueType.COMMAND, "activate",
            "Behaviour", "Action", "Initial action.");

    public static final ToolbarCommand instance
        = new ToolbarCommand();

    private ToolbarCommand() {
        super("toolbar-command", TextSpec.class, 0, 0,
            withBaseProperty(text, action, Defaults.snapshot));
    }

    @Override
    protected void validate(BuildContext c) {
        c.require(!c.getName().isBlank(), "name",
            "an item requires an accessible name");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context,
            List children) {
        return createCommand((BuildContext<TextSpec>) context,
            children);
    }

    @SuppressWarnings("unchecked")
    protected TextSpec createCommand(
            BuildContext<TextSpec> context,
            List<?> children) {
        SemanticId id = context.getSemanticId();
        String name = context.getName();
        String label = context.getText(text);
        Command application = context.getCommand(action);
        String tooltip = context.getText(Defaults.snapshot);

        // A tooltip is attached only when it is non-empty.
        if (tooltip.isEmpty()) {
            return TextSpec.create(id, name, label,
                application);
        }
        return TextSpec.createWithProvider(id, name, label,
            application, tooltip);
    }

    protected void updateCommand(TextSpec control,
            BoundNode<TextSpec> node) {
        // The flag is always true, because every ToolbarCommand is built as a TextSpec that shows
        // its text; ToolbarImage passes false while its item shows an icon.
        ToolbarBinding.applyToolbarItem(node,
            ToolbarCommand.text, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyProperties(Object control, BoundNode node) {
        updateCommand((TextSpec) control, node);
    }
}
