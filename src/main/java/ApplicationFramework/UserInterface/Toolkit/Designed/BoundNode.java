package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One node of a form while its values are written onto its control in a batch: the
 * control, its design, the values as declared and as resolved through the catalogues, and
 * the bound nodes of its children. A design reads the node's texts to write them; a
 * catalogue text that no design reads, keeps or clears is reported as unwritten.
 *
 * @param <C> the control of the node's design
 */
public final class BoundNode<C>
{
    private final UiBatch batch;
    private final Design<C> design;
    /** The values as declared: properties are read here. */
    private final BuildContext<C> current;
    /** The values with the catalogue texts substituted: texts and identities are read here. */
    private final BuildContext<C> prepared;
    private final BoundNode<?> parent;
    private final List<BoundNode<?>> children = new ArrayList<>();
    /** Text properties this node has read or kept; these are not reported as unwritten. */
    private final Set<Property<?, ?>> touched = new HashSet<>();
    private Object target;
    private Object state;

    /**
     * The node joins its parent only after every field is set, so the parent never holds a
     * half-built child; children keep construction order.
     */
    BoundNode(final UiBatch batch, final Design<C> design, final Object control, final BuildContext<C> current, final BuildContext<C> prepared, final BoundNode<?> parent)
    {
        this.batch = batch;
        this.design = design;
        this.target = control;
        this.current = current;
        this.prepared = prepared;
        this.parent = parent;
        if (parent != null)
        {
            parent.children.add(this);
        }
    }

    /// The batch the control is written in.
    public UiBatch batch()
    {
        return this.batch;
    }

    public UiBatch getBatch()
    {
        return batch();
    }

    /// The node's control.
    public Object control()
    {
        return this.target;
    }

    /// The batch, as the target of a control's batched setters.
    public UiBatch target()
    {
        return batch();
    }

    /// The control of the parent node, or null at the root.
    public Object parent()
    {
        return this.parent == null ? null : this.parent.target;
    }

    public Object getParent()
    {
        return parent();
    }

    public Object container()
    {
        return parent();
    }

    /// The control built for this node: the one it was created with until a build replaces it.
    @SuppressWarnings("unchecked")
    C built()
    {
        return (C) this.target;
    }

    void setBuilt(final C built)
    {
        this.target = built;
    }

    /// The node's dotted key.
    public String key()
    {
        return this.current.node().key();
    }

