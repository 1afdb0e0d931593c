package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/**
 * A part a form exports under a key, and the design that builds it, as Java code declares
 * it to bind, read or check that part.
 *
 * @param design the design of the exported node
 * @param key the node's dotted key in the form
 * @param <C> the control the part is
 */
public record PartDeclaration<C>(ControlDesign<C> design, String key)
{
    public PartDeclaration
    {
        Objects.requireNonNull(design, "design");
        Objects.requireNonNull(key, "key");
    }

    /// The key, as {@link #key()}.
    public String name()
    {
        return this.key;
    }

    public ControlDesign<C> getDesign()
    {
        return this.design;
    }

    public ControlDesign<C> owner()
    {
        return this.design;
    }

    public ControlDesign<C> family()
    {
        return this.design;
    }
}
