package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Collects the contents of a {@link DesignBindings}, checking each one as it is
 * added. {@link #build()} closes the builder; any later call throws.
 */
public final class DesignBindingsBuilder
{
    final Map<String, Command> commands = new LinkedHashMap<>();
    final Map<PartPropertyKey, InitialValue> initialBindings = new LinkedHashMap<>();
    final Map<String, ViewBinding> views = new LinkedHashMap<>();
    final List<PartBinding<?, ?>> bindings = new ArrayList<>();
    final List<BindingPath> parts = new ArrayList<>();
    /**
     * Records every runtime binding added, directly or through a view, so each one is bound only
     * once.
     */
    private final Set<PartBinding<?, ?>> boundParts = new HashSet<>();
    private boolean closed;

    DesignBindingsBuilder()
    {
    }

    /**
     * @throws IllegalArgumentException if the slot is already bound: a slot
     *         names one command
     */
    public DesignBindingsBuilder command( String slot, Command command )
    {
        checkOpen();
        Objects.requireNonNull( slot, "slot" );
        Objects.requireNonNull( command, "command" );
        // putIfAbsent keeps the first command and reports the second as a duplicate.
        if ( this.commands.putIfAbsent( slot, command ) != null )
        {
            throw new IllegalArgumentException( "duplicate command binding " + slot );
        }
        return this;
    }

    /**
     * Binds an application value to one part property as its initial value.
     *
     * @throws IllegalArgumentException if the property is no property of the
     *         part's descriptor, names the form a view node places, or is
     *         already bound
     */
    public <C, T> DesignBindingsBuilder initial( PartDeclaration<C> part, Property<? super C, T> property, T value )
    {
        checkOpen();
        Objects.requireNonNull( part, "part" );
        Objects.requireNonNull( property, "property" );
        ControlDesign design = part.design();
        if ( !design.declaresProperty( property ) )
        {
            throw new IllegalArgumentException( "property does not belong to the descriptor of part '"
                + part.name() + "'" );
        }
        // The form property of a view node is refused here; the form is named in the file.
        boolean catalogue = design == ViewDefinition.INSTANCE && ViewDefinition.FORM.equals( property );
        if ( catalogue )
        {
            throw new IllegalArgumentException( "the form a view node places is named in its file; Java does not choose it" );
        }
        // The value is converted before anything is recorded, so a rejected value leaves the
        // builder unchanged.
        Object converted = property.convert( value );
        PartPropertyKey key = new PartPropertyKey( part.name(), property );
        InitialValue binding = new InitialValue( part, converted );
        if ( this.initialBindings.putIfAbsent( key, binding ) != null )
        {
            throw new IllegalArgumentException( "duplicate initial binding " + part.name() );
        }
        return this;
    }

    /**
     * True when the property of the part already carries an initial binding.
     */
    public boolean hasInitial( PartDeclaration<?> part, Property<?, ?> property )
    {
        // hasInitial also throws once the builder is closed.
        checkOpen();
        PartPropertyKey key = new PartPropertyKey( part.name(), property );
        return this.initialBindings.containsKey( key );
    }

    /**
     * Sets the given control as the initial content of a part.
     */
    public DesignBindingsBuilder initialText( PartDeclaration<BaseControl> part, BaseControl text )
    {
        // Goes through initial, so the same checks and duplicate rule apply.
        ControlValue content = new ControlValue( text );
        return this.initial( part, Slot.contentKey, content );
    }

    /**
     * Adds a runtime binding.
     *
     * @throws IllegalArgumentException if the binding was already added,
     *         directly or through a view
     */
    public <C, T> DesignBindingsBuilder binding( PartBinding<C, T> binding )
    {
        checkOpen();
        Objects.requireNonNull( binding, "binding" );
        // Checked before write, so a duplicate binding records nothing.
        checkUnbound( binding );
        // The binding writes itself into this builder before it is recorded.
        binding.write( this );
        this.bindings.add( binding );
        // A direct binding has an empty view path.
        this.parts.add( new BindingPath( List.of(), binding ) );
        this.boundParts.add( binding );
        return this;
    }

    private void checkUnbound( PartBinding<?, ?> binding )
    {
        if ( !this.boundParts.contains( binding ) )
        {
            return;
        }
        String part = binding.getPart().name();
        throw new IllegalArgumentException( "the binding of part '" + part
            + "' is bound once: give each part a binding of its own" );
    }

    /**
     * Binds the bindings of the view a view node places. Their runtime bindings
     * are recorded with the path through the view.
     *
     * @throws IllegalArgumentException if the view is already bound, or if one
     *         of its runtime bindings was already added
     */
    public DesignBindingsBuilder view( ViewDeclaration view, DesignBindings bindings )
    {
        checkOpen();
        Objects.requireNonNull( view, "part" );
        Objects.requireNonNull( bindings, "bindings" );
        String name = view.name();
        if ( this.views.containsKey( name ) )
        {
            throw new IllegalArgumentException( "duplicate view binding " + name );
        }
        // Every nested binding is checked before anything is inserted, so a rejected view leaves
        // the builder unchanged.
        for ( BindingPath part : bindings.parts )
        {
            checkUnbound( part.binding() );
        }
        this.views.put( name, new ViewBinding( view, bindings ) );
        for ( BindingPath part : bindings.parts )
        {
            PartBinding<?, ?> tail = part.binding();
            // The path starts with this view, followed by the nested path: a binding reached
            // through view b inside view a gets [a, b].
            List<ViewDeclaration> deeper = new ArrayList<>();
            deeper.add( view );
            deeper.addAll( part.parts() );
            this.parts.add( new BindingPath( deeper, tail ) );
            this.boundParts.add( tail );
        }
        return this;
    }

    public DesignBindings build()
    {
        checkOpen();
        // Closed before the bindings are built, so every later call, including build, throws.
        this.closed = true;
        return new DesignBindings( this );
    }

    private void checkOpen()
    {
        if ( this.closed )
        {
            throw new IllegalStateException( "design bindings builder is closed" );
        }
    }

}
