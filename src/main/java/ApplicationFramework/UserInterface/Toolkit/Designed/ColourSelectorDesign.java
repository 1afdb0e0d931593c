/*
 * Declares a colour selector whose colour and alpha are range-checked longs, narrowed to int at
 * build time. validate ties the two alpha properties together, so an alpha below 255 is accepted
 * only with the alpha channel on. build hands the colour, the alpha flag, the alpha and the
 * alignment to a ColourSelectorBuilder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelectorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * A colour selector's authoring declaration, schema version two. Authored: color, the initial
 * packed {@code 0xRRGGBB}; alpha-channel, whether the user chooses an alpha too; alpha, the initial
 * alpha, 255 opaque.
 */
public final class ColourSelectorDesign extends ControlDesign<ColourSelector> {

    /**
     * The range 0 to 0xFFFFFF covers every packed 24-bit colour, and the default 0 lies inside it.
     */
    private static final ValueType<Long> colourRange = RangeType.create(0, 0xFFFFFF);
    public static final Property<ColourSelector, Long> color =
            Property.create("color", colourRange, Long.valueOf(0), "Behaviour",
                    "Colour", "Initial colour.");
    public static final Property<ColourSelector, Boolean> alphaChannel =
            Property.create("alpha-channel", ValueType.BOOLEAN, Boolean.valueOf(false), "Behaviour",
                    "Alpha channel", "Whether the colour has an alpha (opacity) the user chooses too.");
    /**
     * The default of 255 is the only value validate accepts without the alpha channel.
     */
    private static final ValueType<Long> alphaRange = RangeType.create(0, 255);
    public static final Property<ColourSelector, Long> alpha =
            Property.create("alpha", alphaRange, Long.valueOf(255), "Behaviour",
                    "Alpha", "Initial alpha, 0 transparent to 255 opaque.");

    /* schema version two; version-one documents are migrated */
    private static final SchemaMigration role = new VersionMigration(1L);
    @Override public long version() { return 2L; }
    @Override protected List<SchemaMigration> getPrerequisites() { return List.of(role); }

    /**
     * Declared after the properties and the migration, so their static values exist when the
     * constructor reads them.
     */
    public static final ColourSelectorDesign instance = new ColourSelectorDesign();

    private ColourSelectorDesign() {
        super("color-selector", ColourSelector.class, 0, 0, properties(color, alphaChannel, alpha));
    }

    @Override protected void validate(BuildContext<ColourSelector> c) {
        c.require(!c.name().isBlank(), "name", "color-selector requires an accessible name");
        boolean hasAlpha = c.get(alphaChannel);
        long authoredAlpha = c.get(alpha);
        /* a lowered alpha is only allowed together with the alpha channel */
        c.require(hasAlpha || authoredAlpha == 255, "alpha", "color-selector lowers its alpha only with its alpha channel");
    }
    @Override protected ColourSelector build(BuildContext<ColourSelector> c, List<?> content) {
        SemanticId identity = c.semanticId();
        String accessibleName = c.name();
        Alignment orientation = c.alignment();
        // Both ranges end far below Integer.MAX_VALUE, so intValue keeps every allowed value
        // exactly.
        int colourValue = c.get(color).intValue();
        boolean hasAlpha = c.get(alphaChannel);
        int alphaValue = c.get(alpha).intValue();
        ColourSelectorBuilder b = ColourSelector.builder(identity, accessibleName);
        b.setColour(colourValue);
        b.setHasAlpha(hasAlpha);
        // Alpha is passed even without the channel; a value that passed validate is 255 in that
        // case.
        b.setAlpha(alphaValue);
        b.setMode(orientation);
        return b.build();
    }
}
