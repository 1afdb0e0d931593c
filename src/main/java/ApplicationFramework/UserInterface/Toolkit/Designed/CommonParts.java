/*
 * Defines the placement properties a container reads from each child's design node. These cover
 * dock side and extent for docked layouts, one-based cell position and span with fill and
 * alignment for grids, and width and height track sizes for column and row stacks. The static
 * lists group these properties by kind of container, and several fields only re-expose the same
 * objects under other names. Every read goes through resolveValue, which refuses contract values,
 * falls back to the property default when the node sets nothing, and turns parse failures into a
 * DesignedException naming the node and property. trackSize goes one step further and turns a size
 * text into one grid track.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.DockSide;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalAlignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.TrackSize;
import ApplicationFramework.UserInterface.Toolkit.Controls.VerticalAlignment;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Placement contracts shared by placed designed controls and containers. */
public final class CommonParts {
    /**
     * The five dock keywords a design may write, each mapped to its side.
     */
    private static final Map<String, DockSide> DOCK_SIDES = Map.of(
            "top", DockSide.TOP,
            "bottom", DockSide.BOTTOM,
            "left", DockSide.LEFT,
            "right", DockSide.RIGHT,
            "fill", DockSide.FILL);

    private static final ValueType<DockSide> DOCK_SIDE =
            ValueType.mapped("dock side", DockSide.class, DOCK_SIDES);

    /**
     * A child that sets no dock reads as top.
     */
    public static final Property<Object, DockSide> DOCK = Property.optional(
            "layout.dock", DOCK_SIDE, DockSide.TOP,
            "Placement", "Dock", "Edges consume space in outline order; exactly one fill is arranged last.");

    /** Zero allocates natural size; a positive extent is one fixed zoom-following measure. */
    private static final ValueType<Long> EXTENT_RANGE = RangeType.range(0L, Integer.MAX_VALUE);

    /**
     * The default of 0 is the range's lower bound and selects natural size; the upper bound keeps
     * any extent within int range, although the value is held as a Long.
     */
    public static final Property<Object, Long> EXTENT = Property.optional(
            "layout.extent", EXTENT_RANGE, 0L, "Placement", "Extent",
            "Zero uses natural size; a positive fixed extent follows interface zoom.");

    /**
     * Positions and spans share the bounds 1 to 256, so 0 is refused because tracks are one-based,
     * and a child can start at track 256 at most.
     */
    private static final ValueType<Long> TRACK_RANGE = RangeType.range(1L, 256L);

    /**
     * Row, column and both spans come from one helper and all default to 1, so an unplaced child
     * takes the first row and column and covers a single cell.
     */
    public static final Property<Object, Long> ROW =
            track("layout.row", "Row");

    public static final Property<Object, Long> COLUMN =
            track("layout.column", "Column");

    public static final Property<Object, Long> ROW_SPAN =
            track("layout.rowSpan", "Row span");

    public static final Property<Object, Long> COLUMN_SPAN =
            track("layout.columnSpan", "Column span");

    /**
     * Both fills default to true, so the alignment properties below only matter once a design
     * turns a fill off.
     */
    public static final Property<Object, Boolean> FILL_WIDTH = Property.optional(
            "layout.fillWidth", ValueType.BOOLEAN, true, "Placement", "Fill width",
            "Use the full cell width, independently of track growth.");

    public static final Property<Object, Boolean> FILL_HEIGHT = Property.optional(
            "layout.fillHeight", ValueType.BOOLEAN, true, "Placement", "Fill height",
            "Use the full cell height, independently of track growth.");

    /**
     * Keywords for the two alignment axes; "center" appears in both maps but resolves to each
     * axis's own constant.
     */
    private static final Map<String, HorizontalAlignment> HORIZONTAL_ALIGNMENTS = Map.of(
            "left", HorizontalAlignment.LEFT,
            "center", HorizontalAlignment.CENTER,
            "right", HorizontalAlignment.RIGHT);

    private static final Map<String, VerticalAlignment> VERTICAL_ALIGNMENTS = Map.of(
            "top", VerticalAlignment.TOP,
            "center", VerticalAlignment.CENTER,
            "bottom", VerticalAlignment.BOTTOM);

