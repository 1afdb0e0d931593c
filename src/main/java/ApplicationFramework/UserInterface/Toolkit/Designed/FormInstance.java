package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One checked node of a form and its subtree, ready to create controls from: its design,
 * its resolved context, its children and, for a view node, the form it places.
 *
 * @param <T> the control of the node's design
 */
final class FormInstance<T>
{
    private final Design<T> design;
    private final BuildContext<T> context;
    private final List<FormInstance<?>> children;
    private final ViewPlacement placement;

    /// A child that failed to build is null here; such a form never gets past its checks.
    FormInstance(final Design<T> design, final BuildContext<T> context, final List<FormInstance<?>> children, final ViewPlacement placement)
    {
        this.design = design;
        this.context = context;
        this.children = Collections.unmodifiableList(new ArrayList<>(children));
        this.placement = placement;
    }

    /// The node's design.
    Design<T> design()
    {
        return this.design;
    }

    /// The design of this subtree's root, as {@link #design()}.
    Design<T> root()
    {
        return this.design;
    }

    /// Fails when a design that cannot stand as a control of its own is this subtree's root.
    void verify()
    {
        if (!this.design.isUsable())
        {
            throw new DesignedException(this.context.node().error("", this.design.getTypeName() + " cannot be used as a form's root"));
        }
    }

    /// The subtree whose root has the dotted key {@code path}, or null.
    FormInstance<?> subtree(final String path)
    {
        if (this.context.node().key().equals(path))
        {
            return this;
        }
        for (FormInstance<?> child : this.children)
        {
            final FormInstance<?> found = child.subtree(path);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * Adds the key bindings the designs make from the finished tree, and the styles that bind
     * a command to its shortcut, for this subtree and the forms it places.
     */
    void collectKeyBindings(final List<KeyBinding> keys, final List<CommandStyle> commandKeys, final ControlTree tree)
    {
        final KeyBinding binding = this.design.createLayout(this.context, tree);
        if (binding != null)
        {
            keys.add(binding);
        }
        if (this.design.createStyle(this.context) instanceof CommandStyle style)
        {
            commandKeys.add(style);
        }
        for (FormInstance<?> child : this.children)
        {
            child.collectKeyBindings(keys, commandKeys, tree);
        }
        if (this.placement != null)
        {
            this.placement.built().collectKeyBindings(keys, commandKeys, tree);
        }
    }

    /// Creates the subtree's controls and returns the root's, without keeping the nodes.
    Object resolveRoot(final Map<String, Object> exportedValues, final Map<String, Design<?>> exportedEvents, final Map<String, BoundView> views, final ControlResolver resolver)
    {
        return instantiate(exportedValues, exportedEvents, views, resolver, new ArrayList<>());
    }

    /**
     * Creates the subtree's controls, children first, and returns the root's. Exported nodes
     * are recorded by key with their control and design, each placed form as a view, and
     * every node is added to {@code nodes} in document order, the root first.
     */
    Object instantiate(final Map<String, Object> exportedValues, final Map<String, Design<?>> exportedEvents, final Map<String, BoundView> views, final ControlResolver resolver, final List<? super InstantiatedNode<?>> nodes)
    {
        return instantiateNode(exportedValues, exportedEvents, views, resolver, nodes).control();
    }

    private InstantiatedNode<T> instantiateNode(final Map<String, Object> exportedValues, final Map<String, Design<?>> exportedEvents, final Map<String, BoundView> views, final ControlResolver resolver, final List<? super InstantiatedNode<?>> nodes)
    {
        final int at = nodes.size();
        final List<Object> controls = new ArrayList<>();
        final List<InstantiatedNode<?>> built = new ArrayList<>();
        for (FormInstance<?> child : this.children)
        {
            final InstantiatedNode<?> node = child.instantiateNode(exportedValues, exportedEvents, views, resolver, nodes);
            controls.add(node.control());
            built.add(node);
        }
        final FormNode node = this.context.node();
        final String key = node.key();
        Object control;
        if (this.placement != null)
        {
            // A view node shows the root of the form it places, which exports into a view of its own.
            final Map<String, Object> placedValues = new LinkedHashMap<>();
            final Map<String, Design<?>> placedEvents = new LinkedHashMap<>();
            final Map<String, BoundView> placedViews = new LinkedHashMap<>();
            final InstantiatedNode<?> placed = this.placement.built().instantiateNode(placedValues, placedEvents, placedViews, resolver, new ArrayList<>());
            control = placed.control();
            built.add(placed);
            views.put(key, new BoundView((BaseControl) control, placedValues, placedEvents, placedViews, this.placement.values(), this.placement.document(), this.placement.texts(), this.placement.source()));
        }
        else
        {
            final T created = this.design.create(this.context, controls, built);
            this.context.applyTextTo(created);
            control = created;
            if (resolver != null && control instanceof BaseControl base)
            {
                control = resolver.mapControl(node, base);
            }
        }
        if (node.isDeclared())
        {
            exportedValues.put(key, control);
            exportedEvents.put(key, this.design);
        }
        final InstantiatedNode<T> instantiated = new InstantiatedNode<>(this.design, this.context, control, built);
        nodes.add(at, instantiated);
        return instantiated;
    }
}
