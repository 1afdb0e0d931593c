package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * One node of a form while its resolved values are written onto its control in a batch:
 * what the node declares, which of its texts a design has written, and the bound nodes of
 * its children. A property counts as changed while the node declares it and no design has
 * removed it.
 *
 * @param <C> the control of the node's design
 */
public final class BoundNode<C>
{
    private final UiBatch batch;
    private final ControlDesign<C> design;
    private final Object control;
    private final BuildContext<C> initial;
    private final BuildContext<C> context;
    private final BoundNode<?> parent;
    private final List<BoundNode<?>> children = new ArrayList<>();
    private final Set<Property<?, ?>> used = new HashSet<>();
    private final Set<Property<?, ?>> removed = new HashSet<>();
    private C built;
    private boolean finished;

    BoundNode(final UiBatch batch, final ControlDesign<C> design, final Object control, final BuildContext<C> initial, final BuildContext<C> context, final BoundNode<?> parent)
    {
        this.batch = Objects.requireNonNull(batch, "batch");
        this.design = Objects.requireNonNull(design, "design");
        this.control = control;
        this.initial = initial;
        this.context = Objects.requireNonNull(context, "context");
        this.parent = parent;
        if (parent != null)
        {
            parent.children.add(this);
        }
    }

    /// The batch the node's writes go into.
    public UiBatch batch()
    {
        return this.batch;
    }

    public UiBatch getBatch()
    {
        return batch();
    }

    public UiBatch target()
    {
        return batch();
    }

    /// The node's control as the form holds it.
    public Object control()
    {
        return this.control;
    }

    /// The control of the parent node, or null at the root.
    public Object parent()
    {
        return this.parent == null ? null : this.parent.control;
    }

    public Object getParent()
    {
        return parent();
    }

    /// The design of the node.
    public ControlDesign<C> design()
    {
        return this.design;
    }

    /// The control built for this node, or null while none is.
    C built()
    {
        return this.built;
    }

    void setBuilt(final C built)
    {
        this.built = built;
    }

    /// The form key of the node.
    public String key()
    {
        return this.context.node().key();
    }

    /// The semantic id of the node.
    public SemanticId semanticId()
    {
        return this.context.nodeSemantic();
    }

    public SemanticId identity()
    {
        return semanticId();
    }

    public SemanticId getSemanticId()
    {
        return semanticId();
    }

    public SemanticId instanceId()
    {
        return semanticId();
    }

    /// The semantic id of the nearest node, this one or an ancestor, of the given design.
    public SemanticId id(final ControlDesign<?> of)
    {
        for (BoundNode<?> at = this; at != null; at = at.parent)
        {
            if (at.design == of)
            {
                return at.semanticId();
            }
        }
        throw new IllegalStateException("no " + of.getTypeName() + " encloses " + key());
    }

    /// Whether the node declares the property and no design has removed it.
    public boolean has(final Property<?, ?> property)
    {
        return this.context.hasValue(property) && !this.removed.contains(property);
    }

    public boolean isSet(final Property<?, ?> property)
    {
        return has(property);
    }

    public boolean isChanged(final Property<?, ?> property)
    {
        return has(property);
    }

    public boolean hasChanged(final Property<?, ?> property)
    {
        return has(property);
    }

    /// The value of a property on the node, its default when undeclared.
    public <T> T value(final Property<? super C, T> property)
    {
        return this.context.hasValue(property) ? this.context.get(property) : property.defaultValue();
    }

    public <T> T getValue(final Property<? super C, T> property)
    {
        return value(property);
    }

    public <T> T valueOf(final Property<? super C, T> property)
    {
        return value(property);
    }

    public <T> T get(final Property<? super C, T> property)
    {
        return value(property);
    }

    /// The bound children of the given design, in order.
    @SuppressWarnings("unchecked")
    public <X> List<BoundNode<X>> value(final ControlDesign<X> of)
    {
        final List<BoundNode<X>> found = new ArrayList<>();
        for (BoundNode<?> child : this.children)
        {
            if (child.design == of)
            {
                found.add((BoundNode<X>) child);
            }
        }
        return List.copyOf(found);
    }

    public <X> List<BoundNode<X>> children(final ControlDesign<X> of)
    {
        return value(of);
    }

    /// The resolved text of a property, which the design thereby writes.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String text(final Property<? super C, ?> property)
    {
        this.used.add(property);
        return this.context.text((Property) property);
    }

    public String getText(final Property<? super C, ?> property)
    {
        return text(property);
    }

    public String textOf(final Property<? super C, ?> property)
    {
        return text(property);
    }

    /// The node's own text.
    public String text()
    {
        this.used.add(Defaults.text);
        return this.context.text();
    }

    /// The accessible name of the node.
    public String name()
    {
        return text(Defaults.NAME);
    }

    public String getName()
    {
        return name();
    }

    public String instanceName()
    {
        return name();
    }

    /// Records that the design has written the property.
    public void markUsed(final Property<?, ?> property)
    {
        this.used.add(property);
    }

    public void markApplied(final Property<?, ?> property)
    {
        markUsed(property);
    }

    public void acknowledge(final Property<?, ?> property)
    {
        markUsed(property);
    }

    public void consume(final Property<?, ?> property)
    {
        markUsed(property);
    }

    public void write(final Property<?, ?> property)
    {
        markUsed(property);
    }

    public void applyDefault(final Property<?, ?> property)
    {
        markUsed(property);
    }

    /// A flag's value, which the design thereby writes.
    public boolean readFlag(final Property<? super C, Boolean> property)
    {
        markUsed(property);
        return value(property).booleanValue();
    }

    /// Drops the property from the node: it no longer counts as set and needs no writing.
    public void remove(final Property<?, ?> property)
    {
        this.removed.add(property);
        this.used.add(property);
    }

    public void clear(final Property<?, ?> property)
    {
        remove(property);
    }

    public void omit(final Property<?, ?> property)
    {
        remove(property);
    }

    /// Fails with an error at the node unless {@code ok}.
    public void require(final boolean ok, final String key, final String message)
    {
        this.context.require(ok, key, message);
    }

    public void check(final boolean ok, final String key, final String message)
    {
        require(ok, key, message);
    }

    /// An error at the node, ready to throw.
    public DesignedException error(final String key, final String message)
    {
        return new DesignedException(this.context.node().error(key, message));
    }

    /// Ends the writing of this node and its children.
    void finish()
    {
        this.finished = true;
        for (BoundNode<?> child : this.children)
        {
            child.finish();
        }
    }

    /// Adds each resolved text of this node and its children that no design wrote.
    void collectUnwritten(final List<String> unwritten)
    {
        if (!this.finished)
        {
            throw new IllegalStateException("node " + key() + " is not finished");
        }
        for (Property<?, ?> property : this.context.textKeys())
        {
            if (!this.used.contains(property))
            {
                unwritten.add(key() + "." + property.name());
            }
        }
        for (BoundNode<?> child : this.children)
        {
            child.collectUnwritten(unwritten);
        }
    }

    /// Sets a non-empty snapshot text as the item's tooltip in the batch, or clears it.
    public static void setSnapshotProvider(final BaseControl item, final UiBatch batch, final String snapshot)
    {
        if (snapshot.isEmpty())
        {
            item.clearTooltipInBatch(batch);
        }
        else
        {
            item.setTooltipInBatch(batch, Choice.of(snapshot));
        }
    }
}
