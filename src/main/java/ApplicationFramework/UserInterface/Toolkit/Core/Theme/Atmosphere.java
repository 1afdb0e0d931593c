package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import java.util.List;

/**
 * Ambient lighting: the lights, the timing of their cycle, the mode and the strength in percent.
 */
public record Atmosphere(List<?> lights, long timing, int mode, int strengthPercent) {

    public static final Atmosphere DEFAULT = new Atmosphere(List.of(), 0L, 0, 100);

    /*
     * The cycle timing and the strength under the names SpinnerAnimation uses.
     */

    public long period() {
        return timing;
    }

    public int reducedIntensity() {
        return strengthPercent;
    }

    /**
     * The milliseconds SpinnerAnimation steps its phase by, held in the third component: 750 in
     * ShadowRule's lighting.
     */
    public int frameInterval() {
        return mode;
    }

    /**
     * The lights, which are the glow layers that ShadowRule and LightingCodec put in.
     */
    @SuppressWarnings("unchecked")
    public List<LayoutSettings> layers() {
        return (List<LayoutSettings>) lights;
    }
}
