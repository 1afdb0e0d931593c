package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The sample arrangement of one family or part: the design and the handler that fills in a
 * part's sample bindings.
 *
 * @param design the design of the parts it serves
 * @param handler the handler that applies the samples
 * @param <C> the control type
 */
record SampleBinding<C>(ControlDesign<C> design, SampleHandler<C> handler)
{
    /// Applies the samples to the part with that key of the design.
    void apply(final String part, final DesignBindingsBuilder bindings)
    {
        this.handler.apply(new PartDeclaration<>(this.design, part), bindings);
    }
}
