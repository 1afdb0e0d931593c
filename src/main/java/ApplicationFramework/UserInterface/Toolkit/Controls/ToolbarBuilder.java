package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

/**
 * Single-use builder for a {@link Toolbar}.
 */
public final class ToolbarBuilder {
    private final SemanticId id;
    private final String name;
    private final List<ToolbarItemKind> items;
    private Alignment initialState = Alignment.DEFAULT;
    private boolean open = true;

    ToolbarBuilder(SemanticId id, String name, List<ToolbarItemKind> items) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = name;
        this.items = Objects.requireNonNull(items, "items");
    }

    /** The toolbar's own initial state (enabled flag and visibility). */
    public ToolbarBuilder setInitialState(Alignment value) {
        checkOpen();
        initialState = Objects.requireNonNull(value, "value");
        return this;
    }

    /** @throws IllegalArgumentException if the items are invalid, see {@link ToolbarModel} */
    public Toolbar build() {
        checkOpen();
        open = false;
        return new Toolbar(new ToolbarModel(id, name, items), initialState, null);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("toolbar builder is closed");
        }
    }
}
