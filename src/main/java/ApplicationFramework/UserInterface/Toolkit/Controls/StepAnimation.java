/*
 * Moves progress through a fixed number of equal steps over a duration: start resets it, advanceTo
 * picks the step for the elapsed time, and currentValue jumps straight to the end.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Presents a bounded number of aggregate transitions across a fixed duration.
 */
final class StepAnimation implements ValueProvider {
    private static final float FULL_PROGRESS = 1.0F;

    private long startTime;
    private int duration;
    private int stepCount = 1;
    /**
     * Because it starts equal to stepCount, a new instance counts as finished until start is
     * called.
     */
    private int currentStep = stepCount;

    void start(long startTimeMillis, int durationMillis, int steps) {
        startTime = startTimeMillis;
        duration = durationMillis;
        stepCount = Math.max(1, steps);
        currentStep = 0;
    }

    float progress() {
        if (currentStep >= stepCount) {
            return FULL_PROGRESS;
        }
        return (float) currentStep / (float) stepCount;
    }

    @Override
    public Outcome advanceTo(long timeMillis) {
        if (currentStep >= stepCount) {
            return Outcome.NONE;
        }
        long elapsed = Math.max(0L, timeMillis - startTime);
        // Reaching the duration forces the last step, which also handles a zero duration without
        // dividing by it; otherwise 150 ms into 300 ms with 3 steps gives 150*3/300 = 1, a
        // progress of 1/3.
        int nextStep = elapsed >= duration ? stepCount : (int) (elapsed * stepCount / duration);
        if (nextStep == currentStep) {
            return Outcome.NONE;
        }
        currentStep = nextStep;
        return Outcome.CHANGED;
    }

    @Override
    public boolean needsFrame() {
        return currentStep < stepCount;
    }

    @Override
    public Outcome currentValue() {
        if (currentStep >= stepCount) {
            return Outcome.NONE;
        }
        currentStep = stepCount;
        return Outcome.CHANGED;
    }
}
