/*
 * Runs one animation pulse at a single instant. The step advances each frame participant
 * registered on the window, then each idle participant, then ticks the tooltips and the focus
 * tracker, and combines every returned Outcome. Participants are dropped from their registry once
 * they stop asking for frames or once they throw. Failures are merged, the window layout is
 * updated, and then the merged failure is rethrown.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.List;
import java.util.Objects;

/**
 * One animation pulse step: advances the registered pulse participants, the
 * fault log and the focus tracker at the current instant.
 */
final class PulseStep extends DelegatingBase {
    final PulseScheduler owner;

    PulseStep(PulseScheduler owner) {
        super();
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    public Outcome effectKind() {
        // One instant is read and shared by every participant and tick in this step.
        long instant = owner.window.environment.now();
        Outcome outcome = Outcome.NONE;
        Throwable failure = null;
        if (!owner.window.frameListenerList.isEmpty()) {
            // A copy is iterated because removeParticipant changes the live list during the loop.
            for (ValueProvider value : List.copyOf(owner.window.frameListenerList)) {
                // A participant removed by an earlier participant's callback in this step is
                // skipped.
                if (!owner.window.attachedChildSet.contains(value)) {
                    continue;
                }
                try {
                    if (!value.needsFrame() || !owner.window.attachedChildSet.contains(value)) {
                        PulseScheduler.removeParticipant(
                                owner.window.frameListenerList,
                                owner.window.attachedChildSet,
                                value);
                        continue;
                    }
                    outcome = outcome.combine(value.advanceTo(instant));
                    // Membership is checked again because advanceTo may already have unregistered
                    // the participant; otherwise a participant that no longer needs frames is
                    // dropped after its final advance.
                    if (owner.window.attachedChildSet.contains(value) && !value.needsFrame()) {
                        PulseScheduler.removeParticipant(
                                owner.window.frameListenerList,
                                owner.window.attachedChildSet,
                                value);
                    }
                } catch (Throwable listenerFailure) {
                    PulseScheduler.removeParticipant(
                            owner.window.frameListenerList,
                            owner.window.attachedChildSet,
                            value);
                    failure = Host.mergeFailure(failure, listenerFailure);
                }
            }
        }
        if (!owner.window.idleListenerList.isEmpty()) {
            // Idle participants follow the same drop-when-not-ready and drop-on-failure rules
            // against their own registry.
            for (TimedValueProvider listener : List.copyOf(owner.window.idleListenerList)) {
                if (!owner.window.identityListeners.contains(listener)) {
                    continue;
                }
                try {
                    if (!listener.isReady() || !owner.window.identityListeners.contains(listener)) {
                        PulseScheduler.removeParticipant(
                                owner.window.idleListenerList,
                                owner.window.identityListeners,
                                listener);
                        continue;
                    }
                    outcome = outcome.combine(listener.valueAt(instant));
                    if (owner.window.identityListeners.contains(listener) && !listener.isReady()) {
                        PulseScheduler.removeParticipant(
                                owner.window.idleListenerList,
                                owner.window.identityListeners,
                                listener);
                    }
                } catch (Throwable listenerFailure) {
                    PulseScheduler.removeParticipant(
                            owner.window.idleListenerList,
                            owner.window.identityListeners,
                            listener);
                    failure = Host.mergeFailure(failure, listenerFailure);
                }
            }
        }
        // Failures are collected and rethrown after the layout update.
        try {
            // The tooltip timer is ticked at the pointer position the focus manager last saw.
            outcome = outcome.combine(owner.window.tooltips.onTick(instant, owner.window.focusManager.lastX, owner.window.focusManager.lastY));
        } catch (Throwable scanFailure) {
            failure = Host.mergeFailure(failure, scanFailure);
        }
        // The focus tracker is ticked even if the tooltip tick failed.
        try {
            outcome = outcome.combine(owner.window.focusTracker.tick(instant));
        } catch (Throwable failureFailure) {
            failure = Host.mergeFailure(failure, failureFailure);
        }
        // The layout is updated even when a failure was caught, and before the failure is
        // rethrown.
        owner.window.updateLayout();
        // A null failure means nothing failed, and the combined outcome is returned.
        Host.rethrowUnchecked(failure);
        return outcome;
    }

    @Override
    public boolean isTransient() {
        return true;
    }
}
