package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;

/**
 * One recorded shortcut decision of a frame, kept by {@link ShortcutHistory} for diagnostics.
 *
 * @param frameTime the frame's time
 * @param shortcutAuthority whether shortcuts were dispatched or the pointer was over the window
 * @param semanticsUpdate whether the frame updated semantics
 * @param forcedUpdate whether an update was forced
 * @param staleAuthority whether stale targets could be dispatched to
 * @param retiringOwner whether the pointer was over the window without a dispatch
 * @param interactiveKeys the recorded interactive targets (at most 16)
 * @param staleKeys the recorded stale targets (at most 16)
 * @param visibilityLive whether visibility was live
 * @param semanticsKeys the recorded semantics targets (at most 16)
 * @param truncated whether a target list was cut or the clip plan was stale
 * @param visibilityRecomputed whether the clip plan was recomputed
 * @param shortcutRegions the recorded shortcut regions
 */
record ShortcutDecision(long frameTime, boolean shortcutAuthority, boolean semanticsUpdate,
                        boolean forcedUpdate, boolean staleAuthority, boolean retiringOwner,
                        List<SemanticId> interactiveKeys, List<SemanticId> staleKeys,
                        boolean visibilityLive, List<SemanticId> semanticsKeys, boolean truncated,
                        boolean visibilityRecomputed, List<?> shortcutRegions) {
    ShortcutDecision {
        interactiveKeys = List.copyOf(interactiveKeys);
        staleKeys = List.copyOf(staleKeys);
        semanticsKeys = List.copyOf(semanticsKeys);
        shortcutRegions = List.copyOf(shortcutRegions);
    }
}
