/*
 * ScaleProbe that simply returns ScaleResult.detect() on every call.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

final class DefaultScaleProbe implements ScaleProbe {
    @Override
    public ScaleResult probe() {
        return ScaleResult.detect();
    }
}
