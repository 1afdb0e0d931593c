package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Atmosphere;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

import java.util.List;

/**
 * Time-driven animation of gradient blobs that orbit inside the painted bounds.
 *
 * <p>Progress advances in steps of the style's frame interval; a repaint is requested only when the step changes.</p>
 */
final class SpinnerAnimation implements ValueProvider {
    private Atmosphere style = Atmosphere.DEFAULT;
    private boolean active;
    private boolean running = true;

    private boolean paused;
    private long startTime;
    /**
     * Last elapsed time snapped down to a whole frame interval; resuming and unpausing rebase on
     * it so the phase continues where it stopped.
     */
    private long frameOffset;

    /** Sets the style and restarts the phase; the animation is active only when enabled and the style has layers. */
    void start(Atmosphere atmosphere, boolean enabled, long now) {
        this.style = atmosphere;
        List<LayoutSettings> layers = atmosphere.layers();
        active = enabled && !layers.isEmpty();
        startTime = now;
        frameOffset = 0;
    }

    /**
     * Sets the running state. Returns whether the value changed.
     * Resuming rebases the start time so the phase does not jump.
     */
    boolean setRunning(boolean run, long now) {
        if (running == run) {
            return false;
        }
        running = run;
        if (running) {
            // Backdating the start by frameOffset makes the elapsed time pick up at the frozen
            // step; with now 5000 and frameOffset 480 the start becomes 4520.
            startTime = now - frameOffset;
        }
        return true;
    }

    /** Updates the paused state; unpausing rebases the start time like resuming does. */
    void setPaused(boolean pause, long now) {
        if (paused == pause) {
            return;
        }
        paused = pause;
        if (!paused) {
            startTime = now - frameOffset;
        }
    }

    /** A pointer press holds the animation still until its release; same as setPaused. */
    void mark(boolean pressed, long now) {
        setPaused(pressed, now);
    }

    /**
     * Records the pointer state: a press stops the animation and a release runs it again.
     * Returns whether the running state changed.
     */
    boolean record(boolean down, long now) {
        return setRunning(!down, now);
    }

    /** Whether the animation has ended: it is no longer active. */
    boolean isComplete() {
        return !active;
    }

    /** Whether there is a phase left to paint: the animation is active. */
    boolean hasEntries() {
        return active;
    }

    /** Stops the animation when its window deactivates; same as currentValue. */
    Outcome flush() {
        return currentValue();
    }

    @Override
    public Outcome advanceTo(long now) {
        if (!active || !running || paused) {
            return Outcome.NONE;
        }
        int duration = style.frameInterval();
        // A clock reading earlier than the start counts as zero elapsed time, never as a negative
        // phase.
        long elapsed = Math.max(0L, now - startTime);
        // Floors to a whole frame interval: interval 16 and elapsed 50 give 48. The interval must
        // be positive, since integer division by zero throws.
        long offset = elapsed / duration * duration;
        // Same step as last time, so no repaint is requested.
        if (offset == frameOffset) {
            return Outcome.NONE;
        }
        frameOffset = offset;
        return Outcome.REDRAW;
    }

    @Override
    public boolean needsFrame() {
        return active && running;
    }

    boolean isActive() {
        return active;
    }

    /** Stops the animation; requests a repaint if it was active. */
    @Override
    public Outcome currentValue() {
        // Deactivates; only the first call after an active period requests a repaint.
        boolean wasActive = active;
        active = false;
        return wasActive ? Outcome.REDRAW : Outcome.NONE;
    }

    /** Paints the current phase clipped to the given bounds while the animation is active. */
    void draw(PaintContext2 c, Rect bounds, int totalHeight, int diameter, boolean reducedMotion) {
        if (!active || bounds.isEmpty() || diameter <= 0 || totalHeight <= 0) {
            return;
        }
        long duration = style.period();
        // Position within one period as an angle; period 2000 and offset 500 give a quarter turn.
        // The period must be non-zero.
        double angle = Math.TAU * (frameOffset % duration) / duration;
        // reducedIntensity is a percentage, so 40 scales every alpha to 0.4.
        double intensity = reducedMotion ? (double)style.reducedIntensity() / 100.0D : 1.0D;
        // Every pushClip here is matched by the popClip after the loop.
        c.pushClip(bounds);
        for (LayoutSettings layer : style.layers()) {
            double layerAngle = angle + Math.toRadians(layer.phaseDegrees());
            double cos = Math.cos(layerAngle);
            double sin = Math.sin(layerAngle);
            // Layer positions are percentages: centerX 50, orbitX 10 and cos 1 give 60% of
            // totalHeight.
            double centerX = totalHeight * (layer.centerX() + layer.orbitX() * cos) / 100.0D;
            double centerY = diameter * (layer.centerY() + layer.orbitY() * sin) / 100.0D;
            double blobRadius = Math.max(totalHeight, diameter) * layer.radius() / 100.0D;
            // At least one pixel, so a very small radius still yields a non-empty rectangle.
            int blobDiameter = Math.max(1, (int)Math.round(blobRadius * 2.0D));
            int left = (int)Math.round(centerX - blobRadius);
            int top = (int)Math.round(centerY - blobRadius);
            Rect blobBounds = new Rect(left, top, blobDiameter, blobDiameter);
            // Pulse is a percentage swing following sin; pulse 20 at sin 1 gives 1.2.
            double pulse = 1.0D + layer.pulse() * sin / 100.0D;
            double fade = intensity * pulse;
            Gradient g = layer.gradient();
            ArgbColor start = g.center(), middle = g.middle(), end = g.edge();
            ArgbColor startFaded = fadeColor(start, fade);
            ArgbColor middleFaded = fadeColor(middle, fade);
            ArgbColor endFaded = fadeColor(end, fade);
            int middleStop = g.middleStop();
            c.fillGradient(blobBounds, new Gradient(startFaded, middleFaded, endFaded, middleStop));
        }
        c.popClip();
    }

    private static ArgbColor fadeColor(ArgbColor color, double fade) {
        // Capped at 255 because the pulse can push the factor above 1: alpha 230 times 1.2 is 276,
        // stored as 255.
        int scaled = Math.min(255, (int)Math.round(color.alpha() * fade));
        return ColorMath2.withAlpha(color, scaled);
    }
}
