/*
 * Defines a submenu nested in a menu, shaped like MenuDefinition. It takes 1 to 64 children
 * accepted through MenuSupport.isMenuDesign and needs a non-blank accessible name. It builds a
 * ControlSpecification from the identity, name, popup id, caption, access key and flattened items.
 * onBound runs the same two access-key checks as the menu. writeState writes the caption through
 * MenuSupport.applyCaption and has no separate semantic-name step.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSpecification;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Optional;

/// A submenu: a titled popup inside a menu, holding menu rows and further submenus.
public final class SubmenuDefinition
    extends ControlDesign<ControlSpecification>
{
    public static final Property<ControlSpecification,TextValue> textProperty =
        Property.define("text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Text", "Submenu caption.");

    public static final SubmenuDefinition instance = new SubmenuDefinition();

    private SubmenuDefinition()
    {
        // The tag differs from the menu's "menu". The 1 to 64 bound means a submenu with no rows
        // fails validation.
        super("menu-submenu", ControlSpecification.class, 1, 64,
            withBaseProperty(textProperty, MenuSupport.ACCESS_KEY,
                MenuSupport.POPUP));
    }

    @Override
    public boolean canContain(ControlDesign child)
    {
        return MenuSupport.isMenuDesign(child);
    }

    @Override
    protected void validate(BuildContext<ControlSpecification> context)
    {
        context.check(!context.name().isBlank(), "name",
            "an item requires an accessible name");
    }

    @Override
    protected ControlSpecification build(BuildContext<ControlSpecification> context,
        List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        TextSource text = TextSource.of(context.textOf(textProperty));
        PopupId popup = MenuSupport.popupId(context);
        Optional accessKey = MenuSupport.accessKeyOf(context);
        // The items are flattened by the same MenuSupport helper the top-level menu uses, so both
        // popups list their children alike.
        List nodes = MenuSupport.flattenItems(children);

        return new ControlSpecification(identity, accessibleName, popup, text, nodes,
            accessKey);
    }

    @Override
    void onBound(BoundNode<ControlSpecification> node)
    {
        // The caption check runs before the uniqueness check, in the same order as
        // MenuDefinition.onBound.
        MenuSupport.checkAccessKeyInCaption(node, textProperty);
        MenuSupport.checkAccessKeysUnique(node);
    }

    @Override
    protected void writeState(ControlSpecification submenu,
        BoundNode<ControlSpecification> node)
    {
        // Children are only marked as used. Unlike MenuDefinition, the text is written through
        // MenuSupport.applyCaption, not directly to the menu bar.
        node.markUsed(MenuSupport.POPUP);
        // applyCaption receives this submenu's own text property, so the caption is written from
        // the value declared here.
        MenuSupport.applyCaption(node, textProperty);
    }

}
