package ElraTix;

/** Listener that ignores every step. */
class NoOpStepListener implements StepListener {
    /**
     * Empty body: every step and count is dropped.
     */
    @Override
    public void onStep(ProgressStep step, int targetCount) {
    }
}
