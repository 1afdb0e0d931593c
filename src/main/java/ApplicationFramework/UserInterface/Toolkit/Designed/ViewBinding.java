package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The Java bindings given to the form that a view node places.
 *
 * @param view the view node's declaration
 * @param bindings the bindings of the placed form
 */
record ViewBinding(ViewDeclaration view, DesignBindings bindings)
{
    /// The bindings, as {@link #bindings()}.
    DesignBindings designBindings()
    {
        return this.bindings;
    }
}
