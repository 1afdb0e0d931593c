package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.RailStyle;
import java.util.concurrent.TimeUnit;

/**
 * Models press depth with an animated press and a delayed release. Times are read on the window's
 * millisecond clock; the style's nanosecond durations are converted to it.
 */
public final class PressState {
  public static final long releaseDelay =
    RailStyle.DEFAULT.getReleaseDelay();
  public static final long releaseDuration =
    RailStyle.DEFAULT.getReleaseDuration();
  /** Marks a pointer coordinate that was not supplied. */
  public static final long UNSET =
    Long.MIN_VALUE;
  /** Current press depth. */
  private float value;
  private float target;
  private boolean active;
  private long startTime;
  private float startValue;
  private long durationMillis;
  private EasingCurve easing = EasingCurve.DEFAULT;
  private long startedAt;
  private long lastFrame;
  private RailStyle timing = RailStyle.DEFAULT;

  /** Whether the pointer is currently held. */
  private boolean pressed;
  private boolean releasePending;
  private long pressedAt;
  private boolean hasX, hasY;
  private long lastX, lastY;

  /**
   * Starts a new press.
   */
  public boolean onPress(long time) {
    return startPress(time, timing.restartsPress());
  }

  public void setTiming(RailStyle value) {
    timing = value;
  }

  private boolean startPress(long time, boolean force) {
    final boolean atTarget = target == 1f;
    if (atTarget && !force)
      return false;
    // startedAt is set only when a press begins from rest, so the release interval counts from the
    // first press of a sequence.
    if (!atTarget && value == 0f)
      startedAt = time;
    target = 1f;
    // A press while the pointer is not held schedules the release at once.
    releasePending = !pressed;
    pressedAt = time;
    long duration = TimeUnit.NANOSECONDS.toMillis(timing.getPressDuration());
    // Zero duration, or a value already at full depth, jumps to 1; the result says whether the
    // value or the animation state changed.
    if (duration == 0L || value == 1f) {
      boolean changed = value != 1f || active;
      value = 1f;
      active = false;
      return changed;
    }
    // A forced restart that is already at target moves pressedAt but keeps the running animation.
    if (!atTarget)
      startAnimation(duration, timing.getEasing(), time);
    return false;
  }

  /**
   * Restarts the press after the pointer moved on either axis.
   */
  public boolean updatePosition(long x, long y, long time) {
    // The first coordinate supplied on an axis is only recorded, not counted as a move; UNSET
    // leaves that axis alone.
    final boolean movedX = hasX && x != Long.MIN_VALUE && x != lastX;
    final boolean movedY = hasY && y != Long.MIN_VALUE && y != lastY;
    if (x != Long.MIN_VALUE) {
      hasX = true;
      lastX = x;
    }
    if (y != Long.MIN_VALUE) {
      hasY = true;
      lastY = y;
    }
    return (movedX || movedY) && startPress(time, true);
  }

  /**
   * Records whether the pointer is held and whether a release is pending.
   */
  public void setPressed(boolean isPressed, long time) {
    if (pressed == isPressed)
      return;
    pressed = isPressed;
    final boolean atTarget = target == 1f;
    // A release is pending only when the pointer lets go while the press target is full depth.
    releasePending = !pressed && atTarget;
    if (timing.restartsPress())
      pressedAt = time;
    else if (!pressed)
      lastFrame = time;
  }

  public boolean isReleasePending() {
    return releasePending;
  }

  /**
   * Begins the release only after the theme-provided delay.
   */
  public boolean release(long time, boolean animate) {
    if (!releasePending)
      return false;
    if (time < releaseTime())
      return false;
    releasePending = false;
    target = 0f;
    if (!animate) {
      value = 0f;
      active = false;
      return true;
    }
    startAnimation(TimeUnit.NANOSECONDS.toMillis(timing.getReleaseDuration()), timing.getEasing(), time);
    return false;
  }

