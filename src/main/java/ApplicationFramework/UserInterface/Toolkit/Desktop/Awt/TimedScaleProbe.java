/*
 * ScaleProbe that HardwareAccelerationPolicy uses by default and restores on reset; each call
 * builds fresh probes.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

final class TimedScaleProbe implements ScaleProbe {
    @Override
    public ScaleResult probe() {
        return UiScaleProbe.scaleFromEnvironment(new PlatformProbe(), UiScaleProbe.create(200L));
    }
}
