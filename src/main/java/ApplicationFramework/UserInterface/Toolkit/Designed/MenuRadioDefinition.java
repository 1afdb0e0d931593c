package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioGroup;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainMenuNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Optional;

/// One row of a mutually-exclusive radio group in a menu. It has no children; the
/// group is a property that its rows share. The row declares its identity, its
/// caption and its group.
public final class MenuRadioDefinition extends ControlDesign<PlainMenuNode>
{
    public static final Property<PlainMenuNode,TextValue> textProperty =
        Property.define("text", ValueType.COLOR, Defaults.EMPTY,
            "Appearance", "Text", "Menu caption.");

    /// The identity of the default group's only member.
    private static final SemanticId identity = SemanticId.of("designed.menuRadio");

    /// The members of the default group.
    private static final List<SemanticId> memberIdentities =
        List.of(identity);

    /// The group used when a row names none.
    private static final MenuRadioGroup defaultGroup =
        new MenuRadioGroup(memberIdentities, identity);

    private static final ValueType<MenuRadioGroup> groupType =
        ValueType.javaOnly("menu radio group", MenuRadioGroup.class);

    /// The group this row belongs to.
    public static final Property<PlainMenuNode,MenuRadioGroup> groupProperty =
        Property.defineGroup("group", groupType, defaultGroup,
            "Behaviour", "Group",
            "Application-owned group whose members are its rows and whose selection is the row chosen.");

    public static final MenuRadioDefinition instance = new MenuRadioDefinition();

    private MenuRadioDefinition()
    {
        // The zeros forbid children. Rows join a group only through groupProperty.
        super("menu-radio", PlainMenuNode.class, 0, 0,
            withBaseProperty(textProperty, groupProperty, MenuSupport.ACCESS_KEY));
    }

    @Override
    protected void validate(BuildContext<PlainMenuNode> context)
    {
        context.check(!context.name().isBlank(), "name",
            "an item requires an accessible name");

        /// Only an attached row is checked against its group's members.
        if(context.isAttached())
        {
            // A row that keeps the default group passes only if its identity is
            // "designed.menuRadio", the default group's sole member.
            List<SemanticId> members = context.valueOf(groupProperty).getMembers();
            SemanticId rowId = context.identity();

            // The message includes the row's identity so the offending row can be found.
            context.check(members.contains(rowId), "group",
                "the row's group does not hold its identity " + rowId
                    + " among its members");
        }
    }

    @Override
    protected PlainMenuNode build(BuildContext<PlainMenuNode> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        TextSource text = TextSource.of(context.textOf(textProperty));
        MenuRadioGroup group = context.valueOf(groupProperty);
        Optional accessKey = MenuSupport.accessKeyOf(context);

        return new PlainMenuNode(identity, accessibleName, text, group, accessKey);
    }

    @Override
    protected void writeState(PlainMenuNode commit, BoundNode<PlainMenuNode> node)
    {
        /// Only the text is written.
        MenuSupport.applyCaption(node, textProperty);
    }

}