    private static final ValueType<HorizontalAlignment> HORIZONTAL_ALIGNMENT =
            ValueType.mapped("horizontal alignment", HorizontalAlignment.class, HORIZONTAL_ALIGNMENTS);

    private static final ValueType<VerticalAlignment> VERTICAL_ALIGNMENT =
            ValueType.mapped("vertical alignment", VerticalAlignment.class, VERTICAL_ALIGNMENTS);

    /**
     * Left and top are the placements used when a fill is off and no alignment is written.
     */
    public static final Property<Object, HorizontalAlignment> HORIZONTAL = Property.optional(
            "layout.horizontal", HORIZONTAL_ALIGNMENT, HorizontalAlignment.LEFT,
            "Placement", "Horizontal alignment", "Placement when width is not filled.");

    public static final Property<Object, VerticalAlignment> VERTICAL = Property.optional(
            "layout.vertical", VERTICAL_ALIGNMENT, VerticalAlignment.TOP,
            "Placement", "Vertical alignment", "Placement when height is not filled.");

    /** One grid track size — a share of the surplus, auto, or a fixed pixel size. */
    private static final ValueType<String> CHILD_SIZE = new TrackSizeKind("child size", 31, 1_000_000);

    /** A track size whose share is at most 1. */
    private static final ValueType<String> CHILD_FILL_SIZE = new TrackSizeKind("child fill size", 32, 1);

    /**
     * Column width and row width share the key layout.width and the share-limited kind, but their
     * defaults differ: an unset width reads as 1* through COLUMN_WIDTH and as auto through
     * ROW_WIDTH.
     */
    public static final Property<Object, String> COLUMN_WIDTH = Property.optional(
            "layout.width", CHILD_FILL_SIZE, "1*", "Placement", "Width",
            "1* fills the column's width; auto takes the content's width and a number fixes it, both "
                    + "placed by Horizontal alignment. Fixed lengths follow interface zoom.");

    /** auto takes the content's height, or a share of the spare height when that suits it. */
    public static final Property<Object, String> COLUMN_HEIGHT = Property.optional(
            "layout.height", CHILD_SIZE, "auto", "Placement", "Height",
            "auto takes the content's height, or a share of the spare height for a control that "
                    + "grows by itself; n* takes share n of it; a number fixes it.");

    /**
     * The share limit of 1 means 2* is refused here, and a number gives a fixed width.
     */
    public static final Property<Object, String> ROW_WIDTH = Property.optional(
            "layout.width", CHILD_FILL_SIZE, "auto", "Placement", "Width",
            "auto keeps the natural width; 1* takes the surplus, for one child of the row; a "
                    + "number fixes it. Fixed lengths follow interface zoom.");

    /** 1* fills the row's height. */
    public static final Property<Object, String> ROW_HEIGHT = Property.optional(
            "layout.height", CHILD_FILL_SIZE, "1*", "Placement", "Height",
            "1* fills the row's height; auto takes the content's height and a number fixes it, both placed by "
                    + "Vertical alignment.");

    /**
     * HORIZONTAL appears in both the cell and column lists, and VERTICAL in both the cell and row
     * lists, so one key serves more than one layout.
     */
    static final List<Property<Object, ?>> CONTAINER_PROPERTIES = List.of(DOCK, EXTENT);

    static final List<Property<Object, ?>> CELL_PROPERTIES =
            List.of(ROW, COLUMN, ROW_SPAN, COLUMN_SPAN, FILL_WIDTH, FILL_HEIGHT, HORIZONTAL, VERTICAL);

    static final List<Property<Object, ?>> COLUMN_PROPERTIES =
            List.of(COLUMN_WIDTH, COLUMN_HEIGHT, HORIZONTAL);

    static final List<Property<Object, ?>> ROW_PROPERTIES =
            List.of(ROW_WIDTH, ROW_HEIGHT, VERTICAL);

    /**
     * Given as the issue text when a placement key holds a contract value instead of a literal.
     */
    static final String PLACEMENT_CONTRACT_MESSAGE =
            "placement belongs to the container and cannot name a contract value; give the control's own "
                    + "properties the value";

