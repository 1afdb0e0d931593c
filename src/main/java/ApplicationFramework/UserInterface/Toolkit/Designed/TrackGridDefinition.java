/*
 * Defines the track-grid element. The columns and rows properties hold track lists that
 * parseTracks turns into TrackSize values, and each child places itself with row, column and span
 * properties read through CommonParts. validate parses both lists and walks every child over a
 * rows-by-columns occupancy matrix, rejecting cells that spill past the tracks or overlap another
 * child. createGrid parses the lists again and pairs each built child with its form node by index
 * to make a TrackGridCell. It then hands tracks and cells to the GridLayout builder, adding the
 * proportional flag only when set.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.GridLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.TrackGridBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TrackGridCell;
import ApplicationFramework.UserInterface.Toolkit.Controls.TrackGridCellBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TrackSize;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code track-grid}: explicit columns and rows, each child naming its own
 * cell and spans on the node. A track is {@code auto}, a positive fixed
 * length, or a weight {@code N*}.
 *
 * <p>The {@code proportional} flag makes weighted tracks share the space the
 * other tracks leave by their weights alone.</p>
 */
public final class TrackGridDefinition extends ControlDesign {

    /** The syntax of one space-separated sequence of tracks. */
    public static final ValueType<String> TRACKS_SYNTAX =
            new TracksSyntax();

    /** Columns: one to 256 tracks, each {@code auto}, a fixed length, or
     *  {@code N*}. */
    public static final Property<GridLayout, String> COLUMNS =
            Property.of(
                    "columns",
                    TRACKS_SYNTAX,
                    "auto 1*",
                    "Layout", "Columns", "Tracks separated by spaces: auto, 120, 1*, 2*.");

    /** Rows, same syntax; cells must fit. */
    public static final Property<GridLayout, String> ROWS =
            Property.of(
                    "rows",
                    TRACKS_SYNTAX,
                    "auto 1*",
                    "Layout", "Rows", "Explicit tracks; each child names its row, column and optional spans.");

    /** Weighted tracks share what the other tracks leave by their weights
     *  alone. Off by default. */
    public static final Property<GridLayout, Boolean> PROPORTIONAL =
            Property.of(
                    "proportional",
                    ValueType.BOOLEAN,
                    false,
                    "Layout", "Proportional weights",
                    "D369: weighted tracks share what the other tracks leave by their weights alone, so 11* beside 8* stays eleven to eight.");

    private static final SchemaMigration REQUIREMENT =
            new ProgressVariant(1L);

    public static final TrackGridDefinition INSTANCE =
            new TrackGridDefinition();

    private TrackGridDefinition() {
        super(
                "track-grid", GridLayout.class, 0, 65536,
                withCommonProperties(COLUMNS, ROWS, PROPORTIONAL));
    }

    @Override
    public long getVersion() {
        return 2L;
    }

    @Override
    protected List<SchemaMigration> getPrerequisites() {
        return List.of(REQUIREMENT);
    }

    /**
     * CommonParts.ALL is exposed as extra properties. cellPlacement and createGrid read each
     * child's row, column, spans, fill and alignment through CommonParts.
     */
    @Override
    public List<Property<Object, ?>> getExtraProperties() {
        return CommonParts.ALL;
    }

    /** {@link #parseTracks(String)} under another name. */
    public static List<TrackSize> parse(String value) {
        return parseTracks(value);
    }

    /** Parses a space-separated track list; an empty or over-long list or a
     *  malformed track throws {@link IllegalArgumentException}. */
    public static List<TrackSize> parseTracks(String value) {
        // The value is stripped before PropertyNameRules.split. An empty result or more than 256
        // tokens is rejected before any token is read.
        List<String> tokens = PropertyNameRules.split(value.strip());
        if (tokens.isEmpty() || tokens.size() > 256) {
            throw new IllegalArgumentException(
                    "expected 1..256 tracks");
        }
        List<TrackSize> parsed = new ArrayList<>();
        // Each token maps on its own: auto 120 2* gives none, fixed(120) and weighted(2). A bare *
        // leaves an empty prefix, which parseInt rejects.
        for (String token : tokens) {
            try {
                if (token.equals("auto")) {
                    parsed.add(TrackSize.none());
                } else if (token.endsWith("*")) {
                    parsed.add(TrackSize.weighted(Integer.parseInt(
                            token.substring(0, token.length() - 1))));
                } else {
                    parsed.add(
                            TrackSize.fixed(
                                    Integer.parseInt(token)));
                }
            } catch (IllegalArgumentException invalid) {
                // NumberFormatException is an IllegalArgumentException, so bad digits and any
                // IllegalArgumentException from the TrackSize factories both end here with one
                // message.
                throw new IllegalArgumentException(
                        "expected auto, a positive fixed length, or 1*..1000000*");
            }
        }
        // List.copyOf returns an unmodifiable list, so callers cannot alter the parsed tracks.
        return List.copyOf(parsed);
    }

