package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Read-only view of a pip gauge for its skin. */
public final class PipGaugeDelegate extends ControlSkinView {
    private final PipGauge gauge;

    /** The fixed pip count of a gauge. */
    public static final int MAX_LEVEL = 5;

    PipGaugeDelegate(PipGauge gauge) {
        super(gauge);
        this.gauge = gauge;
    }

    /**
     * The current level, from 0 to {@value #MAX_LEVEL}.
     *
     * @return the current level
     */
    public int getLevel() {
        // Reads through the gauge's getLevel, so its host-access assertion applies here too.
        return gauge.getLevel();
    }
}
