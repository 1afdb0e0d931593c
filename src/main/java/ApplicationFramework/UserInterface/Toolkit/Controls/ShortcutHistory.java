/*
 * Builds one ShortcutDecision per record call from an outcome and frame flags, and keeps at most
 * 32 of them, newest first, for diagnostics. Each target list is reduced to at most 16 semantic
 * ids, and the decision notes when anything was cut. snapshot returns an immutable copy in the
 * same order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipPlan;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The bounded diagnostic history of shortcut decisions.
 */
final class ShortcutHistory {
    static final int MAX_HISTORY = 32;

    /** Newest first; only the last decisions are retained. */
    private final ArrayDeque<ShortcutDecision> history = new ArrayDeque<>();

    void record(long frameTime, Outcome outcome, boolean pointerOverWindow, boolean containerDirty,
            boolean apiLive, List<BaseControl> interactiveTargets, List<BaseControl> staleTargets,
            boolean semanticsAuthority, List<BaseControl> semanticsTargets, boolean renderOdd,
            ClipPlan shortcutRegions) {
        boolean mustDispatch = outcome.mustDispatch();
        boolean shortcutAuthority = mustDispatch || pointerOverWindow;
        boolean semanticsUpdate = outcome.updatesSemantics();
        boolean forcedUpdate = outcome.forcesUpdate() || containerDirty;
        // Stale targets are recorded only when dispatch is required, the API is not live and a
        // list was given; this also keeps a null list from reaching toKeyList.
        boolean staleAuthority = mustDispatch && (apiLive || staleTargets == null);
        boolean retiringOwner = pointerOverWindow && !mustDispatch;
        List<BaseControl> none = List.of();
        List<BaseControl> recordedInteractive = shortcutAuthority ? interactiveTargets : none;
        List<BaseControl> recordedStale = !staleAuthority && mustDispatch ? staleTargets : none;
        List<BaseControl> recordedSemantics = semanticsUpdate ? semanticsTargets : none;
        // All visibility fields require renderOdd; without it the region data is left out and its
        // flags are false.
        boolean visibilityLive = renderOdd && semanticsAuthority;
        List<SemanticId> recordedInteractiveKeys = toKeyList(recordedInteractive);
        List<SemanticId> recordedStaleKeys = toKeyList(recordedStale);
        List<SemanticId> recordedSemanticsKeys = toKeyList(recordedSemantics);
        boolean visibilityRecomputed = renderOdd && shortcutRegions.isRecomputed();
        List recordedShortcutRegions = renderOdd ? shortcutRegions.shortcutRegions() : List.of();
        boolean visibilityStale = renderOdd && shortcutRegions.hasStaleResults();
        // Set when any recorded list held more than 16 entries or the region results were stale;
        // for example, 20 interactive targets store 16 ids and mark the decision truncated.
        boolean truncated = isOverflowing(recordedInteractive)
                || isOverflowing(recordedStale)
                || isOverflowing(recordedSemantics)
                || visibilityStale;
        ShortcutDecision decision = new ShortcutDecision(frameTime, shortcutAuthority, semanticsUpdate,
                forcedUpdate, staleAuthority, retiringOwner, recordedInteractiveKeys, recordedStaleKeys,
                visibilityLive, recordedSemanticsKeys, truncated, visibilityRecomputed,
                recordedShortcutRegions);
        // The oldest decisions drop off the tail, so after each call the deque holds at most
        // MAX_HISTORY entries.
        history.addFirst(decision);
        while (history.size() > MAX_HISTORY) {
            history.removeLast();
        }
    }

    List<ShortcutDecision> snapshot() {
        return List.copyOf(history);
    }

    /** At most 16 target keys are recorded per list. */
    private static boolean isOverflowing(List<BaseControl> targets) {
        return targets.size() > 16;
    }

    private static List<SemanticId> toKeyList(List<BaseControl> targets) {
        ArrayList<SemanticId> keys = new ArrayList<>();
        for (BaseControl target : targets) {
            // Stops at 16 keys, the same limit that isOverflowing checks.
            if (keys.size() == 16) {
                break;
            }
            keys.add(target.semanticId());
        }
        return keys;
    }
}
