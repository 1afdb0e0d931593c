/*
 * Defines a display-only control that shows initials and a color, computed once from the semantic
 * name at construction and never recomputed. The public constructor uses default alignment and no
 * configured skin; MonogramBuilder uses the package-private constructor to supply either. A skin
 * reads the computed values through MonogramPeer, while the semantic node carries only the label,
 * with no properties and no extra roles.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.AvatarPainter;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Set;

/**
 * A monogram control: initials and a glyph color, both derived from the
 * semantic name.
 */
public final class Monogram extends BaseControl {
    /**
     * Pairs this control with MonogramPeer; registered in the constructor and returned by
     * getSkinFamily.
     */
    public static final SkinFamily<MonogramPeer> monogramType = new SkinFamily<>("monogram", Monogram.class, MonogramPeer.class, MonogramPeer::new);

    /**
     * Empty, so the semantic node carries no flags beyond Role.MONOGRAM.
     */
    private static final Set<SemanticRole> semanticRoles = Set.of();

    private final String initials;
    private final ArgbColor glyph;

    /**
     * @param semanticId  stable semantic id
     * @param semanticName explicit semantics label
     */
    public Monogram(SemanticId semanticId, String semanticName) {
        this(semanticId, semanticName, Alignment.DEFAULT, null);
    }

    /**
     * Registers the skin family first, then fills the two final fields, so they stay tied to the
     * name passed here.
     */
    Monogram(SemanticId semanticId, String semanticName, Alignment initialState, ControlSkinInstance<MonogramPeer> configuredSkin) {
        super(semanticId, semanticName, initialState, configuredSkin);
        registerSkinFamily(monogramType);

        initials = AvatarPainter.initials(semanticName);
        glyph = AvatarPainter.colorFor(semanticName);
    }

    public static MonogramBuilder builder(SemanticId semanticId, String semanticName) {
        return new MonogramBuilder(semanticId, semanticName);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return monogramType;
    }

    /** the initials drawn by the skin */
    String getInitials() {
        return initials;
    }

    /** the monogram glyph color */
    ArgbColor getGlyphColor() {
        return glyph;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        // A monogram reports no focus, pressed or other state properties.
        SemanticPropertyMap properties = SemanticPropertyMap.empty();

        SemanticId semanticId = getSemanticId();
        String label = getLabel();
        boolean chainShown = isChainShown();

        return new SemanticsNode(semanticId, Role.MONOGRAM, label, chainShown, properties, semanticRoles);
    }
}