    /// The node's semantic id.
    public SemanticId semanticId()
    {
        return this.prepared.nodeSemantic();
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

    public SemanticId id()
    {
        return semanticId();
    }

    /// The semantic id of the node's helper part {@code name}.
    public SemanticId partId(final String name)
    {
        return this.prepared.helperSemantic(name);
    }

    /// The semantic id of the nearest enclosing node built from {@code kind}.
    public SemanticId id(final Design<?> kind)
    {
        // The search starts at the parent; designs are compared by identity.
        for (BoundNode<?> node = this.parent; node != null; node = node.parent)
        {
            if (node.design == kind)
            {
                return node.semanticId();
            }
        }
        throw stateError("no " + kind.getTypeName() + " encloses this node");
    }

    /// Whether the node declares the property.
    public boolean has(final Property<?, ?> property)
    {
        return this.current.hasValue(property);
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

    /**
     * A property's value: for a text property its resolved text, which the design thereby
     * writes; otherwise the declared value. The type is the caller's, as the property's type
     * or the text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T value(final Property<?, ?> property)
    {
        if (property.kind() instanceof TextKind)
        {
            return (T) text(property);
        }
        return (T) this.current.get((Property) property);
    }

    public <T> T valueOf(final Property<?, ?> property)
    {
        return value(property);
    }

    public <T> T getValue(final Property<?, ?> property)
    {
        return value(property);
    }

    public <T> T get(final Property<?, ?> property)
    {
        return value(property);
    }

    /// A flag's value, marking the property as used.
    public boolean readFlag(final Property<?, Boolean> property)
    {
        markUsed(property);
        final Boolean flag = value(property);
        return flag.booleanValue();
    }

    /// The children of this node built from {@code kind}, in the order they were added.
    @SuppressWarnings("unchecked")
    public <D> List<BoundNode<D>> value(final Design<D> kind)
    {
        final List<BoundNode<D>> result = new ArrayList<>();
        for (BoundNode<?> child : this.children)
        {
            if (child.design == kind)
            {
                result.add((BoundNode<D>) child);
            }
        }
        // A copy, so children added later do not appear in it.
        return List.copyOf(result);
    }

    public <D> List<BoundNode<D>> valueOf(final Design<D> kind)
    {
        return value(kind);
    }

    public <D> List<BoundNode<D>> children(final Design<D> kind)
    {
        return value(kind);
    }

    /// A text property's resolved text, marking the property as used.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String text(final Property<?, ?> property)
    {
        // Marked only after the read returns, so a read that throws leaves it unmarked.
        final String text = this.prepared.text((Property) property);
        this.touched.add(property);
        return text;
    }

    public String getText(final Property<?, ?> property)
    {
        return text(property);
    }

    public String textOf(final Property<?, ?> property)
    {
        return text(property);
    }

    public String getString(final Property<?, ?> property)
    {
        return text(property);
    }

    /// The node's text, its accessible name.
    public String text()
    {
        return text(Defaults.text);
    }

    public String name()
    {
        return text();
    }

    public String getName()
    {
        return text();
    }

    public String instanceName()
    {
        return text();
    }

    /// Marks a property as written, so its catalogue text is not reported as unwritten.
    public void markUsed(final Property<?, ?> property)
    {
        this.touched.add(property);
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

    /// Keeps a text the design does not show, so it is not reported as unwritten.
    public void clear(final Property<?, ?> property)
    {
        markUsed(property);
    }

    public void remove(final Property<?, ?> property)
    {
        clear(property);
    }

    public void omit(final Property<?, ?> property)
    {
        clear(property);
    }

    /// Fails with an error at the node unless {@code ok}.
    public void require(final boolean ok, final String key, final String message)
    {
        this.prepared.require(ok, key, message);
    }

    public void check(final boolean ok, final String key, final String message)
    {
        require(ok, key, message);
    }

    /// An exception describing a problem at this node.
    public DesignedException error(final String key, final String message)
    {
        return new DesignedException(this.current.node().error(key, message));
    }

    public DesignedException issue(final String key, final String message)
    {
        return error(key, message);
    }

    /// The per-control state held for this node.
    Object state()
    {
        return this.state;
    }

    void setState(final Object state)
    {
        this.state = state;
    }

    private IllegalStateException stateError(final String reason)
    {
        // The property name is empty: the problem concerns the node, not one property.
        return new IllegalStateException(this.current.node().error("", reason).toString());
    }

    /// Sets a control's tooltip in the batch, or clears it when the text is empty.
    public static void setSnapshotProvider(final BaseControl scope, final UiBatch batch, final String text)
    {
        if (text.isEmpty())
        {
            scope.clearTooltipInBatch(batch);
        }
        else
        {
            scope.setTooltipInBatch(batch, Choice.of(text));
        }
    }

    static void applySnapshot(final BaseControl scope, final UiBatch batch, final String text)
    {
        setSnapshotProvider(scope, batch, text);
    }

    /// Writes this node's properties onto its control, then those of every child.
    void finish()
    {
        // The design writes first, so the texts it read are already used and the common texts
        // below skip them.
        this.design.applyProperties(built(), this);
        if (this.target instanceof BaseControl scope)
        {
            applyCommonProperties(scope);
        }
        for (BoundNode<?> child : this.children)
        {
            child.finish();
        }
    }

    /// Adds a problem for each catalogue text, here and in every child, that nothing used.
    void collectUnwritten(final List<String> problems)
    {
        // Only keyed values count; run after finish, which marks what the designs wrote.
        for (Property<?, ?> property : this.current.propertyKeys())
        {
            if (this.current.rawValue(property) instanceof KeyedText && !this.touched.contains(property))
            {
                problems.add(this.current.node().error(property.name(), "no family writes or keeps this catalogue text").toString());
            }
        }
        for (BoundNode<?> child : this.children)
        {
            child.collectUnwritten(problems);
        }
    }

    /// Writes the common name and tooltip texts that are still pending; an empty name is not written.
    private void applyCommonProperties(final BaseControl scope)
    {
        // An empty pending name is still read, which marks it used.
        if (isPending(Defaults.text))
        {
            final String text = text(Defaults.text);
            if (!text.isEmpty())
            {
                scope.setNameInBatch(this.batch, text);
            }
        }
        if (isPending(Defaults.snapshot))
        {
            setSnapshotProvider(scope, this.batch, text(Defaults.snapshot));
        }
    }

    /// Whether a common text is declared, holds a catalogue key and is not used yet.
    private boolean isPending(final Property<?, ?> property)
    {
        return has(property) && this.current.rawValue(property) instanceof KeyedText && !this.touched.contains(property);
    }
}
