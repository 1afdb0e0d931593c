/*
 * Describes the fixed-height design: a single content control wrapped in a FixedHeightContainer
 * whose height comes from the authored height property. It reports schema version 2 and lists one
 * migration, built from the height and scale properties and the common column and row height
 * parts.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedHeightContainer;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedHeightContainerBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

public final class FixedHeightSpec extends ControlDesign<FixedHeightContainer> {
    /**
     * Heights run from 1 to 0x7FFF_FFFF, so intValue in build keeps the value exactly; the default
     * is 100.
     */
    private static final ValueType<Long> MIN_HEIGHT_TYPE = RangeType.of(1L, 0x7FFF_FFFFL);
    public static final Property<FixedHeightContainer, Long> height = Property.of("height", MIN_HEIGHT_TYPE,
            100L, "Layout", "Height", "Authored natural height; an exact parent constraint still wins.");
    public static final Property<FixedHeightContainer, Boolean> scaleWithZoom = Property.of("scaleFixedSizes",
            ValueType.BOOLEAN, true, "Layout", "Scale with zoom",
            "Scale the authored length with interface zoom. Canvas zoom is independent.");
    private static final SchemaMigration heightConstraint = new IconInsertionRule(
            height, scaleWithZoom, CommonParts.COLUMN_HEIGHT, CommonParts.ROW_HEIGHT);

    private FixedHeightSpec() { super("fixed-height", FixedHeightContainer.class, 1, 1,
            withCommonProperties(height, scaleWithZoom)); }
    public static final FixedHeightSpec INSTANCE = new FixedHeightSpec();
    @Override public long getVersion() { return 2L; }
    @Override protected List<SchemaMigration> getPrerequisites() {
        return List.of(heightConstraint);
    }
    @Override protected FixedHeightContainer build(BuildContext<FixedHeightContainer> context,
                                                    List<?> controls) {
        // Only the first control is used as content.
        BaseControl content = copyControls(controls).getFirst();
        SemanticId id; id = context.semanticId(); String accessible = context.name();
        Alignment state = context.alignment(); int authoredHeight = context.get(height).intValue();
        // Starts from an unattached builder carrying the semantic id; a non-empty accessible name
        // replaces it with a builder made from id, name and content, and later settings go to
        // whichever builder remains.
        FixedHeightContainerBuilder builder = FixedHeightContainer.unattachedBuilder(content);
        builder.withSemanticId(id);
        if (!accessible.isEmpty()) builder = FixedHeightContainer.newBuilder(id, accessible, content);
        builder.withHeight(authoredHeight);
        builder.withPadding(state);
        // Scaling with zoom, the default, calls withFill on the builder.
        if (context.get(scaleWithZoom)) builder.withFill();
        return builder.build();
    }
}
