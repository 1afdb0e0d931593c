package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;

/**
 * A design that builds a control of type {@code C}: a {@link Design} whose build and
 * re-apply hooks may be overridden under any of the names the designs use. Each name
 * falls through to the next, so a design overrides exactly one of them.
 *
 * @param <C> the control this design builds
 */
public abstract class ControlDesign<C> extends Design<C>
{
    protected ControlDesign(final String type, final Class<C> controlType, final int minChildren, final int maxChildren, final List<Property<? super C, ?>> properties)
    {
        super(type, controlType, minChildren, maxChildren, properties);
    }

    /// The properties every brick takes followed by the given properties, as {@link #withCommonProperties}.
    @SafeVarargs
    protected static <C> List<Property<? super C, ?>> properties(final Property<? super C, ?>... properties)
    {
        return withCommonProperties(properties);
    }

    /// The schema version of this design; 1 unless overridden.
    public long version()
    {
        return 1L;
    }

    @Override
    public long getVersion()
    {
        return version();
    }

    /// The type name of this design, as {@link #getTypeName()}.
    public final String name()
    {
        return getTypeName();
    }

    /// The declared property with that name, or null.
    final Property<? super C, ?> property(final String name)
    {
        return findProperty(name);
    }

    final Property<? super C, ?> find(final String name)
    {
        return findProperty(name);
    }

    /// The control type, as {@link #getControlType()}.
    public final Class<C> type()
    {
        return getControlType();
    }

    @Override
    public final boolean canContain(final Design<?> child)
    {
        if (child instanceof ControlDesign<?> design)
        {
            return canContain(design);
        }
        return super.canContain(child);
    }

    /// Whether a control of {@code child} may sit under this one; the rule of {@link Design} by default.
    public boolean canContain(final ControlDesign<?> child)
    {
        return super.canContain(child);
    }

    /// Whether this design is built from its built children; true for every design.
    boolean buildsFromChildren()
    {
        return true;
    }

    @Override
    protected C build(final BuildContext<C> context, final List<?> children)
    {
        return create(context, children);
    }

    /// Creates the control; falls through to {@link #createControl}.
    protected C create(final BuildContext<C> context, final List<?> children)
    {
        return createControl(context, children);
    }

    /// Creates the control; falls through to {@link #buildControl}.
    protected C createControl(final BuildContext<C> context, final List<?> children)
    {
        return buildControl(context, children);
    }

    /// Creates the control; a design overrides this or one of the names above it.
    C buildControl(final BuildContext<C> context, final List<?> children)
    {
        throw new UnsupportedOperationException("design " + getTypeName() + " builds no control");
    }

    @Override
    protected void applyProperties(final C control, final BoundNode<C> bound)
    {
        apply(control, bound);
    }

    /// Writes changed properties onto the built control; falls through to {@link #writeState}.
    protected void apply(final C control, final BoundNode<C> bound)
    {
        writeState(control, bound);
    }

    /// Writes changed properties onto the built control; falls through to {@link #applyState}.
    protected void writeState(final C control, final BoundNode<C> bound)
    {
        applyState(control, bound);
    }

    /// Writes changed properties onto the built control; nothing by default.
    void applyState(final C control, final BoundNode<C> bound)
    {
    }

    /// Completes a bound node before its values are written: runs the design's bound-node hook.
    /// The values themselves are written when the tree is finished ({@link BoundNode#finish()}).
    final void complete(final BoundNode<C> bound)
    {
        onBound(bound);
    }

    /// The properties this design, as a container, owns on its children: its extra properties.
    final List<Property<Object, ?>> ownedProperties()
    {
        return getExtraProperties();
    }
}
