/*
 * Holds one animated float. retarget starts a new leg from whatever value is currently shown,
 * advance recomputes that value from a clock reading, and finish or reset snap it to a value at
 * once.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;

/**
 * Eases one float from the current value to a new target.
 */
final class FloatTransition {
  private EasingCurve easing;

  private float from;

  private float to;

  private float current;

  private long startTime;

  private long duration;

  FloatTransition(float from, long duration, EasingCurve easing) {
    this.easing = easing;
    this.from = from;
    this.to = from;
    this.current = from;
    this.duration = duration;
  }

  void retarget(float to, long duration, long startTime) {
    this.from = current;
    this.to = to;
    this.duration = duration;
    this.startTime = startTime;
  }

  void retargetWithEasing(float to, long duration, EasingCurve easing, long startTime) {
    this.easing = easing;
    retarget(to, duration, startTime);
  }

  void advance(long now) {
    // Progress is the elapsed time divided by the duration, clamped to 0..1. For example, start
    // 1000, duration 200 and now 1100 give 0.5, and a clock reading before startTime gives 0.
    float progress = (float) Math.min(1.0, Math.max(0L, now - startTime) / (double) duration);
    float eased = easing.ease(progress);
    // Snapping to exactly `to` at the end lets isAnimating, which uses exact equality, turn false.
    current = progress >= 1.0F ? to : from + (to - from) * eased;
  }

  boolean isAnimating() {
    return current != to;
  }

  void finish() {
    current = to;
    from = to;
  }

  void reset(float value) {
    from = value;
    to = value;
    current = value;
  }

  float getCurrent() {
    return current;
  }
}
