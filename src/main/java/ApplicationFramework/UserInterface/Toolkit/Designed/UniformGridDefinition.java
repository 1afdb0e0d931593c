/*
 * Defines the uniform-grid element, which takes one or more children and a column count between 1
 * and 64. validate insists only on a non-blank accessible name. createGrid passes the semantic id,
 * the name, the children through copyControls and the column count to
 * ColumnGridLayout.columnsOfLabeled. It then applies the context's alignment and builds the grid.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnGridLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnGridLayoutBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * {@code uniform-grid}: equal columns, children in outline order, rows as
 * needed. At least one child.
 */
public final class UniformGridDefinition extends ControlDesign {

    /**
     * RangeType bounds the count to 1..64, so the intValue call in createGrid loses nothing.
     */
    private static final ValueType<Long> COLUMN_COUNT_SYNTAX =
            RangeType.of(1L, 64L);

    /** Columns: an integer in [1, 64]; two by default. */
    public static final Property<ColumnGridLayout, Long> COLUMNS = Property.of(
            "columns",
                    COLUMN_COUNT_SYNTAX,
            2L,
            "Layout", "Columns",
            "Number of equal columns; children flow in outline order.");

    public static final UniformGridDefinition INSTANCE =
            new UniformGridDefinition();

    private UniformGridDefinition() {
        super(
                "uniform-grid",
                ColumnGridLayout.class, 1, Integer.MAX_VALUE,
                withCommonProperties(COLUMNS));
    }

    @Override
    protected void validate(BuildContext context) {
        context.require(
                !context.name().isBlank(),
                "name", "uniform-grid requires an accessible name");
    }

    protected ColumnGridLayout createGrid(
            BuildContext<ColumnGridLayout> context,
            List<?> children) {
        SemanticId id = context.semanticId();
        String name = context.name();
        Alignment alignment = context.alignment();
        int columns = context.get(COLUMNS).intValue();
        // Children are passed in the order received, and the grid flows them in that order across
        // the columns.
        ColumnGridLayoutBuilder grid = ColumnGridLayout.columnsOfLabeled(
                id, name, copyControls(children), columns);
        grid.setState(alignment);
        return grid.build();
    }

    @Override
    protected Object create(BuildContext context, List children) {
        return createGrid(context, children);
    }
}
