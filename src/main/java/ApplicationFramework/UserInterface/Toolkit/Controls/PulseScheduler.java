package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Atmosphere;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The animation pulse of a window: schedules pulse steps, keeps the pulse
 * participant registries, and cleans them up for a detached control.
 */
final class PulseScheduler {
    final WindowContent window;

    PulseScheduler(WindowContent owner) {
        window = owner;
    }

    /**
     * Schedules one pulse step.
     */
    UiFuture<Long> startPulse() {
        // Each call creates a fresh step bound to this scheduler.
        PulseStep step = new PulseStep(this);
        return window.inputDispatcher.schedule("window-content.animation-pulse", step);
    }

    /**
     * Restarts the window's atmosphere animation from the theme at the current instant and
     * registers it again with the window's frames while it is active.
     */
    void pulse() {
        window.removePendingItem(window.errorLog);
        Atmosphere atmosphere = window.theme.getTokens().get(ThemeTokens.atmosphere);
        long instant = window.environment.now();
        window.errorLog.start(atmosphere, window.enabled, instant);
        // The animation is registered again only while it is active, so a stopped one is not
        // registered again.
        if (window.errorLog.isActive()) {
            window.addPendingItem(window.errorLog);
        }
    }

    /**
     * Adds one participant to an identity registry and its capture-order pulse list.
     *
     * @return true when added, false when already registered
     */
    static <Participant> boolean addParticipant(ArrayList<Participant> ordered,
                                                Set<Participant> membership,
                                                Participant participant) {
        // Null is rejected before either view changes. Membership alone decides duplicates, so the
        // ordered list holds each participant once.
        Object checked = Objects.requireNonNull(participant, "participant");
        if (membership.contains(checked)) {
            return false;
        }
        membership.add(participant);
        ordered.add(participant);
        return true;
    }

    /**
     * Removes one participant from both registry views.
     */
    static <Participant> void removeParticipant(ArrayList<Participant> ordered,
                                                Set<Participant> membership,
                                                Participant participant) {
        Object checked = Objects.requireNonNull(participant, "participant");
        if (!membership.remove(checked)) {
            return;
        }
        // The ordered list is searched by identity. If membership held the participant but the
        // list does not, membership has already changed when the exception is thrown.
        for (int index = 0; index < ordered.size(); index++) {
            if (ordered.get(index) == checked) {
                ordered.remove(index);
                return;
            }
        }
        throw new IllegalStateException("pulse participant identity membership is inconsistent");
    }

    void onControlRemoved(BaseControl detached) {
        // Iterate over copies, since matching participants are removed on the way.
        for (ValueProvider value : List.copyOf(window.frameListenerList)) {
            if (value instanceof BaseControl valueSource
                    && detached.isAncestorOrSelfOf(valueSource)) {
                removeParticipant(window.frameListenerList, window.attachedChildSet, value);
            }
        }
        for (TimedValueProvider listener : List.copyOf(window.idleListenerList)) {
            if (listener instanceof BaseControl listenerSource
                    && detached.isAncestorOrSelfOf(listenerSource)) {
                removeParticipant(window.idleListenerList, window.identityListeners, listener);
            }
        }
        // Detaching the root clears all four registries, including participants that are not
        // controls.
        if (detached == window.root) {
            window.frameListenerList.clear();
            window.attachedChildSet.clear();
            window.idleListenerList.clear();
            window.identityListeners.clear();
        }
        // Layout is updated on every removal, whether or not any participant matched.
        window.updateLayout();
    }

}
