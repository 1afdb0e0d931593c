/*
 * Tracks one cross-fade between an outgoing and an incoming key, driven by start, advance and
 * reset with caller-supplied times. The incoming key fades in over fadeDuration and scales along
 * an easing curve over totalDuration. The outgoing key fades out from its captured alpha and holds
 * its captured scale. Every other key reads alpha and scale 1.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;

/**
 * Fade and scale transition state between an outgoing and an incoming key.
 */
final class CellTransition {

    static final long fadeDuration = 75L;
    static final long totalDuration = 167L;
    private static final EasingCurve black = new EasingCurve(0f, 0f, 0f, 1f);

    private boolean hasOutgoing;
    private long outgoingKey;
    private boolean hasIncoming;
    private long incomingKey;
    private long startTime;
    /**
     * An elapsed time equal to totalDuration means idle, so a new instance is not running.
     */
    private long elapsed = totalDuration;
    private float outgoingAlpha = 1f;
    private float outgoingScale = 1f;

    void start(boolean transition, long outgoing, long incoming, long time) {
        // If a transition is still running and its incoming key is now leaving, its current alpha
        // and scale are captured. The fade-out then continues from where the fade-in stopped
        // instead of jumping to 1.
        final boolean wasActive = this.isRunning() && this.hasIncoming
                && this.incomingKey == outgoing;
        this.outgoingAlpha = wasActive ? this.alphaFor(outgoing) : 1f;
        this.outgoingScale = wasActive ? this.scaleFor(outgoing) : 1f;
        // With transition off, or the same key on both sides, only the incoming animation runs.
        this.hasOutgoing = transition && outgoing != incoming;
        this.outgoingKey = outgoing;
        this.hasIncoming = true;
        this.incomingKey = incoming;
        this.startTime = time;
        this.elapsed = 0L;
    }

    void advance(long now) {
        if (!this.isRunning()) {
            return;
        }
        // Clamped to 0..totalDuration, so a clock running backwards cannot rewind the transition.
        // Reaching 167 ends the running state for good.
        this.elapsed = Math.min(totalDuration, Math.max(0L, now - this.startTime));
    }

    boolean isRunning() {
        return this.elapsed < totalDuration;
    }

    void reset() {
        this.elapsed = totalDuration;
        this.hasOutgoing = false;
        this.hasIncoming = false;
    }

    boolean isFadingOut(long key) {
        // True only during the first fadeDuration (75) of the run; the outgoing key's alpha has
        // reached its end by then.
        return this.isRunning() && this.hasOutgoing && key == this.outgoingKey
                && this.elapsed < fadeDuration;
    }

    float alphaFor(long key) {
        if (!this.isRunning()) {
            return 1f;
        }
        final float progress = Interpolator.progress(this.elapsed, fadeDuration);
        // The incoming key is checked first, so its fade-in wins over any outgoing match.
        if (this.hasIncoming && key == this.incomingKey) {
            return progress;
        }
        if (this.hasOutgoing && key == this.outgoingKey) {
            return this.outgoingAlpha * (1f - progress);
        }
        return 1f;
    }

    float scaleFor(long key) {
        if (this.isRunning() && this.hasOutgoing && key == this.outgoingKey) {
            return this.outgoingScale;
        }
        if (this.isRunning() && this.hasIncoming && key == this.incomingKey) {
            // Scale eases over the whole 167 span while alpha uses only 75, so the incoming key is
            // fully opaque before its scale settles.
            final float progress = Interpolator.progress(this.elapsed, totalDuration);
            return CellTransition.black.evaluate(progress);
        }
        return 1f;
    }
}
