package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyBinding;
import ApplicationFramework.UserInterface.Toolkit.Controls.StyleSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A named design for one control type: the properties it declares, how many children it
 * takes, and how it builds its control from a parsed node.
 *
 * @param <C> the control this design builds
 */
public abstract class Design<C>
{
    private final String typeName;
    private final Class<C> controlType;
    private final Map<String, Property<? super C, ?>> propertiesByName;
    private final List<Property<? super C, ?>> properties;
    private final int minChildren;
    private final int maxChildren;

    protected Design(final String type, final Class<C> controlType, final int minChildren, final int maxChildren, final List<Property<? super C, ?>> properties)
    {
        // A null property fails in the loop below, where its name is read.
        this.typeName = Objects.requireNonNull(type, "type");
        this.controlType = Objects.requireNonNull(controlType, "controlType");
        this.minChildren = minChildren;
        this.maxChildren = maxChildren;
        final Map<String, Property<? super C, ?>> byName = new LinkedHashMap<>();
        for (Property<? super C, ?> property : properties)
        {
            final String name = property.name();
            // putIfAbsent returns the earlier property with that name, so any repeat is rejected,
            // even the same object listed twice.
            if ((byName.putIfAbsent(name, property) != null))
            {
                throw new IllegalArgumentException("duplicate design property " + name);
            }
        }
        // Map.copyOf drops the insertion order; declaration order lives only in the list kept on
        // the next line.
        this.propertiesByName = Map.copyOf(byName);
        this.properties = List.copyOf(properties);
    }

    /// The type name that selects this design: `column`, `comment-card`.
    public final String getTypeName()
    {
        return this.typeName;
    }

    /// The Java control type this design builds.
    public final Class<C> getControlType()
    {
        return this.controlType;
    }

    /// The properties this design accepts, in declaration order.
    public final List<Property<? super C, ?>> getProperties()
    {
        return this.properties;
    }

    /// The schema version of this design; 1 by default.
    public long getVersion()
    {
        return 1L;
    }

    /// Same as {@link #getVersion()}.
    public final long schemaVersion()
    {
        return getVersion();
    }

    /// The schema migrations this design brings; none by default.
    protected List<SchemaMigration> getPrerequisites()
    {
        return List.of();
    }

    /** The binding a part of this shape carries: the design and the control's name. */
    public final PartDeclaration<C> bind(final String name)
    {
        return new PartDeclaration<C>((ControlDesign<C>) this, name);
    }

    /**
     * Whether a control built from {@code child} may sit under one built from this design:
     * this design takes children, the child is not detached and it builds a control.
     *
     * @param child the design the candidate parent would adopt
     *
     * @return true if containment is admitted; false if not
     */
    public boolean canContain(final Design<?> child)
    {
        final Class<?> childType = child.getControlType();
        // A design with a maximum of zero children, such as date-selector, contains nothing at
        // all.
        return this.maxChildren > 0 && !child.isDetached() && BaseControl.class.isAssignableFrom(childType);
    }

    /**
     * What this design builds for a group from the finished tree; nothing by default.
     *
     * @param context the build context for the group
     *
     * @param tree the finished tree
     *
     * @return the built result, or null if designing nothing
     */
    protected KeyBinding createLayout(final BuildContext<C> context, final ControlTree tree)
    {
        return null;
    }

    /**
     * The style this design brings to a group; nothing by default.
     *
     * @param context the build context for the group
     *
     * @return the style, or null if designing nothing
     */
    protected StyleSpec createStyle(final BuildContext<C> context)
    {
        return null;
    }

    /**
     * Whether controls of this design stand apart from the tree, so that no design may
     * contain them; false by default.
     */
    public boolean isDetached()
    {
        return false;
    }

    /// Further properties this design reads beyond its declared ones; none by default.
    public List<Property<Object, ?>> getExtraProperties()
    {
        return List.of();
    }

    /**
     * The fewest children this design accepts.
     *
     * @return the minimum child count
     */
    public final int getMinChildren()
    {
        return this.minChildren;
    }

