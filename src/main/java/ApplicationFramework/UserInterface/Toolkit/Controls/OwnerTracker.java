/*
 * Records the owners drawn in the current frame and, on request, keeps that frame as an animated
 * leaving layer numbered by its owner's position. For each frame the caller clears and re-adds
 * owners, then commitFrame stores the frame and refreshes the owner snapshot; track accepts only
 * that exact frame. As a ValueProvider, advanceTo moves each layer along its curve and drops the
 * layers that are done. snapshotLayers exposes the layers as LeavingSurface values for rendering.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LeavingSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AnimationSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Tracks owners of the current frame and the animated layers left behind by them. */
final class OwnerTracker implements ValueProvider {
    /**
     * track refuses new layers once this many are pending.
     */
    private static final int MAX_TRACKED = 16;
    private final ArrayList<Object> owners = new ArrayList<>();
    /** Copied only when the owners actually change. */
    private List<Object> ownersSnapshot = List.of();
    private RenderSnapshot frame;
    private final ArrayList<TrackedAnimation> pending = new ArrayList<>();

    void clearOwners() {
        owners.clear();
    }

    void addOwner(Object owner) {
        Object ownerValue = Objects.requireNonNull(owner, "owner");
        owners.add(ownerValue);
    }

    /**
     * Must follow the owner calls for the frame, since track looks owners up in the snapshot taken
     * here; an equal owner list keeps the old snapshot.
     */
    void commitFrame(RenderSnapshot renderFrame) {
        frame = Objects.requireNonNull(renderFrame, "frame");
        if (!owners.equals(ownersSnapshot)) {
            ownersSnapshot = List.copyOf(owners);
        }
    }

    boolean track(Object owner, RenderSnapshot sourceFrame, AnimationSpec animationSpec, boolean finished, long frameTime) {
        // The frame is compared by identity, so a layer can only come from the most recently
        // committed frame.
        if (!animationSpec.isEnabled() || sourceFrame != frame || pending.size() >= MAX_TRACKED) {
            return false;
        }
        // Owners are found by equals; the first owner gets layer 1, so layer numbers start at one.
        int index = ownersSnapshot.indexOf(owner);
        if (index < 0) {
            return false;
        }
        // The stored layer is the frame with an empty leaving-surface list, so a tracked layer
        // does not carry earlier layers inside it.
        RenderSnapshot layer = sourceFrame.withLeavingSurfaces(List.of());
        TrackedAnimation trackedAnimation = new TrackedAnimation(layer, index + 1, animationSpec, finished, frameTime);
        pending.add(trackedAnimation);
        return true;
    }

    Outcome clearPending() {
        if (pending.isEmpty()) {
            return Outcome.NONE;
        }
        pending.clear();
        return Outcome.CHANGED;
    }

    /** What the tracked layers invalidate now: a repaint while any of them runs. */
    Outcome currentOutcome() {
        return pending.isEmpty() ? Outcome.NONE : Outcome.forInvalidation(InvalidationKind.PAINT);
    }

    /** What the end of the tracked layers invalidates: the repaint that removes them. */
    Outcome finalOutcome() {
        return pending.isEmpty() ? Outcome.NONE : Outcome.forInvalidation(InvalidationKind.PAINT);
    }

    /**
     * Removes the layers that were marked finished when tracked.
     */
    Outcome prune() {
        return pending.removeIf(FinishedPredicate.INSTANCE) ? Outcome.CHANGED : Outcome.NONE;
    }

    List<LeavingSurface> snapshotLayers() {
        if (pending.isEmpty()) {
            return List.of();
        }
        int layerCount = pending.size();
        ArrayList<LeavingSurface> surfaces = new ArrayList<>(layerCount);
        for (TrackedAnimation trackedAnimation : pending) {
            surfaces.add(new LeavingSurface(trackedAnimation.frame, trackedAnimation.layer,
                    trackedAnimation.progress));
        }
        return surfaces;
    }

    @Override
    public Outcome advanceTo(long timeMillis) {
        boolean changed = false;
        // Walks backward so that removing by index does not skip the next entry.
        for (int index = pending.size() - 1; index >= 0; index--) {
            TrackedAnimation trackedAnimation = pending.get(index);
            // A time before the start counts as zero elapsed.
            long elapsed = Math.max(0L, timeMillis - trackedAnimation.startTime);
            if (trackedAnimation.curve.isDone(elapsed)) {
                pending.remove(index);
                changed = true;
                continue;
            }
            float nextProgress = trackedAnimation.curve.valueAt(elapsed);
            if (nextProgress != trackedAnimation.progress) {
                trackedAnimation.progress = nextProgress;
                changed = true;
            }
        }
        return changed ? Outcome.CHANGED : Outcome.NONE;
    }

    @Override
    public boolean needsFrame() {
        return !pending.isEmpty();
    }

    /**
     * Settling discards every pending layer at once and reports CHANGED only if there were any.
     */
    @Override
    public Outcome currentValue() {
        return clearPending();
    }
}
