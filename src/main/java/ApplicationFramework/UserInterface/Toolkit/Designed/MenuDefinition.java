/*
 * Defines a top-level menu holding 1 to 64 child designs, each accepted only if
 * MenuSupport.isMenuDesign approves it. Validation needs a non-blank accessible name. Build turns
 * the built children into one item list with MenuSupport.flattenItems and pairs it with a popup id
 * and an optional access key. After binding, onBound checks the access key against the caption and
 * across the children. writeState sends a changed caption or name to the owning menu bar inside
 * the node's batch; it does not change the built MenuMetrics.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuMetrics;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Optional;

/// A menu: a titled popup holding menu rows and submenus. It owns a popup identity,
/// its text, optionally an access key, its items, and its shortcut.
public final class MenuDefinition
    extends ControlDesign<MenuMetrics>
{
    public static final Property<MenuMetrics,TextValue> textProperty =
        Property.define("text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Text", "Initial text.");

    public static final MenuDefinition instance = new MenuDefinition();

    private MenuDefinition()
    {
        // One to 64 children, so a menu with no rows fails the lower bound.
        super("menu", MenuMetrics.class, 1, 64,
            withBaseProperty(textProperty, MenuSupport.ACCESS_KEY,
                MenuSupport.POPUP));
    }

    @Override
    protected void validate(BuildContext<MenuMetrics> context)
    {
        context.check(!context.name().isBlank(), "name",
            "an item requires an accessible name");
    }

    @Override
    protected MenuMetrics build(BuildContext<MenuMetrics> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        TextSource text = TextSource.of(context.textOf(textProperty));
        List nodes = MenuSupport.flattenItems(children);
        PopupId popup = MenuSupport.popupId(context);
        Optional accessKey = MenuSupport.accessKeyOf(context);

        return new MenuMetrics(identity, accessibleName, popup, text, nodes, accessKey);
    }

    @Override
    public boolean canContain(ControlDesign child)
    {
        // Menus and submenus share MenuSupport's containment rule.
        return MenuSupport.isMenuDesign(child);
    }

    @Override
    void onBound(BoundNode<MenuMetrics> node)
    {
        // The caption check runs before the uniqueness check over the children's access keys.
        MenuSupport.checkAccessKeyInCaption(node, textProperty);
        MenuSupport.checkAccessKeysUnique(node);
    }

    @Override
    protected void writeState(MenuMetrics menu, BoundNode<MenuMetrics> node)
    {
        /// The children are only marked as used; text and name go to the menu bar
        /// in the node's batch.
        node.markUsed(MenuSupport.POPUP);

        MenuBar bar = MenuSupport.menuBarOf(node);
        UiBatch batch = node.batch();
        SemanticId owner = node.identity();

        // Text and access key are sent together, so a change to either resends both. When neither
        // is set, no caption call is made.
        if(node.isSet(textProperty) || node.isSet(MenuSupport.ACCESS_KEY))
        {
            bar.setMenuTextInBatch(batch, owner,
                TextSource.of(node.textOf(textProperty)),
                MenuSupport.accessKeyOf(node));
        }

        // The semantic name goes in its own call, made only when the shared text property is set,
        // whatever happened to the caption above.
        if(node.isSet(Defaults.text))
        {
            bar.setMenuSemanticNameInBatch(batch, owner, node.name());
        }
    }

}
