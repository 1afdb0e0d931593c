/*
 * Describes the fixed-width design: a single content control wrapped in a FixedWidthContainer
 * whose width comes from the authored width property. It reports schema version 2 and lists one
 * migration, built from the width and scale properties and the common column and row width parts.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedWidthContainer;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedWidthContainerBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

public final class FixedWidthSpec extends ControlDesign<FixedWidthContainer> {

    /**
     * Widths run from 1 to 0x7FFF_FFFF, so intValue in build keeps the value exactly; the default
     * is 160.
     */
    private static final ValueType<Long> MIN_WIDTH_TYPE = RangeType.of(1L, 0x7FFF_FFFFL);
    public static final Property<FixedWidthContainer, Long> width = Property.of("width", MIN_WIDTH_TYPE, 160L,
            "Layout", "Width",
            "Authored natural width; an exact parent constraint still wins.");
    public static final Property<FixedWidthContainer, Boolean> scaleWithZoom = Property.of("scaleFixedSizes",
            ValueType.BOOLEAN, true, "Layout", "Scale with zoom",
            "Scale the authored length with interface zoom. Canvas zoom is independent.");
    private static final SchemaMigration widthConstraint = new IconInsertionRule(
            width, scaleWithZoom, CommonParts.COLUMN_WIDTH, CommonParts.ROW_WIDTH);

    private FixedWidthSpec() {
        super("fixed-width", FixedWidthContainer.class, 1, 1, withCommonProperties(width, scaleWithZoom));
    }
    public static final FixedWidthSpec INSTANCE = new FixedWidthSpec();
    @Override public long getVersion() { return 2L; }
    @Override protected List<SchemaMigration> getPrerequisites() {
        return List.of(widthConstraint);
    }

    @Override protected FixedWidthContainer build(BuildContext<FixedWidthContainer> context,
            List<?> controls) {
        // Only the first control is used as content.
        BaseControl content = copyControls(controls).getFirst();
        SemanticId id = context.semanticId();
        String accessible = context.name();
        Alignment state = context.alignment();
        int authoredWidth = context.get(width).intValue();
        // Starts from an unattached builder carrying the semantic id; a non-empty accessible name
        // replaces it with a builder made from id, name and content, and later settings go to
        // whichever builder remains.
        FixedWidthContainerBuilder builder = FixedWidthContainer.unattachedBuilder(content);
        builder.withSemanticId(id);
        if (!accessible.isEmpty()) builder = FixedWidthContainer.newBuilder(id, accessible, content);
        builder.withWidth(authoredWidth);
        builder.withPadding(state);
        // Scaling with zoom, the default, calls withFill on the builder.
        if (context.get(scaleWithZoom)) builder.withFill();
        return builder.build();
    }
}
