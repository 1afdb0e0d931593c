package ElraTix;

/** Notified as an update or recovery reaches each named step. */
interface StepListener {
    /**
     * Receives the step constant and an accompanying count; NoOpStepListener ignores both.
     */
    void onStep(ProgressStep step, int targetCount);
}