  /**
   * Returns the earliest release time, rounded up to a whole number of
   * intervals after the press started when an interval is set.
   */
  private long releaseTime() {
    final long delay = TimeUnit.NANOSECONDS.toMillis(timing.getReleaseDelay());
    final long earliest = pressedAt + delay;
    final long interval = TimeUnit.NANOSECONDS.toMillis(timing.getReleaseInterval());
    if (interval <= 0L)
      return earliest;
    // Example: startedAt 0, pressedAt 100, delay 50, interval 40 and lastFrame 0 give earliest
    // 150, which rounds up to 4 intervals, so the release is at 160.
    final long earliestFrame = Math.max(earliest, lastFrame);
    final long elapsed = Math.max(0L, earliestFrame - startedAt);
    final long cycles = Math.ceilDiv(elapsed, interval);
    return startedAt + cycles * interval;
  }

  private void startAnimation(long duration, EasingCurve curve, long time) {
    active = true;
    startTime = time;
    startValue = value;
    durationMillis = duration;
    easing = curve;
  }

  public void animate(long time) {
    if (!active)
      return;
    // Times before startTime give progress 0; progress is capped at 1, which ends the transition.
    float progress =
      (float)Math.min(1,
        (double)Math.max(0L, time - startTime) / durationMillis);
    if (progress >= 1f) {
      finishTransition();
      return;
    }
    float eased = easing.apply(progress);
    value = startValue + (target - startValue) * eased;
  }

  public boolean isTransitioning() { return active; }

  public void finishTransition() {
    if (!active)
      return;
    active = false;
    value = target;
  }

  public void reset() {
    value = 0f;
    target = 0f;
    active = false;
    pressed = false;
    releasePending = false;
    hasX = hasY = false;
  }

  public float getValue() { return value; }

  /** Press depth, read as the rail's scale or opacity. */
  public float scale() { return value; }
  public float opacity() { return value; }

  public void applyStyle(RailStyle value) { setTiming(value); }
  public void setMode(RailStyle value) { setTiming(value); }

  /** Records whether the pointer is held; callers use several names. */
  public void update(boolean isPressed, long time) { setPressed(isPressed, time); }
  public void setActive(boolean isPressed, long time) { setPressed(isPressed, time); }

  public boolean pulse(long time) { return onPress(time); }

  /** Pointer or first-slot coordinates; a change restarts the press. */
  public boolean update(long x, long y, long time) { return updatePosition(x, y, time); }
  public boolean start(long x, long y, long time) { return updatePosition(x, y, time); }
  public boolean trackOffsets(int x, int y, long time) { return updatePosition(x, y, time); }

  /**
   * One frame: begins a due release, then moves the depth.
   *
   * @return whether the depth or the animation state changed
   */
  public boolean tick(long time, boolean animate) {
    final float before = value;
    final boolean wasActive = active;
    final boolean released = release(time, animate);
    animate(time);
    return released || value != before || active != wasActive;
  }
  public boolean onTick(long time, boolean animate) { return tick(time, animate); }
  public boolean advance(long time, boolean animate) { return tick(time, animate); }
  public boolean advance(long time) { return tick(time, true); }

  /** Starts a release whose delay has run out. */
  public boolean start(long time) { return release(time, true); }

  public void resume(long time) { animate(time); }
  public void seek(long time) { animate(time); }
  public void advanceTo(long time) { animate(time); }

  public boolean isAnimating() { return isTransitioning(); }
  public boolean isRunning() { return isTransitioning(); }
  public boolean isDirty() { return isTransitioning(); }
  /** A release waits on its delay, so a frame is still wanted. */
  public boolean needsFrame() { return isReleasePending(); }
  public boolean needsCadence() { return isReleasePending(); }
  public boolean isPending() { return isReleasePending(); }

  /** Whether the depth is still moving or a release is still due. */
  public boolean isBusy() { return isTransitioning() || isReleasePending(); }
  /** Drops any press or drag in progress. */
  public void resetDrag() { reset(); }
  public void finish() { finishTransition(); }
  public void cancel() { reset(); }
}
