package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** What one acceleration observation found: the pipeline decision and the UI scale. */
final class DesignContext {
    private final HardwareAccelerationDecision decision;
    private final ScaleResult scaleResult;

    DesignContext(HardwareAccelerationDecision decision, ScaleResult scaleResult) {
        this.decision = decision;
        this.scaleResult = scaleResult;
    }

    HardwareAccelerationDecision getDecision() {
        return decision;
    }

    ScaleResult getScaleResult() {
        return scaleResult;
    }
}
