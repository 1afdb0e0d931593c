package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/** Builder for {@link ColumnGridLayout}: row-major, gap multiplier one, default state. */
public final class ColumnGridLayoutBuilder {

    final SemanticId semanticId;
    final FormattedText label;
    final List<BaseControl> children;
    final int maxColumns;
    final int gapMultiplier = 1;
    final boolean columnMajor = false;
    Alignment alignment = Alignment.DEFAULT;
    private boolean open = true;

    ColumnGridLayoutBuilder(SemanticId semanticId, FormattedText label,
            List<? extends BaseControl> children, int maxColumns) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.label = label;
        this.children = List.copyOf(children);
        // A positive cap keeps at least one column whenever a child participates.
        if (maxColumns <= 0) {
            throw new IllegalArgumentException("maxColumns must be positive");
        }
        this.maxColumns = maxColumns;
    }

    public ColumnGridLayoutBuilder setState(Alignment value) {
        ensureOpen();
        this.alignment = Objects.requireNonNull(value, "state");
        return this;
    }

    public ColumnGridLayout build() {
        ensureOpen();
        open = false;
        return new ColumnGridLayout(this);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("column-grid builder is closed");
        }
    }
}
