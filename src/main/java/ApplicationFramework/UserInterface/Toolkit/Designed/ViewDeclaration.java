package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/**
 * A view a form places under a key, and the contract the placed form must meet.
 *
 * @param key the dotted key of the view node
 * @param contract the values and events the view's form must declare
 */
public record ViewDeclaration(String key, ViewContract contract)
{
    public ViewDeclaration
    {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(contract, "contract");
    }

    /// The key, as {@link #key()}.
    public String name()
    {
        return this.key;
    }
}
