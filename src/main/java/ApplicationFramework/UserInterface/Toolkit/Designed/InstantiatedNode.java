package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.List;

/**
 * One node of a form after its controls were created: the design, the resolved context, the
 * created control and the nodes of its children, in order.
 *
 * @param <C> the control of the node's design
 */
final class InstantiatedNode<C>
{
    private final Design<C> design;
    private final BuildContext<C> context;
    private final Object control;
    private final List<InstantiatedNode<?>> children;

    InstantiatedNode(final Design<C> design, final BuildContext<C> context, final Object control, final List<InstantiatedNode<?>> children)
    {
        this.design = design;
        this.context = context;
        this.control = control;
        this.children = List.copyOf(children);
    }

    /// The node's design.
    Design<C> design()
    {
        return this.design;
    }

    /// The node's design as a {@link ControlDesign}, for binding its texts.
    @SuppressWarnings("unchecked")
    ControlDesign<C> family()
    {
        return (ControlDesign<C>) this.design;
    }

    /// The resolved values the node was built from.
    BuildContext<C> context()
    {
        return this.context;
    }

    /// The parsed node.
    Node node()
    {
        return this.context.node();
    }

    /// The created control; for a design that builds no {@link BaseControl}, what it built.
    Object control()
    {
        return this.control;
    }

    Object child()
    {
        return control();
    }

    Object target()
    {
        return control();
    }

    /// The children's nodes, in order.
    List<InstantiatedNode<?>> children()
    {
        return this.children;
    }
}
