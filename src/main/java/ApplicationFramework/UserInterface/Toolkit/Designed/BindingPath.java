package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;

/**
 * A runtime binding with the views it is reached through, outermost first; empty for a
 * binding of the form's own part.
 *
 * @param parts the view path
 * @param binding the binding at its end
 */
record BindingPath(List<ViewDeclaration> parts, PartBinding<?, ?> binding)
{
    BindingPath
    {
        parts = List.copyOf(parts);
    }
}
