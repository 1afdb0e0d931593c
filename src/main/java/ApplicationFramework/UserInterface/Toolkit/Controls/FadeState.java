/*
 * Turns requested visible or hidden changes into two eased value animations that start only after
 * a delay chosen by direction. setTarget records the requested state and when it was asked for;
 * advance, called each frame, waits out that delay, then commits the state and retargets both
 * animations, and update moves their current values. The applied state is kept apart from the
 * requested one, so a request that returns to the applied state before its delay runs out cancels
 * the change. Most remaining public methods are alias names for these calls.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.RailStyle;
import java.util.concurrent.TimeUnit;

/**
 * A delayed show/hide transition driving two value animations. Times are read on the window's
 * millisecond clock; the style's nanosecond delays and durations are converted to it.
 */
public final class FadeState {
  /**
   * These constants hold the default style's raw values; advance reads the current style again and
   * converts its values to milliseconds instead.
   */
  public static final long showDelay =
    RailStyle.DEFAULT.getShowDelay();
  public static final long hideDelay =
    RailStyle.DEFAULT.getHideDelay();
  public static final long fadeDuration =
    RailStyle.DEFAULT.getFadeDuration();
  public static final long secondaryDuration =
    RailStyle.DEFAULT.getSecondaryDuration();
  public static final EasingCurve easing =
    RailStyle.DEFAULT.getFadeEasing();
  private final FloatTransition fadeAnimation =
    new FloatTransition(0f, fadeDuration, easing);
  private final FloatTransition secondaryAnimation =
    new FloatTransition(0f, secondaryDuration, EasingCurve.DEFAULT);
  private RailStyle timing = RailStyle.DEFAULT;
  /**
   * targetState is the requested state, changedAt the time of its last change, and pending means
   * it differs from the applied lastState and its animation has not yet started.
   */
  private boolean targetState;
  private long changedAt;
  private boolean pending;
  private boolean lastState;

  /**
   * Records a new target state and whether it still has to be applied.
   */
  public boolean setTarget(boolean visible, long time) {
    // Repeating the current request keeps the original changedAt, so calling this every frame does
    // not keep pushing the delay back.
    if (targetState == visible)
      return pending;
    targetState = visible;
    changedAt = time;
    // Shown, then hide, then show again before the hide delay passes: the second call finds
    // targetState equal to lastState and clears pending, so no animation runs.
    pending = targetState != lastState;
    return pending;
  }

  public void setTiming(RailStyle value) {
    timing = value;
  }

  public boolean isTarget() { return targetState; }
  public boolean hasPending() { return pending; }

  /**
   * Starts the scheduled appear or disappear animation once its delay elapsed.
   */
  public boolean advance(long time, boolean animate) {
    if (!pending)
      return false;
    // Showing waits the show delay, hiding the hide delay; a delay of 500,000,000 ns converts to
    // 500, so with changedAt 1000 a call at 1400 returns false and a call at 1500 proceeds.
    long fadeDelay = TimeUnit.NANOSECONDS.toMillis(targetState ?
      timing.getShowDelay() : timing.getHideDelay());
    if (time - changedAt < fadeDelay)
      return false;
    // The state is committed before the animations are retargeted, so a later setTarget compares
    // against the newly applied state.
    pending = false;
    lastState = targetState;
    // The value handed to both transitions is 1 when showing and 0 when hiding.
    float start = lastState ? 1f : 0f;
    long durationMillis = TimeUnit.NANOSECONDS.toMillis(timing.getFadeDuration());
    EasingCurve fadeCurve =
      timing.getFadeEasing();
    fadeAnimation.retargetWithEasing(start, durationMillis,
      fadeCurve, time);
    long secondaryMillis = TimeUnit.NANOSECONDS.toMillis(timing.getSecondaryDuration());
    secondaryAnimation.retarget(start, secondaryMillis, time);
    // Without animation both transitions jump to their end, yet the method still reports that a
    // change was applied.
    if (!animate)
      finish();
    return true;
  }

  /**
   * Advances both value transitions together.
   */
  public void update(long time) {
    fadeAnimation.advance(time);
    secondaryAnimation.advance(time);
  }

  public boolean isAnimating() {
    return fadeAnimation.isAnimating()
      || secondaryAnimation.isAnimating();
  }

  public void finish() {
    fadeAnimation.finish();
    secondaryAnimation.finish();
  }

  /**
   * Returns to hidden with both values at 0 and any waiting request dropped; the timing style is
   * kept.
   */
  public void reset() {
    targetState = false;
    pending = false;
    lastState = false;
    fadeAnimation.reset(0f);
    secondaryAnimation.reset(0f);
  }

  /**
   * Reports the applied state, which lags the target until advance commits it.
   */
  public boolean isShown() { return lastState; }
  /** Aliases of isShown used by the rail callers. */
  public boolean isExpanded() { return isShown(); }
  public boolean isActive() { return isShown(); }
  public boolean isPressed() { return isShown(); }
  public boolean isDirty() { return hasPending(); }
  public boolean isRunning() { return isAnimating(); }
  /** Whether frames are still needed: a pending change or a running transition. */
  public boolean needsCadence() { return pending || isAnimating(); }
  public void applyStyle(RailStyle value) { setTiming(value); }
  public boolean onTick(long time, boolean animate) { return advance(time, animate); }
  public void resume(long time) { update(time); }
  public void seek(long time) { update(time); }
  public float getInValue() { return getFadeValue(); }
  public void setMode(RailStyle value) { setTiming(value); }
  public boolean tick(long time, boolean animate) { return advance(time, animate); }
  public void start(long time) { update(time); }
  public void advanceTo(long time) { update(time); }
  public boolean needsFrame() { return needsCadence(); }
  public boolean isPending() { return hasPending(); }
  public void cancel() { reset(); }
  public float getOutValue() { return getSecondaryValue(); }
  public float getFadeValue() {
    return fadeAnimation.getCurrent();
  }
  public float getSecondaryValue() {
    return secondaryAnimation.getCurrent();
  }
}