    /**
     * The most children this design accepts.
     *
     * @return the maximum child count
     */
    public final int getMaxChildren()
    {
        return this.maxChildren;
    }

    /**
     * A children list known to hold only controls, copied typed.
     *
     * @param children The children being copied.
     *
     * @return The typed copy.
     */
    protected static List<BaseControl> copyControls(final List<?> children)
    {
        final ArrayList<BaseControl> controls = new ArrayList<>();
        for (Object child : children)
        {
            // A child that is not a control fails here with ClassCastException; List.copyOf below
            // rejects a null child.
            controls.add((BaseControl) child);
        }
        return (List.copyOf(controls));
    }

    final Property<? super C, ?> findProperty(final String name)
    {
        return this.propertiesByName.get(name);
    }

    final boolean declaresProperty(final Property<?, ?> property)
    {
        final String name = property.name();
        // Identity match: another property object with the same name does not count as declared.
        return (this.propertiesByName.get(name) == property);
    }

    final void checkChildCount(final FormNode node)
    {
        final int count = node.getChildren().size();
        // For example a context-menu with 65 items reports "expected 1..64 children, found 65",
        // and an empty column reports "expected 1..2147483647 children, found 0".
        if (count < this.minChildren || count > this.maxChildren)
        {
            FormIssue issue;
            issue = node.issue("", "expected " + this.minChildren + ".." + this.maxChildren + " children, found " + count);
            throw new DesignedException(issue);
        }
    }

    /// The design's own checks on what one part declares, read from the context; none by default.
    protected void validate(final BuildContext<C> context)
    {
    }

    /**
     * Creates the control from the resolved values and the built children.
     *
     * @param context the build context
     * @param children the built children, typed as the design's control
     *
     * @return the built control
     */
    protected abstract C build(BuildContext<C> context, List<?> children);

    /// Creates the control with the freshly parsed nodes in hand; by default the nodes
    /// are not used and the control is built from the context and the children.
    C create(final BuildContext<C> context, final List<?> children, final List<InstantiatedNode<?>> fresh)
    {
        // The fresh nodes are ignored here; an override may use them.
        return build(context, children);
    }

    /// Writes the bound node's properties onto the built control; nothing by default.
    protected void applyProperties(final C control, final BoundNode<C> bound)
    {
    }

    /// Hook for a bound node; does nothing by default.
    void onBound(final BoundNode<C> bound)
    {
    }

    /**
     * Whether this design can be used; true by default.
     *
     * @return true if this design can be used
     */
    boolean isUsable()
    {
        return true;
    }

    /// Other spellings of {@code type} for this design; none by default.
    protected List<String> getAliases(final String type)
    {
        return List.of();
    }

    /// The text property followed by the given properties.
    @SafeVarargs
    protected static <C> List<Property<? super C, ?>> withBaseProperty(final Property<? super C, ?>... properties)
    {
        final ArrayList<Property<? super C, ?>> all = new ArrayList<>();
        // Text always comes first, ahead of the caller's properties.
        all.add(Defaults.text);
        for (Property<? super C, ?> property : properties)
        {
            all.add(property);
        }
        return (List.copyOf(all));
    }

    /// The properties every brick takes followed by the given properties.
    @SafeVarargs
    protected static <C> List<Property<? super C, ?>> withCommonProperties(final Property<? super C, ?>... properties)
    {
        final ArrayList<Property<? super C, ?>> all = new ArrayList<>();
        // Fixed order: name, tooltip, enabled, visibility, style, then the design's own. A
        // design that passes one of these again is rejected by the constructor as a duplicate
        // name.
        all.add(Defaults.text);
        all.add(Defaults.snapshot);
        all.add(Defaults.ENABLED);
        all.add(Defaults.VISIBILITY);
        all.add(Defaults.STYLE);
        for (Property<? super C, ?> property : properties)
        {
            all.add(property);
        }
        return (List.copyOf(all));
    }
}
