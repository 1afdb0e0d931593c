/*
 * Expand or collapse motion driven by elapsed time over a fixed duration of 500 units. start
 * zeroes elapsed, advance clamps now minus startTime into 0 to duration, and the getters derive an
 * offset and a rotation from elapsed. The results are negated when collapsing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;

/** Expand and collapse motion: an offset bump followed by a half turn. */
final class DisclosureAnimator
{
	static final long offsetStart = 230L, offsetSpan = 38L, rotateStart = 270L, rotateSpan = 150L;
	static final long retractStart = 300L, retractSpan = 200L, duration = 500L;
	static final int offsetDistance = 17;
	private static final float rotationAngle = 180f;
	private static final EasingCurve easing = new EasingCurve(0.2f, 0f, 0f, 1f);
	private boolean expanding;
	private long startTime;
	/**
	 * Starting at duration means a fresh or reset animator is not running, and both getters return
	 * zero.
	 */
	private long elapsed = duration;
	void start(boolean expanding, long startTime) { this.expanding = expanding; this.startTime = startTime; elapsed = 0L; }
	void advance(long now) { if (!isRunning()) return; elapsed = Math.min(duration, Math.max(0L, now - startTime)); }
	boolean isRunning() { return elapsed < duration; }
	boolean isRotating() { return isRunning() && elapsed >= rotateStart && elapsed < rotateStart + rotateSpan; }
	void reset() { elapsed = duration; }

	float getRotation()
	{
		if (!isRunning()) return 0f;
		// Before rotateStart the progress input is clamped to zero, so the half turn only begins
		// at 270.
		float progress = Interpolator.progress(Math.max(0L, elapsed - rotateStart), rotateSpan);
		float angle = rotationAngle * easing.apply(progress);
		return expanding ? angle : -angle;
	}

	int getOffset()
	{
		if (!isRunning() || elapsed < offsetStart) return 0;
		float growth = Interpolator.progress(elapsed - offsetStart, offsetSpan);
		float profile = EasingCurve.STANDARD.apply(growth);
		// The offset is the eased growth times one minus the eased retract progress, so it falls
		// back toward zero once retract starts at 300.
		float retractProgress = Interpolator.progress(Math.max(0L, elapsed - retractStart), retractSpan);
		int value = Math.round(offsetDistance * profile * (1f - easing.apply(retractProgress)));
		return expanding ? value : -value;
	}
}
