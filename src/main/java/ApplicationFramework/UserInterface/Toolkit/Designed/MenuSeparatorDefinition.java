package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuGroupNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/// A divider between groups of menu rows. It has no properties of its own and
/// holds only its identity and name.
public final class MenuSeparatorDefinition
    extends ControlDesign<MenuGroupNode>
{
    public static final MenuSeparatorDefinition instance = new MenuSeparatorDefinition();

    private MenuSeparatorDefinition()
    {
        // withBaseProperty with no arguments adds nothing beyond the base set. The zeros forbid
        // children.
        super("menu-separator", MenuGroupNode.class, 0, 0,
            withBaseProperty());
    }

    @Override
    protected MenuGroupNode build(BuildContext<MenuGroupNode> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();

        // A separator carries only identity and name; no text, action or shortcut reaches the
        // built node.
        return new MenuGroupNode(identity, accessibleName);
    }

    @Override
    protected void writeState(MenuGroupNode separator, BoundNode<MenuGroupNode> node)
    {
        /// When the text is set, the name is written through the menu bar.
        if(node.isSet(Defaults.text))
        {
            MenuSupport.menuBarOf(node).setMenuSemanticNameInBatch(node.batch(),
                node.identity(), node.name());
        }
    }

}
