package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Command;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An application's part bindings for a form: the commands, the initial values,
 * the runtime bindings and the bindings of the views it places.
 *
 * <p>Immutable: it holds what the builder recorded. A set that carries runtime
 * bindings serves one form load; a second load is refused.
 */
public final class DesignBindings
{
    private final Map<String, Command> commands;
    private final Map<PartPropertyKey, InitialValue> partBindings;
    private final Map<String, ViewBinding> views;
    private final List<PartBinding<?, ?>> bindingList;
    final List<BindingPath> parts;
    /**
     * compareAndSet makes the claim atomic when several loads race.
     */
    private final AtomicBoolean loaded = new AtomicBoolean();

    DesignBindings( DesignBindingsBuilder builder )
    {
        // Copies are taken at build; build closes the builder, so no later change can reach them.
        this.commands = Map.copyOf( builder.commands );
        this.partBindings = Map.copyOf( builder.initialBindings );
        this.views = Map.copyOf( builder.views );
        this.bindingList = List.copyOf( builder.bindings );
        this.parts = List.copyOf( builder.parts );
    }

    public static DesignBindingsBuilder builder()
    {
        return new DesignBindingsBuilder();
    }

    Map<String, Command> getCommands()
    {
        return this.commands;
    }

    Map<PartPropertyKey, InitialValue> getPartBindings()
    {
        return this.partBindings;
    }

    Map<String, ViewBinding> getViews()
    {
        return this.views;
    }

    List<PartBinding<?, ?>> getBindings()
    {
        return this.bindingList;
    }

    List<BindingPath> getParts()
    {
        return this.parts;
    }

    /**
     * Claims these bindings, and those of the views they bind, for one form load.
     * Bindings without any runtime binding are never claimed.
     *
     * @throws IllegalStateException if any involved object was already claimed
     *         for another load
     */
    void load()
    {
        // Bindings with no runtime bindings are never claimed and may serve any number of loads.
        if ( this.parts.isEmpty() )
        {
            return;
        }
        // Every nested view is still claimed even when this set, or one of the views, was already
        // taken. The exception is thrown only after all of them have been tried.
        boolean duplicate = !this.loaded.compareAndSet( false, true );
        for ( ViewBinding view : this.views.values() )
        {
            DesignBindings nested = view.bindings();
            try
            {
                nested.load();
            }
            catch ( IllegalStateException e )
            {
                duplicate = true;
            }
        }
        if ( duplicate )
        {
            throw new IllegalStateException( "bindings that bind parts to "
                + "application values serve one form load; bind again for each load" );
        }
    }
}
