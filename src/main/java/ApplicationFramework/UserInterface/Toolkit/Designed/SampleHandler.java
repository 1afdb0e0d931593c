package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * Receives one part declaration together with the design bindings builder.
 */
public interface SampleHandler<C> {
    /**
     * Called once per declaration with the builder that collects its bindings.
     */
    void apply(PartDeclaration<C> part, DesignBindingsBuilder builder);
}
