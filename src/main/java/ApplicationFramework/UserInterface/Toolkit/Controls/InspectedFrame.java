package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.DamageRegion;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * What one frame renewed and what asked for it, as an {@link Inspection} reports it.
 *
 * @param number             the frame's time
 * @param renewedLayout      whether the frame arranged controls
 * @param renewedSemantics   whether the frame renewed the semantic tree
 * @param renewedPaint       whether the frame painted
 * @param layoutPopupsOnly   whether only the popups were arranged
 * @param layoutWholeWindow  whether the whole window was arranged
 * @param arranged           the arranged controls (at most 16)
 * @param layoutRequesters   the controls that asked for layout (at most 16)
 * @param paintedAll         whether every control was painted
 * @param paintRequesters    the controls that asked for paint (at most 16)
 * @param isTruncated        whether a list was cut short
 * @param damagedWholeWindow whether the whole window was damaged
 * @param damage             the damaged regions
 */
public record InspectedFrame(long number, boolean renewedLayout, boolean renewedSemantics,
        boolean renewedPaint, boolean layoutPopupsOnly, boolean layoutWholeWindow,
        List<SemanticId> arranged, List<SemanticId> layoutRequesters, boolean paintedAll,
        List<SemanticId> paintRequesters, boolean isTruncated, boolean damagedWholeWindow,
        List<DamageRegion> damage) {

    public InspectedFrame {
        arranged = List.copyOf(arranged);
        layoutRequesters = List.copyOf(layoutRequesters);
        paintRequesters = List.copyOf(paintRequesters);
        damage = List.copyOf(damage);
    }

    /**
     * The frame a recorded decision of the window's history describes; the fields are taken in
     * the decision's order.
     */
    @SuppressWarnings("unchecked")
    static InspectedFrame of(ShortcutDecision decision) {
        return new InspectedFrame(decision.frameTime(), decision.shortcutAuthority(),
                decision.semanticsUpdate(), decision.forcedUpdate(), decision.staleAuthority(),
                decision.retiringOwner(), decision.interactiveKeys(), decision.staleKeys(),
                decision.visibilityLive(), decision.semanticsKeys(), decision.truncated(),
                decision.visibilityRecomputed(), (List<DamageRegion>) decision.shortcutRegions());
    }
}
