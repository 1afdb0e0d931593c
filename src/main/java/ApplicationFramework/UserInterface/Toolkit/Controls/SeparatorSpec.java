package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * A separator between toolbar items.
 *
 * @param owner the separator's id
 * @param label its accessible name
 */
public record SeparatorSpec(SemanticId owner, String label) implements ToolbarItemKind {
    public SeparatorSpec {
        Objects.requireNonNull(owner, "id");
        Objects.requireNonNull(label, "name");
    }
}
