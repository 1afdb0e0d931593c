/*
 * Holds one tracked leaving layer: its frame, layer number, curve, finished flag and start time,
 * all fixed at construction, plus a mutable progress.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AnimationSpec;

final class TrackedAnimation {
    final RenderSnapshot frame;
    final int layer;
    final AnimationSpec curve;
    final boolean finished;
    final long startTime;
    /**
     * Stays 1.0 until OwnerTracker.advanceTo writes the curve's value.
     */
    float progress = 1.0F;

    TrackedAnimation(RenderSnapshot frame, int layer, AnimationSpec curve, boolean finished, long startTime) {
        this.frame = frame;
        this.layer = layer;
        this.curve = curve;
        this.finished = finished;
        this.startTime = startTime;
    }
}
