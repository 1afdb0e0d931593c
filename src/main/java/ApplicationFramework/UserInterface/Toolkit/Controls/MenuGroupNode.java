package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;
import java.util.Optional;

/**
 * A separator between groups of menu entries. It carries no text, command or access key.
 */
public final class MenuGroupNode implements MenuNode {
    private final SemanticId id;
    private final String name;

    public MenuGroupNode(SemanticId id, String name) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
    }

    @Override
    public SemanticId getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Optional<AccessKey> getHint() {
        return AccessKey.NONE;
    }
}
