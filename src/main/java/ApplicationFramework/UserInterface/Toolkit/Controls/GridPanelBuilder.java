package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/** Builder for a {@link GridPanel} whose children each take one column. */
public final class GridPanelBuilder {

    private final SemanticId semanticId;
    private final String semanticName;
    private final List<BaseControl> children;
    private final int columns;
    private Alignment alignment = Alignment.DEFAULT;
    private boolean open = true;

    GridPanelBuilder(SemanticId semanticId, String semanticName,
            List<? extends BaseControl> children, int columns) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = semanticName;
        this.children = List.copyOf(children);
        this.columns = columns;
    }

    public GridPanelBuilder alignment(Alignment value) {
        ensureOpen();
        this.alignment = Objects.requireNonNull(value, "alignment");
        return this;
    }

    public GridPanel build() {
        ensureOpen();
        open = false;
        return new GridPanel(semanticId, semanticName, children, columns, alignment);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("grid-panel builder is closed");
        }
    }
}