    @Override
    protected void validate(BuildContext context) {
        String columnsText = (String) context.get(COLUMNS);
        String rowsText = (String) context.get(ROWS);
        // Only the track counts matter here. parseTracks also throws on a malformed list, so a bad
        // columns or rows value fails before any child is checked.
        int columns = parseTracks(columnsText).size();
        int rows = parseTracks(rowsText).size();
        List<FormNode> children = context.node().children();
        // One flag per grid cell, indexed [row][column]; each child marks every cell its spans
        // cover.
        boolean[][] occupied = new boolean[rows][columns];
        for (FormNode child : children) {
            int[] place = cellPlacement(child);
            int row = place[0];
            int column = place[1];
            int rowSpan = place[2];
            int columnSpan = place[3];
            // Same as row + rowSpan > rows, written as a subtraction so a large span cannot
            // overflow the sum. Example: rows auto 1* gives two rows, and a child on row 2 (index
            // 1) with row span 2 gives 1 > 0, so it is rejected.
            if (row > rows - rowSpan || column > columns - columnSpan) {
                throw new DesignedException(
                        child.error(
                                "layout.row", "cell and spans must fit the authored tracks"));
            }
            for (int r = row; r < row + rowSpan; r++) {
                for (int c = column; c < column + columnSpan; c++) {
                    // The first child to claim an already marked cell fails, so of two children on
                    // one cell, the later one in child order gets the error.
                    if (occupied[r][c]) {
                        throw new DesignedException(
                                child.error(
                                        "layout.row",
                                        "grid cells must not overlap"));
                    }
                    occupied[r][c] = true;
                }
            }
        }
    }

    /** The zero-based row and column of a child, followed by its two spans. */
    private static int[] cellPlacement(FormNode child) {
        // Row and column properties are one-based; subtracting one turns them into array indices,
        // so row 1 becomes index 0.
        int row = CommonParts.read(child, CommonParts.ROW).intValue() - 1;
        int column = CommonParts.read(child, CommonParts.COLUMN).intValue() - 1;
        int columnSpan = CommonParts.read(child, CommonParts.COLUMN_SPAN).intValue();
        int rowSpan = CommonParts.read(child, CommonParts.ROW_SPAN).intValue();
        // Index 2 holds the row span and index 3 the column span.
        return new int[] { row, column, rowSpan, columnSpan };
    }

    /**
     * Parses both track lists again. children holds the built controls and is paired by index with
     * the form nodes, so both lists must be in the same order.
     */
    protected GridLayout createGrid(
            BuildContext<GridLayout> context,
            List<?> children) {
        String columns = context.get(COLUMNS);
        String rows = context.get(ROWS);
        List<TrackSize> columnTracks = parseTracks(columns);
        List<TrackSize> rowTracks = parseTracks(rows);
        List<FormNode> childNodes = context.node().children();
        List<TrackGridCell> cells = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            FormNode child = childNodes.get(i);
            int[] place = cellPlacement(child);
            // The builder takes the zero-based row and column from cellPlacement.
            TrackGridCellBuilder cell = TrackGridCell.builder(
                    (BaseControl) children.get(i), place[0],
                    place[1]);
            cell.setColumnSpan(place[2]);
            cell.setRowSpan(place[3]);
            // Fill and alignment are read per child, so each cell keeps its own settings.
            cell.setHorizontalFill(
                    CommonParts.read(child,
                            CommonParts.FILL_HORIZONTALLY));
            cell.setVerticalFill(
                    CommonParts.read(child,
                            CommonParts.FILL_VERTICALLY));
            cell.setHorizontalAlignment(
                    CommonParts.read(child,
                            CommonParts.HORIZONTAL));
            cell.setVerticalAlignment(
                    CommonParts.read(child,
                            CommonParts.VERTICAL));
            cells.add(cell.build());
        }
        TrackGridBuilder grid = GridLayout.builder(
                columnTracks, rowTracks, cells);
        grid.setControlId(context.semanticId());
        String name = context.name();
        // The label is set only for a non-empty name, and validate here does not require one.
        if (!name.isEmpty()) {
            grid.setLabel(name);
        }
        grid.setState(context.alignment());
        // Horizontal expansion is set on every track grid; the proportional flag is added only
        // when PROPORTIONAL is true.
        grid.expandHorizontallyFlag();
        if (context.get(PROPORTIONAL)) {
            grid.proportionalFlag();
        }
        return grid.build();
    }

    @Override
    protected Object create(BuildContext context, List children) {
        return createGrid(context, children);
    }
}