    /** The properties and lists above under the names the layout designs use. */
    static final List<Property<Object, ?>> EXTRA_PROPERTIES = CONTAINER_PROPERTIES;

    static final List<Property<Object, ?>> ALL = CELL_PROPERTIES;

    static final List<Property<Object, ?>> layoutProperties = ROW_PROPERTIES;

    /**
     * These names refer to the same Property objects as the originals, so reading through either
     * name gives the same key, default and kind.
     */
    public static final Property<Object, DockSide> SIDE = DOCK;

    public static final Property<Object, Boolean> FILL_HORIZONTALLY = FILL_WIDTH;

    public static final Property<Object, Boolean> FILL_VERTICALLY = FILL_HEIGHT;

    public static final Property<Object, String> widthProperty = ROW_WIDTH;

    public static final Property<Object, String> heightProperty = ROW_HEIGHT;

    public static final Property<Object, VerticalAlignment> alignmentProperty = VERTICAL;

    /** A column child's width track, placed by its horizontal alignment; its height track. */
    static final Property<Object, String> GROWTH = COLUMN_WIDTH;

    static final Property<Object, HorizontalAlignment> GROWTH_WEIGHT = HORIZONTAL;

    static final Property<Object, String> FLOOR = COLUMN_HEIGHT;

    /**
     * Not instantiable; all members are static.
     */
    private CommonParts() {}

    /**
     * Builds one grid-track property under the given key and label, with bounds 1 to 256 and
     * default 1.
     */
    private static Property<Object, Long> track(String name, String label) {
        return Property.optional(name, TRACK_RANGE, 1L, "Placement", label,
                "One-based grid track or positive span.");
    }

    /** Reads a placement property of a node; contract values and invalid values are refused. */
    static <T> T resolveValue(FormNode node, Property<Object, T> property) {
        // The raw value is looked up by the property's key; a missing entry is not an error.
        String name = property.name();
        PropertyValue value = node.properties().get(name);
        // A value that FormOptions.fromValue recognizes is refused before any parsing, so
        // placement never binds to a contract; a missing value skips this check.
        if ((value == null ? Optional.<PropertyValue>empty() : FormOptions.fromValue(value)).isPresent()) {
            throw new DesignedException(node.issue(name, PLACEMENT_CONTRACT_MESSAGE));
        }
        // A missing value yields the default without parsing. An IllegalArgumentException from
        // parsing, such as a BoundedLongKind range failure, is rethrown as a DesignedException
        // with the node's issue for this key and the original message.
        try {
            return value == null ? property.defaultValue() : property.parse(value);
        } catch (IllegalArgumentException cause) {
            throw new DesignedException(node.issue(name, cause.getMessage()));
        }
    }

    /**
     * read, valueOf, dockSide and intOf all return exactly what resolveValue returns.
     */
    static <T> T read(FormNode node, Property<Object, T> property) {
        return resolveValue(node, property);
    }

    static <T> T valueOf(FormNode node, Property<Object, T> property) {
        return resolveValue(node, property);
    }

    static DockSide dockSide(FormNode node, Property<Object, DockSide> property) {
        return resolveValue(node, property);
    }

    /**
     * sizeOf and trackOf both return exactly what trackSize returns.
     */
    static TrackSize sizeOf(FormNode node, Property<Object, String> property) {
        return trackSize(node, property);
    }

    static TrackSize trackOf(FormNode node, Property<Object, String> property) {
        return trackSize(node, property);
    }

    static <T> T intOf(FormNode node, Property<Object, T> property) {
        return resolveValue(node, property);
    }

    /**
     * Resolves a per-child size to its {@link TrackSize}, or null when the size is the
     * default.
     */
    static TrackSize trackSize(FormNode node, Property<Object, String> property) {
        // The comparison is with the default text as written: through COLUMN_WIDTH, an unset width
        // and an explicit 1* both give null, so null means the default size applies whether or not
        // it was written.
        String name = resolveValue(node, property);
        if (name.equals(property.defaultValue())) {
            return null;
        }
        // Only the first parsed track is used; for a column width of 120 this is the single fixed
        // track parsed from "120".
        return TrackGridDefinition.parseTracks(name).getFirst();
    }
}
